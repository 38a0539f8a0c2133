/*
 * Shows a stock-warning notice in a small screen: the title is fixed and the body text is read
 * from the shared SessionData params under "NEWS_GPYJ". Its only button opens the warning list
 * (GPYJActivity) and closes this screen.
 */
package com.fennovik.android.phone.stockwarning.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SessionData;

/**
 * 股票预警的弹框界面信息展示
 */
public class DialogActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_dialog);
        TextView tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        TextView tv_info = (TextView) findViewById(R.id.tv_dialog_info);
        Button bt_detail = (Button) findViewById(R.id.btn_dialog_detail);

        tv_title.setText("股票预警");
        // The text comes from the shared session params rather than from the launching Intent, so
        // whoever starts this screen has to store the notice under "NEWS_GPYJ" first.
        tv_info.setText(SessionData.params.getString("NEWS_GPYJ"));

        bt_detail.setOnClickListener(new DialogDetailClickListener(this));

    }

    /** "详情" opens the warning list and closes the box. */
    static final class DialogDetailClickListener implements View.OnClickListener {
        private final DialogActivity activity;

        DialogDetailClickListener(DialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, GPYJActivity.class));
            // Finishing right after starting the list keeps the notice off the back stack, so Back
            // from the list does not reopen it.
            activity.finish();
        }
    }
}
