/*
 * Lets a user bind a referrer code after login. initViews wires the confirm and cancel buttons,
 * and onClick checks the typed code. agentCodeDataRequest then sends the code as an rz_regagent
 * HTTP request, and the reply reaches AgentRegisterListener. Cancelling and a successful bind both
 * call navigate(10, null, -1, true), while a server error only shows its message and leaves the
 * screen open. The back key leaves the whole app instead of returning to an earlier screen.
 */
package com.fennovik.android.phone.activity.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.register.AgentRegisterParams;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.base.util.StringUtil;

import custom.android.widget.Toaster;

public class AgentRecommendActivity extends KdsBaseActivity implements View.OnClickListener{

	/**
	 * Trimmed code from the last accepted confirm tap, set just before the request is built.
	 */
	String agentCode;

	protected boolean dismissed = false;

	public AgentRecommendActivity() {
		currentIndex = 5013;
	}

    Button confirmButton;
    Button cancelButton;
    EditText  agentCodeEdit;
    TextView agreementText;
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is consumed, so the base class never handles back here;
		// every other key goes on to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			ActivityNavigator.exitApp(this);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.ea;
	}
	
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		if (titleContainer == null) {
			return;
		}
		if (contentView == null) {
			// The title view is inflated only once and kept in contentView, so a later
			// initTitleBar call reuses it; both title buttons are hidden, leaving only the text.
			contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.eO,
					null);
			((TextView) contentView.findViewById(R.id.rC))
					.setText(ResUtil.getString(R.string.eR));
			((Button) contentView.findViewById(R.id.bS)).setVisibility(View.GONE);
			((Button) contentView.findViewById(R.id.bU)).setVisibility(View.GONE);
		}
		setTitleView(contentView);
	}
	
	@Override
	protected final void initViews() { 
		super.initViews();
		setHeaderVisible(false);
		setBottomVisible(false);
		confirmButton = (Button)findViewById(R.id.T);
		cancelButton = (Button)findViewById(R.id.P);
		agentCodeEdit  = (EditText)findViewById(R.id.hE);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		agreementText=(TextView)findViewById(R.id.pF);
		agreementText.setText(DialogState.agentNotice);//此处添加代理商推荐说明
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(confirmButton!=null&&id==confirmButton.getId()){
			// The empty check runs on the untrimmed text, so an all-space entry passes here, trims
			// to length 0 below and is then cleared as a wrong length.
			if(StringUtil.isEmpty(agentCodeEdit.getText().toString())){
				Toaster.show(this, ResUtil.getString(R.string.aM));
			}else{
				agentCode = agentCodeEdit.getText().toString().trim();
				int count = agentCode.length();
				// Only 5- or 8-character codes are sent: " AB123 " trims to 5 and goes out, while
				// "AB1234" has 6, so the field is cleared and the length error is shown.
				if (count != 8&&count!=5) {
					agentCodeEdit.setText("");
					Toaster.show(this, ResUtil.getString(R.string.aN));
				}else{
					agentCodeDataRequest(AppConfig.getUid(),agentCode);
				}
			}									
		}else{
			// Any click that is not the confirm button, in practice cancel, skips binding and
			// makes the same navigate call as a successful bind.
			navigate(10, null, -1, true);	
		}
	}	
	
	/**
	 * 绑定推荐人请求
	 * @param uid
	 * @param agentCode
	 */
	private void agentCodeDataRequest(String uid,String agentCode){
		// tid is always the fixed string "0", and the uid comes from AppConfig.
		String tid="0";
		AgentRegisterListener listener = new AgentRegisterListener(this, this);
		RequestMode priority = RequestMode.high;
		AgentRegisterParams params = new AgentRegisterParams("rz_regagent");//绑定推荐人请求接口号
		params.uid = uid;
		params.tid = tid;
		params.agentCode = agentCode;// 代理商编号
		RequestOptions options  = RequestOptions.create(1);
		HttpRequest request = new HttpRequest("rz_regagent", priority, params,options,listener);
		RequestDispatcher.getInstance().send(request);
	}

	/** The referrer is bound: the main tab host opens. */
	static final class AgentRegisterListener extends RequestCallback<AgentRecommendActivity> {
		AgentRegisterListener(AgentRecommendActivity activity, AgentRecommendActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A non-zero serverErrCode means the bind was refused, so the server's text is shown
			// and the user stays on the screen to retry.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			Toaster.show(owner, ((AgentRegisterParams) ptl).message);
			owner.navigate(10, null, -1, true);
		}
	}
}
