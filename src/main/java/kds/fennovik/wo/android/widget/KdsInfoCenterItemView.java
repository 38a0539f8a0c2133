/*
 * Builds one list row for the information center. The constructor inflates a fixed layout and
 * looks up the icon, title, time and content views once, and setValue then fills all four in a
 * single call, so each call overwrites every part of the row.
 */
package kds.fennovik.wo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.modeWO.android.phone.R;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;

/**
 * @description:信息中心里的listview里面的itemview
 */
public class KdsInfoCenterItemView extends LinearLayout{

    private SVGView iv_info_icon;
    private TextView tv_info_title;
    private TextView tv_time;
    private TextView tv_content;
    private Context mContext;
    /**
     * mContext is assigned only on this path, after the two-argument constructor has already
     * inflated the layout and bound the views.
     */
    public KdsInfoCenterItemView(Context context) {
        this(context,null);
        mContext = context;
    }

    public KdsInfoCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.kds_info_center_item_widget_layout, this, true);
        iv_info_icon =  (SVGView) findViewById(R.id.iv_info_icon);
        tv_info_title =  (TextView) findViewById(R.id.tv_info_title);
        tv_time =  (TextView) findViewById(R.id.tv_time);
        tv_content =  (TextView) findViewById(R.id.tv_content);
    }

    public void setValue(String infoTitle,String time,String content, SVGParserRenderer drawable){
        tv_info_title.setText(infoTitle);
        tv_time.setText(time);
        tv_content.setText(content);
        // The icon takes the caller's renderer as it is, with null passed for the second argument,
        // as the other SVG views in this package do.
        iv_info_icon.setSVGRenderer(drawable,null);
    }

}
