package com.jalvirex.android.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Account-opening page message 60001: picks the photos to upload (content count, default 1) in the picture picker; OpenMainActivity sends the paths as message 60051. */
public class Message60001 implements IMessageHandler {

	public static final int REQUEST_PICK = 60001;
	public static final int RESULT_MSG_ID = 60051;

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		intent.putExtra("max_select_count", appMessage.getContent().optInt("count", 1));
		((Activity) context).startActivityForResult(intent, REQUEST_PICK);
		return MessageManager.getInstance(context).buildMessageReturn(0, null, null);
	}
}
