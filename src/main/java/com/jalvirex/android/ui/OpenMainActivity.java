/*
 * Hosts the account-opening web fragment and relays the picture picker's result (request
 * Message60001.REQUEST_PICK) back to the module as message Message60001.RESULT_MSG_ID.
 */
package com.jalvirex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.android.message.handler.Message60001;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account-opening screen: hosts OpenWebFragment (the H5 pages of the module), hands it this
 * screen's extras (AccountManagerId) and passes the pictures picked for the page back to it.
 */
public class OpenMainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation: after a recreation the fragment manager restores the fragment
		// itself, and adding another would stack two of them.
		if (savedInstanceState == null) {
			OpenWebFragment fragment = new OpenWebFragment();
			fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != Message60001.REQUEST_PICK) {
			return;
		}
		try {
			// Paths are null when the pick was cancelled or returned no data, which gives error_no
			// 1 and an empty paths array; otherwise error_no is 0 with the chosen paths.
			ArrayList<String> paths = resultCode == RESULT_OK && data != null ? data.getStringArrayListExtra("select_result") : null;
			JSONObject content = new JSONObject().put("funcNo", Message60001.RESULT_MSG_ID)
					.put("error_no", paths == null ? 1 : 0).put("paths", new JSONArray(paths == null ? new ArrayList<String>() : paths));
			ModuleManager.getInstance().sendMessage(new AppMessage(Message60001.RESULT_MSG_ID, content));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
