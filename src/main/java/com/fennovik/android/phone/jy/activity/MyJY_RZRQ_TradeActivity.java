/*
 * Sets up the margin trade screen's title from the trade type passed in ViewParams.bundle, and
 * asks for confirmation before leaving credit trading. initView reads "JY_MM", sets the toggle
 * text for the known types, and shows, hides or relabels the title's right button. onViewAttached
 * shows the exit prompt, and its "确定" logs out and finishes the activity.
 */
package com.fennovik.android.phone.jy.activity;

import android.content.DialogInterface;
import android.view.View;

import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;

public class MyJY_RZRQ_TradeActivity extends JY_RZRQ_TradeActivity {


    @Override
    protected final void onViewAttached(View v) {
        // beforeExit runs each time the prompt opens, before the user answers.
        AdviserUtil.beforeExit();
        DialogUtil.showConfirm(this, "交易提示",
                "确定要退出融资融券吗？", "确定", "取消", new TradeExitListener(this), null);
    }

    @Override
    protected final void initView() {
        super.initView();

        // When present, the right button starts visible with a resource text; the trade-type
        // branches below may hide or relabel it.
        if (titleRightButton != null) {
            titleRightButton.setText(ResUtils.getString(2131296388));
            titleRightButton.setVisibility(View.VISIBLE);
        }

        // The value must be put in the shared ViewParams.bundle before this screen is built. A
        // missing key makes getInt return 0, which matches no branch below and leaves the base
        // labels.
        tradeType = ViewParams.bundle.getInt("JY_MM");

        // 16 and 17 are plain buy and sell and also call AdviserUtil.onCommonTrade, while 18 and
        // 19 are margin buy and short sell. All four hide the right button.
        if (16 == tradeType) {
            AdviserUtil.onCommonTrade();
            toggleButton.setText("买入");
            titleRightButton.setVisibility(View.GONE);
        } else if (17 == tradeType) {
            AdviserUtil.onCommonTrade();
            toggleButton.setText("卖出");
            titleRightButton.setVisibility(View.GONE);
        }
        // 融资买入
        else if (tradeType == 18) {
            toggleButton.setText("融资买入");
            titleRightButton.setVisibility(View.GONE);

        }
        // 融券卖出
        else if (tradeType == 19) {
            toggleButton.setText("融券卖出");
            titleRightButton.setVisibility(View.GONE);
        } else if (this.tradeType == 12) {
            // 12 and 13 turn on intentMode and make the right button an "意向单" link to
            // intentClickListener.
            intentMode = true;
            toggleButton.setText("成交买入");
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setText("意向单");
            titleRightButton.setOnClickListener(this.intentClickListener);
        } else if (this.tradeType == 13) {
            intentMode = true;
            toggleButton.setText("成交卖出");
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setText("意向单");
            titleRightButton.setOnClickListener(this.intentClickListener);
        } else if (this.tradeType == 14) {
            // 14 and 15 change only the label and leave the right button as set above.
            toggleButton.setText("定价买入");
        } else if (this.tradeType == 15) {
            toggleButton.setText("定价卖出");
        }
    }

    /** "确定": the credit session ends and the pad closes. */
    static final class TradeExitListener implements DialogInterface.OnClickListener {
        private final MyJY_RZRQ_TradeActivity activity;

        TradeExitListener(MyJY_RZRQ_TradeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppContext.logout();
            activity.finish();
        }
    }
}
