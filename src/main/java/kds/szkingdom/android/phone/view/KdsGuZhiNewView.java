/*
 * Shows one index row: a title, a center value, a change and a change percent, plus an optional
 * triangle. setData fills the four texts. When the boolean resource enables it, setData also shows
 * a red triangle for a "+" percent and a green one for a "-" percent, and hides it otherwise.
 * setColor sets the four text colours. position is stored for callers and not read here.
 */
package kds.szkingdom.android.phone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

public class KdsGuZhiNewView extends LinearLayout {

    private TextView mTitle;
    private TextView mCenterView;
    private TextView mZdTextView;
    private TextView mZdfTextView;
    /**
     * Stored and returned for callers; nothing in this class uses it.
     */
    private int position;
    private ImageView mCenterImageFlag;
    private TriangleView triangleView_arrow;
  
    public KdsGuZhiNewView(Context context) {
        this(context, null);
    }

    public KdsGuZhiNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hq_new_user_stock_dapan, this, true);
		triangleView_arrow = (TriangleView) this.findViewById(R.id.triangleView_arrow);
        mTitle = (TextView) findViewById(R.id.Title);
        mCenterView = (TextView) findViewById(R.id.center);
        mZdTextView = (TextView) findViewById(R.id.zdTextView);
        mZdfTextView = (TextView) findViewById(R.id.zdfTextView);
        mCenterImageFlag = (ImageView) findViewById(R.id.centerImageFlag);
        // Hidden at construction; no code in this class shows it again.
        mCenterImageFlag.setVisibility(View.GONE);
    }


    public void setData(String titleStr, String centerTtitleStr, String zdStr, String zdfStr) {
        mTitle.setText(getStr(titleStr));
        mCenterView.setText(getStr(centerTtitleStr));
        mZdTextView.setText(getStr(zdStr));
        mZdfTextView.setText(getStr(zdfStr));
        
        // When this resource is false, setData never changes the triangle's visibility.
        if(Res.getBoolean(R.bool.hq_zixuan_is_show_dapan_triangle)){
			// 自选行情三角形显示
			if (!StringUtils.isEmpty(zdfStr)) {
				triangleView_arrow.setVisibility(View.VISIBLE);
				// "+" is tested first. So "+1.23%" gives red, "-0.50%" gives green, and "0.00%"
				// hides the triangle.
				if (zdfStr.contains("+")) {
					triangleView_arrow.setColor(true, 0xFFFF3434);// 红色
				} else if (zdfStr.contains("-")) {
					triangleView_arrow.setColor(false, 0xFF009900);// 绿色
				} else {
					triangleView_arrow.setVisibility(View.GONE);
				}
			} else {
				triangleView_arrow.setVisibility(View.GONE);
			}
        }
        
    }

    @SuppressLint("ResourceAsColor")
	public void setColor(int titleColor, int centerTtitleColor, int zdColor, int zdfColor) {
        mTitle.setTextColor(titleColor);
        mCenterView.setTextColor(centerTtitleColor);
        mZdTextView.setTextColor(zdColor);
        mZdfTextView.setTextColor(zdfColor);
    }
    
    
    /**
     * Returns its input unchanged, so a null reaches setText as is.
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
