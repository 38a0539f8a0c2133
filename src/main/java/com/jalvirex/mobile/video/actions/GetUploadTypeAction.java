package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.ModuleManager;

import org.json.JSONObject;

/**
 * Hands the result of GetUploadTypeRequest to the account-opening page as message 60050:
 * error_no 0 with uploadType, 1 with the server's error_code and msg, 2 when the network failed.
 */
public class GetUploadTypeAction {
	public static final int RESULT_MSG_ID = 60050;

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int what, Bundle data) {
				try {
					JSONObject content = new JSONObject().put("funcNo", RESULT_MSG_ID).put("error_no", what);
					if (data != null) {
						for (String key : data.keySet()) {
							content.put(key, data.getString(key));
						}
					}
					ModuleManager.getInstance().sendMessage(new AppMessage(RESULT_MSG_ID, content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
