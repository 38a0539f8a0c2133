/*
 * Shows one alert row: a notice icon rendered from an SVG resource, beside two text lines for the
 * stock and the alert message. Both constructors go through the attribute-set one, which inflates
 * the layout and caches the views. setTextForStockNameCode then replaces both lines together.
 */
package kds.szkingdom.android.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

/**
 * 预警标题View
 */
public class KdsMyWarningView extends LinearLayout {
	// 预警股票名称代码
	private TextView tv_stock_name_code;
	// 预警信息
	private TextView tv_warning_info;

	// 通知SVG图标
	private SVGView iv_svg_notice;

	public KdsMyWarningView(Context context) {
		// Delegates so that views created from code are inflated and wired the same way as views
		// created from XML.
		this(context,null);
	}
	public KdsMyWarningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.kds_my_warning_widget, this, true);

		tv_stock_name_code = (TextView) findViewById(R.id.tv_stock_name_code);
		tv_warning_info = (TextView) findViewById(R.id.tv_warning_info);
		iv_svg_notice = (SVGView) findViewById(R.id.iv_svg_notice);
		iv_svg_notice.setSVGRenderer(SvgRes1.getSVGParserRenderer(context,
				R.drawable.kds_hq_svg_icon_notice),null);
	}
	
	/**
	 * 设置显示内容
	 * @param stockNameCode 股票名称
	 * @param alarmInfo 预警信息
	 */
	public void setTextForStockNameCode(String stockNameCode, String alarmInfo) {
		tv_stock_name_code.setText(stockNameCode);
		tv_warning_info.setText(alarmInfo);
	}
}
