/*
 * Builds the add-price-warning screen: the layout is inflated once, the quote header gets the
 * action-bar theme colour, the four threshold inputs share one square-cornered white border
 * background, and five slip switches are looked up. onResume writes fixed quote text into the
 * header labels, so getContentView must already have run, because those label fields are only
 * assigned there. msgCorrected checks that at least one switch is on and that each of the first
 * four switches that is on has text in its paired input. addStockWarning sizes per-condition
 * arrays to the number of switches that are on. The refresh and skin hooks do nothing.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovik.common.android.base.Res;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.fennovik.framework.view.KdsSlipButton;
import com.fennovik.framework.view.SysInfo;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.abs.graphics.shapes.BorderShapeDrawable;
import kds.szkingdom.android.phone.util.ThemeHqMgr;

/**
 * 添加预警
 */
public class SetWarningViewLoader extends KdsBaseViewLoader {
    private final String KEY_FRAGMENT_TYPE = "FragmentType";

    private Activity mActivity;
    /**
     * Holds the inflated layout; once set, getContentView returns this same instance and keeps the
     * widget fields found on the first call.
     */
    private View view;

    private LinearLayout   ll_hq_info;//行情信息布局
    private TextView       tv_stock_name_code;//股票代号[名称]
    private TextView       tv_current_price;//现价
    private TextView       tv_zhangdie;//涨跌
    private TextView       tv_zg;//最高
    private TextView       tv_zdf;//涨跌幅
    private TextView       tv_zuidi;//最低
    private EditText       et_shares_rise_up;//股价上涨到
    private EditText       et_shares_down;//股价下跌到
    private EditText       et_day_rise;//日涨幅大于
    private EditText       et_day_down;//日跌幅小于
    private KdsSlipButton mKdsSlipButton1;
    private KdsSlipButton mKdsSlipButton2;
    private KdsSlipButton mKdsSlipButton3;
    private KdsSlipButton mKdsSlipButton4;
    private KdsSlipButton mKdsSlipButton5;

    public SetWarningViewLoader(Activity sherlockActivity) {
        super(sherlockActivity);
        mActivity = sherlockActivity;
    }

