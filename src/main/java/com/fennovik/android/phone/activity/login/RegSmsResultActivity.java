/*
 * Shows the result step of SMS registration on the parent screen's layout: it reveals a result
 * text and a confirm button and hides the disclaimer and notice views. Confirm sends a
 * registration request for the session's user id, and RegisterCallback handles the reply. On an
 * error reply it shows the server's message in the result text. Otherwise it clears the stored
 * credentials, records the returned mobile number as the user name and moves on. Back returns to
 * index 5001.
 */
package com.fennovik.android.phone.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.UserSession;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestSender;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.register.AuthRegisterParams;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.util.log.AppLogger;

import custom.android.widget.Toaster;

/** 短信验证结果界面 */
public class RegSmsResultActivity extends RegSmsIndexActivity implements View.OnClickListener {
    protected TextView resultText;
    protected Button confirmButton;
    /**
     * Read once at construction from a string resource; onSuccess compares it with "true" to
     * choose the next screen: 5013 on a match, otherwise 10.
     */
    protected String title = ResourceUtils.getString(R.string.bq);

    public RegSmsResultActivity() {
        // 5004 is also the index RegSmsWaitTimeActivity navigates to after a sent SMS (unless
        // loginType is 2) and after a failed send.
        currentIndex = 5004;
        backEnabled = true;
    }

    @Override
    final protected void initViews() {
        // super builds the shared views first, so errorText, disclaimerButton and noticeText exist
        // before they are changed here; every lookup is null-checked, so a layout without one of
        // these ids is skipped instead of failing.
        super.initViews();
        if(errorText != null) errorText.setText(ResourceUtils.getString(R.string.eM));
        TextView v = (TextView) findViewById(R.id.sp);
        if(v != null) v.setVisibility(View.VISIBLE);
        resultText = (TextView) findViewById(R.id.sq);
        if(resultText != null) resultText.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.bg);
        if(confirmButton != null){
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(this);
        }
        if(disclaimerButton != null) disclaimerButton.setVisibility(View.GONE);
        if(noticeText != null) noticeText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(confirmButton != null && id == confirmButton.getId()){
            // The loading indicator stays up until RegisterCallback hides it, through onShowStatus
            // or, on success, through clearRegistrationData.
            showLoading(this);
            // The request carries the session's user id, the configured cpId and the constant "1";
            // its reply goes to a new RegisterCallback bound to this activity.
            RequestSender.addTask(new RegisterCallback(this, this), UserSession.userId, AppConfig.cpId, "1");
            AppLogger.getInstance().log("Login.First", String.format("一键注册之请求用户标识符(电话号码)。,quserid:[%s],cpid:[%s],1", UserSession.userId, AppConfig.cpId));
        } else if(backButton != null && id == backButton.getId()){
            navTarget = -1;
            navFinish = true;
            navigate(5001, null, -1, false);
        } else super.onClick(v);
    }

    /** 清除注册数据 */
    protected final void clearRegistrationData(){
        // Called only after an error-free reply: hides the loading indicator, empties the
        // session's password and user name, then shows a toast from a string resource.
        dismissLoading();
        UserSession.setPassword("");
        UserSession.setUserName("");
        Toaster.show(this, ResourceUtils.getString(R.string.an));
    }

    /** The phone the portal has for this device: registered, it becomes the user; else the portal's answer is shown. */
    static final class RegisterCallback extends RequestCallback<RegSmsResultActivity> {
        RegisterCallback(RegSmsResultActivity activity, RegSmsResultActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A nonzero serverErrCode means the server refused: its message replaces the result
            // text, and nothing is cleared or navigated.
            if (ptl.serverErrCode != 0) {
                if (owner.resultText != null) owner.resultText.setText(ptl.serverMsg);
                return;
            }
            owner.clearRegistrationData();
            // The cast assumes the reply to this request is an AuthRegisterParams; its mobile
            // field becomes the user name.
            UserManager.setUserName(((AuthRegisterParams) ptl).mobile);
            // Example: a title of "true" leads to 5013, and any other string leads to 10.
            owner.navigate("true".equals(owner.title) ? 5013 : 10, null, -1, true);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }
}
