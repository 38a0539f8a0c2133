/*
 * Follows the same pattern as KdsGuZhiLandscapeView, but with kds_guzhi_view_layout: the
 * constructor inflates the layout into itself, caches four text views and a hidden image flag,
 * setData fills the texts and setColor recolors them. It also holds a position value that callers
 * set and read.
 */
package kds.fennovik.android.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import custom.szkingdom2014.android.phone.R;

/**
 * @Description:偏估值阅读器
 */
public class KdsGuZhiView extends LinearLayout {

    private TextView mTitle;// 上面的头部文字
    private TextView mCenterView;// 中间的价格
    private TextView mZdTextView;// 涨跌
    private TextView mZdfTextView;// 涨跌幅
    private ImageView mCenterImageFlag;//默认不显示
    /**
     * Only stored by setPosition and returned by getPosition, starting at 0, so a caller can tag
     * this view with an index.
     */
    private int position = 0; //临时变量


    public KdsGuZhiView(Context context) {
        this(context, null);
    }


    public KdsGuZhiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.kds_guzhi_view_layout, this, true);
        mTitle = (TextView) findViewById(R.id.Title);
        mCenterView = (TextView) findViewById(R.id.center);
        mZdTextView = (TextView) findViewById(R.id.zdTextView);
        mZdfTextView = (TextView) findViewById(R.id.zdfTextView);
        mCenterImageFlag = (ImageView) findViewById(R.id.centerImageFlag);
        // Hidden from the start; no method in this class makes it visible.
        mCenterImageFlag.setVisibility(View.GONE);

    }

    /**
     * 只设置填充文字
     */

    public void setData(String titleStr, String centerTtitleStr,
                        String zdStr, String zdfStr) {
        mTitle.setText(getStr(titleStr));
        mCenterView.setText(getStr(centerTtitleStr));
        mZdTextView.setText(getStr(zdStr));
        mZdfTextView.setText(getStr(zdfStr));
    }

    /**
     * 设置文字颜色
     */
    @SuppressLint("ResourceAsColor")
    public void setColor(int titleColor, int centerTtitleColor,
                         int zdColor, int zdfColor) {
        mTitle.setTextColor(titleColor);
        mCenterView.setTextColor(centerTtitleColor);
        mZdTextView.setTextColor(zdColor);
        mZdfTextView.setTextColor(zdfColor);
    }

    /**
     * Returns its argument unchanged, so a null from setData reaches setText as is, unlike the
     * landscape view, which swaps in an empty string.
     */
    private String getStr(String str) {
        return str;
    }


    public int getPosition() {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }
}
