package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;

import java.util.Map;

import kds.szkingdom.commons.android.theme.svg.SVGManager;

/** A list row's views found once and kept on the row (its tag), with setters for text, clicks and SVG icons. */
public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolder setOnClick(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	/** The skin's SVG of that name (cached in the map) on the SVGView. */
	public ViewHolder setSVGRendererBySVGFile(Context context, int viewId, String svgName, Map<String, SVGParserRenderer> cache) {
		SVGParserRenderer renderer = cache.get(svgName);
		if (renderer == null) {
			renderer = SVGManager.getSVGParserRenderer(context, svgName);
			cache.put(svgName, renderer);
		}
		((SVGView) getView(viewId)).setSVGRenderer(renderer, null);
		return this;
	}

	/** As above; the drawable when the skin has no SVG of that name. */
	public ViewHolder setSVGRendererBySVGFile(Context context, int viewId, String svgName, int drawableId,
			Map<String, SVGParserRenderer> cache) {
		SVGParserRenderer renderer = cache.get(svgName);
		if (renderer == null) {
			renderer = SVGManager.getSVGParserRenderer(context, svgName, drawableId);
			cache.put(svgName, renderer);
		}
		((SVGView) getView(viewId)).setSVGRenderer(renderer, null);
		return this;
	}
}
