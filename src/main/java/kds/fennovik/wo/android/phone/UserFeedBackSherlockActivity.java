/*
 * Runs a feedback chat screen that keeps a single in-memory message list behind a pull-to-refresh
 * list view. When the user sends text, it is appended to the list right away and also posted to
 * the server. The server's feedback history and its replies come back into the same list. One
 * UserStockHQListener handles the history request made in onResume and every send request, and it
 * tells the two responses apart by their protocol type. Every change to messageList is followed by
 * notifyDataSetChanged and a scroll to the last row.
 */
package kds.fennovik.wo.android.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennovik.activity.basephone.BaseSherlockActivity;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.FeedbackReq;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.wo.WoFeedbackAddProtocol;
import com.fennovik.common.protocol.wo.WoFeedbackSelectProtocol;
import com.fennovik.commons.lang.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.modeWO.android.phone.R;
import com.trevorpage.tpsvg.SVGParserRenderer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kds.szkingdom.wo.android.adapter.IACTChatAdapter;
import kds.szkingdom.wo.android.adapter.IACTMsgBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedBackSherlockActivity extends BaseSherlockActivity {

	// 输入框
	private EditText edt_chat;
	// 发送按钮
	private Button btn_send;
	/**
	 * These listeners are created in onCreate and reused for the life of the activity;
	 * mUserStockHQListener is shared by both kinds of network request.
	 */
	private MyOnClickListener mMyOnClickListener;
	private MyTextWatcher mMyTextWatcher;

	private PullToRefreshListView mPullRefreshListView;
	// 聊天消息集合
	private List<IACTMsgBean> messageList;
	private IACTChatAdapter adapter;
	private ListView actualListView;
	private UserStockHQListener mUserStockHQListener;
	
	/**
	 * A timestamp formatted once in onCreate. Every message sent and every reply added during this
	 * activity's life shows this value, not the moment it happened.
	 */
	private String currentDate;

	public UserFeedBackSherlockActivity() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kds_iact_chat);

		edt_chat = (EditText) findViewById(R.id.edt_chat);
		btn_send = (Button) findViewById(R.id.btn_send);

		if (mMyOnClickListener == null)
			mMyOnClickListener = new MyOnClickListener();
		btn_send.setOnClickListener(mMyOnClickListener);
		// Send starts disabled, and MyTextWatcher enables it only while the input box holds text.
		btn_send.setEnabled(false);
		if (mMyTextWatcher == null)
			mMyTextWatcher = new MyTextWatcher();
		edt_chat.addTextChangedListener(mMyTextWatcher);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// messageList backs the adapter and is changed by both the send handler and onSuccess, so
		// each change must be followed by notifyDataSetChanged.
		messageList = new ArrayList<IACTMsgBean>();
		adapter = new IACTChatAdapter(this, messageList);
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		// 创建反馈请求的网络回调
		if (mUserStockHQListener == null)
			mUserStockHQListener = new UserStockHQListener(
					UserFeedBackSherlockActivity.this);
		Date date = new Date();
		// This local shadows the field of the same name and is copied into it at the end of
		// onCreate.
		String currentDate = DateUtils.format_YYYY_MM_DD(date);
		// The result is the date part, two spaces, then the time part, all taken from the same
		// Date.
		currentDate = currentDate
				+ "  "
				+ DateUtils.format_HH_MM_SS(date);
		this.currentDate = currentDate;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		ActionBar mActionBar = getSupportActionBar();
		if(mActionBar != null) {
			mActionBar.setTitle("用户反馈");
			mActionBar.setLeftSvgIcon(new SVGParserRenderer(this, R.drawable.abs__navigation_back));
		}
		// Requests this device's feedback history each time the screen resumes. The result arrives
		// in UserStockHQListener.onSuccess and replaces the contents of messageList.
		FeedbackReq.reqFeedbackSelect(SysConfigs.DEVICE_ID, mUserStockHQListener, "feedbackselect", true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // The navigation back icon finishes the activity. There is no break, so control falls
	    // through to the superclass call, whose result is returned.
	    case android.R.id.home:
	    	finish();
	    }
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * 按钮点击监听器 按钮发送点击
	 *
	 */
	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 发送
			if (btn_send.equals(v)) {
				// The text is read before the box is cleared. Clearing fires MyTextWatcher, which
				// disables Send again.
				final String message = edt_chat.getText().toString();
				edt_chat.setText("");
				String feedback_content = message;
				String feedback_time = currentDate;
				// The local bean holds only the user's side of the exchange; the three reply
				// fields are empty strings.
				IACTMsgBean mIACTMsgBean = new IACTMsgBean(feedback_content,feedback_time,"","","");
				messageList.add(mIACTMsgBean);
				adapter.notifyDataSetChanged();
				// Selecting index count - 1 scrolls to the newest row. For example, with 5 rows it
				// selects index 4.
				actualListView.setSelection(adapter.getCount() - 1);
				
				String phoneModel = android.os.Build.MODEL;
				String osType = "android";
				String osVersion = android.os.Build.VERSION.RELEASE;
				String appType = Res.getString(R.string.config_apptype);
				String appVersion = Res.getString(R.string.kds_app_version);
				// The request is tagged "feedbackadd", and its response reaches onSuccess as a
				// WoFeedbackAddProtocol.
				FeedbackReq.reqFeedbackAdd(SysConfigs.DEVICE_ID, message, phoneModel, osType, osVersion, appType, appVersion, mUserStockHQListener, "feedbackadd", true);
			}
		}
	}
	
	public class MyTextWatcher implements TextWatcher {

		public MyTextWatcher() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A null or empty sequence disables Send; any other text enables it.
			if (s == null || StringUtils.isEmpty(s.toString())) {
				btn_send.setEnabled(false);
			} else
				btn_send.setEnabled(true);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	private class UserStockHQListener extends UINetReceiveListener {
		public UserStockHQListener(Activity activity) {
			super(activity);
		}
		@Override
		protected void onSuccess(final NetMsg netMsg, final AProtocol netRequest) {
			String feedback_content;
			String feedback_time;
			String reply_content;
			// This starts as an empty string because the add-reply branch uses it without
			// assigning it.
			String reply_operator = "";
			String reply_time;
			if(netRequest instanceof WoFeedbackSelectProtocol){
				WoFeedbackSelectProtocol woFeedbackSelectProtocol = (WoFeedbackSelectProtocol) netRequest;
				JSONArray jsonArray = woFeedbackSelectProtocol.resp_jsonArray;
				// A null array leaves the list as it was and returns before the refresh below, so
				// the view is not redrawn.
				if (jsonArray == null) {
					return;
				}else{
					// The list is cleared before it is rebuilt, so the server history replaces
					// every row, including rows sent locally.
					messageList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						// The try covers one row at a time. getString throws JSONException when a
						// key is missing, so that row is skipped and the loop goes on to the next.
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							feedback_content = jsonObject.getString("FEEDBACK_CONTENT");
							feedback_time = jsonObject.getString("FEEDBACK_TIME");
							reply_content = jsonObject.getString("REPLY_CONTENT");
							reply_operator = jsonObject.getString("REPLY_OPERATOR");
							reply_time = jsonObject.getString("REPLY_TIME");
							IACTMsgBean mIACTMsgBean = new IACTMsgBean(feedback_content,feedback_time,reply_content,reply_operator,reply_time);
							messageList.add(mIACTMsgBean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}else if(netRequest instanceof WoFeedbackAddProtocol){
				WoFeedbackAddProtocol woFeedbackAddProtocol = (WoFeedbackAddProtocol) netRequest;
				reply_content = woFeedbackAddProtocol.resp_replyContent;
				// The reply is stamped with the screen's opening timestamp, not with any time
				// taken from the response.
				reply_time = currentDate;
				// Only the reply side is filled. reply_operator is still the empty string set
				// above.
				IACTMsgBean mIACTMsgBean = new IACTMsgBean("","",reply_content,reply_operator,reply_time);
				messageList.add(mIACTMsgBean);
			}
			
			// This also runs for any other protocol type; in that case nothing was added, but the
			// list is still redrawn and scrolled.
			adapter.notifyDataSetChanged();
			actualListView.setSelection(adapter.getCount() - 1);
		}
		
		@Override
		protected void onShowStatus(int st, NetMsg netMsg) {
			super.onShowStatus(st, netMsg);
			// After the base class handles the status, any status other than SUCCESS turns
			// automatic refresh off.
			if (st != SUCCESS) 
				setCanAutoRefresh(false);
		}
	}
}
