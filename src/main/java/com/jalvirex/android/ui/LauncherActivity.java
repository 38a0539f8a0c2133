/*
 * Shows a launch screen layout and closes itself after a fixed delay. onCreate posts a delayed
 * message to a Handler, the Handler finishes the activity when it arrives, and pressing back
 * cancels the pending message.
 */
package com.jalvirex.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.mobile.youcai.R;

public class LauncherActivity extends Activity {

    public static final String IS_FIRST_LAUNCHER = "is_first_launcher";

    /**
     * Delay in milliseconds before the launch message is handled.
     */
    private static final int LAUNCHER_TIME = 2000;

    /**
     * The message's what value, used to post, detect and cancel the pending launch message.
     */
    private static final int LAUNCHER_FLAG = 0x1000;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LAUNCHER_FLAG:
                    // Both branches finish the activity, so the result of isFirstLauncher does not
                    // change the outcome.
                    if (LauncherActivity.isFirstLauncher(LauncherActivity.this)) {
                        finish();
                    }else{
                        finish();
                    }

                    break;

                default:
                    break;
            }
        }

    };


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);
        mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG, LAUNCHER_TIME);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Drops the pending message so the handler does not act on an activity that back has
        // already closed.
        if (mHandler.hasMessages(LAUNCHER_FLAG)) {
            mHandler.removeMessages(LAUNCHER_FLAG);
        }
    }

    /**
     * Opens OpenMainActivity in a new task, then closes this activity.
     */
    private void startMainActivity() {
        Intent intent = new Intent(LauncherActivity.this, OpenMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public static boolean isFirstLauncher(Context context){
        // Reads the stored flag, defaulting to true when the key has never been saved.
        return PreferencesUtil.getBoolean(context, IS_FIRST_LAUNCHER, true);
    }
    
}