    @Override
    public View getContentView() {
        if (view == null) {
            // A null root with attachToRoot false returns the layout unattached, so whoever calls
            // getContentView adds it to a parent.
            view = LayoutInflater.from(mActivity).inflate(R.layout.kds_set_warning_view_layout, null, false);

            ll_hq_info = (LinearLayout) view.findViewById(R.id.ll_hq_info);
            ll_hq_info.setBackgroundColor(ThemeHqMgr.getThemeActionBarBgColor());
            tv_stock_name_code = (TextView) view.findViewById(R.id.tv_stock_name_code);
            tv_current_price = (TextView) view.findViewById(R.id.tv_current_price);
            tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
            tv_zg = (TextView) view.findViewById(R.id.tv_zg);
            tv_zdf = (TextView) view.findViewById(R.id.tv_zdf);
            tv_zuidi = (TextView) view.findViewById(R.id.tv_zuidi);

            // RoundRectShape reads eight values as x/y radius pairs for the four corners, so a
            // corner of 0 gives square corners.
            int corner = 0;
            float[] outerR = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};// 内边框圆角半径
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            // One drawable instance becomes the background of all four inputs below; it is built
            // with the white colour resource and a 0f argument.
            ShapeDrawable dst = new BorderShapeDrawable(rr, Res.getColor(R.color.bg_white), 0f);

            et_shares_rise_up = (EditText) view.findViewById(R.id.et_shares_rise_up);
            et_shares_down = (EditText) view.findViewById(R.id.et_shares_down);
            et_day_rise = (EditText) view.findViewById(R.id.et_day_rise);
            et_day_down = (EditText) view.findViewById(R.id.et_day_down);
            et_shares_rise_up.setBackgroundDrawable(dst);
            et_shares_down.setBackgroundDrawable(dst);
            et_day_rise.setBackgroundDrawable(dst);
            et_day_down.setBackgroundDrawable(dst);

            mKdsSlipButton1 = (KdsSlipButton) view.findViewById(R.id.ksb_slipButton1);
            // Only switch 1 has a listener; each flip shows a short toast, "开启" when it turns on
            // and "关闭" when it turns off.
            mKdsSlipButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Toast.makeText(mActivity, isChecked ? "开启" : "关闭", Toast.LENGTH_SHORT).show();
                }
            });
            mKdsSlipButton2 = (KdsSlipButton) view.findViewById(R.id.ksb_slipButton2);
            mKdsSlipButton3 = (KdsSlipButton) view.findViewById(R.id.ksb_slipButton3);
            mKdsSlipButton4 = (KdsSlipButton) view.findViewById(R.id.ksb_slipButton4);
            mKdsSlipButton5 = (KdsSlipButton) view.findViewById(R.id.ksb_slipButton5);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These labels are set again on every resume, overwriting whatever they held before.
        tv_stock_name_code.setText("示例科技[666666]");
        tv_current_price.setText("现   价:71.98");
        tv_zhangdie.setText("涨   跌:5.87");
        tv_zg.setText("最   高:72.62");
        tv_zdf.setText("涨跌幅:8.89%");
        tv_zuidi.setText("最   低:65.85");
    }


    @Override
    public void refresh() {

    }

    @Override
    public void autoRefresh() {

    }

    @Override
    public void onRefreshSkin() {

    }

    //消息修正
    private boolean msgCorrected(){
        // Stays false unless every check below passes; each failing case shows its own message
        // first.
        boolean flag = false;
        // When all five switches are off, the user is asked to add a condition and the result is
        // false.
        if (!mKdsSlipButton1.isChecked() && !mKdsSlipButton2.isChecked() && !mKdsSlipButton3.isChecked()
                && !mKdsSlipButton4.isChecked() && !mKdsSlipButton5.isChecked()){
            SysInfo.showMessage(mActivity, "请您添加预警条件");
        }else{
            // Switches 1 to 4 are checked in order and the first empty input stops the check. For
            // example, with switch 2 on and et_shares_down empty, the message is shown and false
            // is returned. Switch 5 has no input checked here, so when it is the only one on, the
            // result is true.
            String msg = "输入不能为空";
            if (mKdsSlipButton1.isChecked()){
                // Only an exactly empty string fails; a space counts as input.
                if (et_shares_rise_up.getText().toString().equals("")){
                    SysInfo.showMessage(mActivity, msg);
                    return flag;
                }
            }
            if (mKdsSlipButton2.isChecked()){
                if (et_shares_down.getText().toString().equals("")){
                    SysInfo.showMessage(mActivity, msg);
                    return flag;
                }
            }
            if (mKdsSlipButton3.isChecked()){
                if (et_day_rise.getText().toString().equals("")){
                    SysInfo.showMessage(mActivity, msg);
                    return flag;
                }
            }
            if (mKdsSlipButton4.isChecked()){
                if (et_day_down.getText().toString().equals("")){
                    SysInfo.showMessage(mActivity, msg);
                    return flag;
                }
            }
            flag = true;
        }
        return flag;
    }

    private void addStockWarning(){
        // The array length equals the number of switches that are on. For example, with switches 1
        // and 3 on, count is 2 and each array below has two slots; with none on, every array is
        // empty.
        int count = 0;
        if (mKdsSlipButton1.isChecked()){count++;}
        if (mKdsSlipButton2.isChecked()){count++;}
        if (mKdsSlipButton3.isChecked()){count++;}
        if (mKdsSlipButton4.isChecked()){count++;}
        if (mKdsSlipButton5.isChecked()){count++;}
        int[] stockId = new int[count];
        short[] askType = new short[count];
        int[] warnVal = new int[count];
        String[] stockName = new String[count];
        String[] hDay = new String[count];
        String[] lDay = new String[count];
        short[] notifyPeriod = new short[count];

    }
}
