package kds.szkingdom.commons.android.theme.svg;

import android.content.Context;

import com.fennovik.commons.android.fileutil.FileSystem;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SvgRes1;

import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * Named SVG icons: the current skin's assets/themeFolder/&lt;skin&gt;/svg/&lt;name&gt;.svg when the
 * skin has one, else the app's resource of that name (raw, then drawable) or the given one.
 */
public class SVGManager {

	public static SVGParserRenderer getSVGParserRenderer(Context context, String name) {
		int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		if (resId == 0) {
			resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		}
		return getSVGParserRenderer(context, name, resId);
	}

	public static SVGParserRenderer getSVGParserRenderer(Context context, String name, int resId) {
		String svg = FileSystem.getFromAssets(context,
				SkinManager.THEME_FOLDER + "/" + SkinManager.getCurSkinType() + "/svg/" + name + ".svg");
		return svg != null ? SvgRes1.getSVGParserRenderer(context, svg) : SvgRes1.getSVGParserRenderer(context, resId);
	}
}
