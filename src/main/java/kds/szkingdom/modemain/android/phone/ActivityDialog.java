/*
 * Shows a prompt asking whether a downloaded H5 update should take effect now, and rebuilds it on
 * each resume while no prompt is showing. Cancel only finishes the activity. Confirm reads the
 * stored zip path from preferences. If the path is non-empty, confirm hands it to H5downloader
 * together with mHandler, re-initialises the trading URL, and then finishes. A message with what 6
 * on mHandler runs h5DownloadEnable, which clears login info, resets the config and broadcasts
 * reload URLs for the trading and margin home pages. mPromptDialog is shared by onResume,
 * onDestroy and the dialog builder.
 */
package kds.szkingdom.modemain.android.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.android.phone.widget.KdsDialog;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.modemain.android.phone.R;

import kds.szkingdom.commons.android.h5download.H5downloader;

public class ActivityDialog extends Activity {
	private KdsDialog mPromptDialog;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override protected void onDestroy() {
		// Closes a prompt that is still open before teardown, so the dialog window does not
		// outlive its activity.
		if (mPromptDialog != null && mPromptDialog.isShowing()) {
			mPromptDialog.dismiss();
		}
		super.onDestroy();
	}

	/** 从后台再次启动进行开始提示 */
	@Override protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the prompt appears again each time this activity comes back to
		// the foreground while no prompt is still open, not only after creation.
		if (mPromptDialog == null || !mPromptDialog.isShowing()) {
			h5DownloadEnableDialog();
		}
	}
	
	/** 询问此H5更新是否立即生效 */
    private void h5DownloadEnableDialog() {    	
    	String upMsg = "";
    	if (StringUtils.isEmpty(upMsg))
    		upMsg = KdsSysConfig.h5_upgradeMsg; 
    	
    	// Each "\r\n" in the configured message becomes a break plus four non-breaking spaces, so
    	// "A\r\nB" becomes "A<br>&nbsp;&nbsp;&nbsp;&nbsp;B".
    	upMsg = KdsSysConfig.h5_upgradeMsg.replace("\r\n", "<br>&nbsp;&nbsp;&nbsp;&nbsp;");
    	
    	StringBuilder sb = new StringBuilder(upMsg).append("<br><br><br><br>");
    	sb.append("您确定以上更新是否立即生效？");
    	sb.append("<br>");
    	sb.append("点击[确定]，程序将退出交易并立即生效。");
    	sb.append("<br>");
    	sb.append("点击[取消]，您将继续当前的交易操作，此次更新的功能将在您下次登录App时生效。");
    	upMsg = sb.toString();
    	// Html.fromHtml parses the markup and toString drops any styling, so the dialog receives
    	// plain text with the breaks turned into newlines.
    	final KdsDialog mKdsDialog = new KdsDialog(this, "提示", Html.fromHtml(upMsg).toString(), null, null);
    	mKdsDialog.show();
    	// Kept after show so that onResume does not stack a second prompt and onDestroy can
    	// dismiss this one.
    	mPromptDialog = mKdsDialog;
    	mKdsDialog.setOnClickLeftButtonListener("取消", new KdsDialog.OnClickButtonListener() {
			@Override public void onClickButton(View view) {
				Logger.v("H5下载进度", "下次启动App生效!");
				finish();
			}
		});
    	mKdsDialog.setOnClickRightButtonListener("确定", new KdsDialog.OnClickButtonListener() {
			@Override public void onClickButton(View view) {
				// A missing preference gives the empty default, which skips unpacking and URL
				// re-init; the activity still finishes either way.
				String h5ZipPath = SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_ZIP_PATH", "");
				if (!StringUtils.isEmpty(h5ZipPath)) {
					H5downloader mH5downloader = new H5downloader(ActivityDialog.this, h5ZipPath, mHandler);
					mH5downloader.resetUpZipH5();
					Configs.initJiaoYiURL(ActivityDialog.this);
				}
				
				finish();
			}
		});
    	
    	mKdsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) { }});
    }
    
    private void h5DownloadEnable() { 
		new JYStatusUtil(this, false);
		JYStatusUtil.clearLoginInfo();
		Configs.resetEnable(this);
		// The trading homepage URL is the "/kds519/view/" prefix plus the homepage name from
		// string resources.
		String myurl = Configs.getJiaoYiUrl(this, "/kds519/view/"+ Res.getString(R.string.mode_jy_homepage));
		// Receivers registered for this action get the new URL and a reset flag; the margin page
		// below is refreshed the same way with its own action.
		Intent mIntent = new Intent("action.jiaoyi.homepage.resetLoadUrl");
		mIntent.putExtra("resultUrl", myurl);
		mIntent.putExtra("resetLoadFlag", true);
		sendBroadcast(mIntent);
		
    	//刷新两融主页
		String rzrqUrl = Configs.getJiaoYiUrl(this, "/kds519/view/rzrq/home/rzrq_header.html");
		mIntent = new Intent("action.rzrq.homepage.resetLoadUrl");
		mIntent.putExtra("resultUrl", rzrqUrl);
		mIntent.putExtra("resetLoadFlag", true);
		sendBroadcast(mIntent);
    }
    
    /** 初始化接收事务处理Handler */
    private Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			switch (msg.what) {
			
			// Only what == 6 is handled; any other message is ignored.
			case 6: // H5更新立即生效
				Logger.v("H5下载进度", "立即生效!");
				h5DownloadEnable();
				break;
			}
		}
	};
}
