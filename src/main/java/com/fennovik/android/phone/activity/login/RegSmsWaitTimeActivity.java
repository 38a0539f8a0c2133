/*
 * Sends the registration SMS as soon as the screen is built, then waits for the outcome. initViews
 * registers SmsSentReceiver for the sent broadcast and sends "command+userId" to the server
 * number. It then fills the hotline text and, if a wait time is set and the status is not 2,
 * starts a thread that posts one tick per second to TimerHandler. The receiver and the countdown
 * share the running flag and the static waitCount. Whichever finishes first stops the timer, and
 * either the sent result or the end of the countdown picks the next screen.
 */
package com.fennovik.android.phone.activity.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fennovik.android.phone.UserSession;
import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.util.log.AppLogger;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.Toaster;

/**
 * 短信等待界面
 */
public class RegSmsWaitTimeActivity extends RegAndLoginActivity implements Runnable {
    /** 发送成功状态 */
    protected static String smsSendAction = "SMS_SEND_ACTIOIN";
    /** 发送送达状态 */
    protected static String smsDeliveredAction = "SMS_DELIVERED_ACTION";
    /** 短信发送状态接收 */
    protected SmsSentReceiver smsSentReceiver;
    protected boolean pending = false;
    /** 倒计时结束 */
    protected boolean timeUp = false;
    /**
     * Seconds left in the countdown. It is static, so every instance shares it, and the receiver
     * resets it to 0.
     */
    static int waitCount = 0;//等待时间
    /** 客户服务文本 */
    TextView serviceView, statusView;
    /** 是否是自动注册流程 */
    protected String autoRegFlag = "";
    /**
     * Created in initViews on the UI thread, so TimerHandler runs there even though the ticks are
     * posted from timerThread.
     */
    private Handler timerHandler = null;
    private Thread timerThread = null;
    int sendStatus = 0;
    /**
     * Read and written only through the synchronized isRunning and stopTimer, so the timer thread
     * sees a stop made on the UI thread.
     */
    boolean running = true;
    private synchronized boolean isRunning(){return running;}
    public RegSmsWaitTimeActivity() {
        currentIndex = 5003;
    }

    /**
     * Stores 0 and also returns it; the receiver ignores the returned value.
     */
    static int resetWaitCount() {
        waitCount = 0;
        return 0;
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.dZ;
    }

    @Override
    final protected void initTitleBar() {
        super.initTitleBar();
        if (rightButton != null) rightButton.setVisibility(View.GONE);
    }

    @Override
    final protected void initViews() {
        super.initViews();
        // Kept as a string and compared with "true" in onWaitFinished to choose between 5013 and
        // 10.
        autoRegFlag = ResourceUtils.getString(R.string.bq);
        AppLogger.getInstance().logEvent("Login.First", "发短信onResume");

        //注册发送短信状态
        smsSentReceiver = new SmsSentReceiver(this);
        // The receiver is registered before the SMS is sent, so the sent broadcast cannot arrive
        // while nobody is listening.
        IntentFilter smsSentFilter = new IntentFilter(smsSendAction);
        registerReceiver(smsSentReceiver, smsSentFilter);

        String phoneNumber = getCurrentServer();
        // Example: a command C and user id 42 give the body "C+42".
        String content = String.format("%s+%s", DialogState.smsCommand, UserSession.userId);
        // Only a sent intent is passed and the delivery slot is null, so smsDeliveredAction is
        // never broadcast from here; the radio's result code arrives with the smsSendAction
        // broadcast, and SmsSentReceiver reads it with getResultCode.
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, content, PendingIntent.getBroadcast(this, 0, new Intent(smsSendAction), PendingIntent.FLAG_IMMUTABLE), null);

        AppLogger.getInstance().logEvent("Login.First", String.format("自动发注册短信，对方号码：%s,短信内容：%s", phoneNumber, content));

        serviceView = (TextView) findViewById(R.id.sr);
        if (serviceView != null && !StringUtils.isEmpty(DialogState.serviceHotline)) {
            // An all-digit hotline becomes a tel: link that LinkMovementMethod makes clickable;
            // any other text is shown plain after the label.
            if (NumberUtils.isDigits(DialogState.serviceHotline)) {
                serviceView.setText(Html.fromHtml(String.format("客服：<a href=\"tel:%s\">%s</a>", DialogState.serviceHotline, DialogState.serviceHotline)));
                serviceView.setMovementMethod(LinkMovementMethod.getInstance());
            } else serviceView.setText("客服：" + DialogState.serviceHotline);
        }

        sendStatus = DialogState.status;
        statusView = (TextView) findViewById(R.id.sy);
        statusView.setText("发送短信中,请稍候......");
        //等待时长
        int dengdaitime = DialogState.waitTime;
        // Example: waitTime 30 sets waitCount to 31, so the first tick shows 30 and the 31st tick
        // reaches 0. A wait of 0 or less, or status 2, sets timeUp at once and starts no timer,
        // which leaves the receiver to end the wait.
        if (dengdaitime> 0&&sendStatus != 2) {//状态为2时不启动定时器
            waitCount = dengdaitime + 1;
            this.timerHandler = new TimerHandler(this);
            timerThread = new Thread(this);
            timerThread.start();
        } else timeUp = true;
    }

    @Override
    public void run(){
        try{
            AppLogger.getInstance().log("^^^^^^^^wait time runflag",String.format("^^value=[%s]",isRunning()));
            // Each pass sleeps one second and then posts a tick with what 4660. The loop ends at
            // most a second after stopTimer clears running. An interrupt during the sleep is
            // caught outside the loop and ends the thread.
            while(isRunning()){
                Thread.sleep(1000);
                Message message = new Message();
                message.what = 4660;
                timerHandler.sendMessage(message);

            }
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Only clears the flag. The thread notices on its next check, and any tick already queued is
     * dropped by TimerHandler's isRunning test.
     */
    public synchronized final void stopTimer(){
        running = false;
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first, so no more ticks are posted once the activity is gone.
        stopTimer();
        try {
            unregisterReceiver(smsSentReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered by onReceive, onWaitFinished or onSmsSendFailed
        }
        super.onDestroy();
    }
    /** 注册/绑定成功流程完成 */
    protected final void onRegisterSuccess(){
        // Empties the session's password and user name, then goes to 10 when loginType is 2 and to
        // 5004 for any other type.
        UserSession.setPassword("");
        UserSession.setUserName("");
        Toaster.show(this, ResourceUtils.getString(R.string.an));
        if(DialogState.loginType == 2)
            navigate(10, null, -1, true);
        else navigate(5004, null, -1, true);
    }
    /** 短信等待结果返回 */
    protected final void onWaitFinished(){
        // Unregisters before navigating. With timeUp set, autoRegFlag "true" leads to 5013 and
        // anything else to 10; without it the screen goes back to 5003 with false as navigate's
        // last argument.
        unregisterReceiver(smsSentReceiver);
        if(timeUp){
            if(autoRegFlag.equals("true")){
                navigate(5013, null, -1, true);
            }else{
                navigate(10, null, -1, true);
            }
        } else{
            navigate(5003, null, -1, false);
        }
    }

    /** 短信发送失败 */
    protected final void onSmsSendFailed(){
        unregisterReceiver(smsSentReceiver);
        Toaster.show(this, "短信发送失败！");
        navigate(5004, null, -1, true);
    }

    /** The SMS's sent state ends the wait: sent completes the registration, else the send failed. */
    static final class SmsSentReceiver extends BroadcastReceiver {
        private final RegSmsWaitTimeActivity activity;

        SmsSentReceiver(RegSmsWaitTimeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stopping the countdown and zeroing waitCount first means any tick still queued does
            // nothing afterwards.
            activity.stopTimer();
            resetWaitCount();
            // RESULT_OK means the platform reported the message as sent. The receiver unregisters
            // itself on this branch, while onSmsSendFailed does its own unregistering.
            if (getResultCode() == Activity.RESULT_OK) {
                activity.unregisterReceiver(this);
                activity.onRegisterSuccess();
            } else {
                activity.onSmsSendFailed();
            }
        }
    }

    /** Each second of the wait: the seconds left are shown; at zero the wait is over. */
    static final class TimerHandler extends Handler {
        private final RegSmsWaitTimeActivity activity;

        TimerHandler(RegSmsWaitTimeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive after stopTimer are ignored, so the countdown cannot finish twice.
            if (msg.what != 4660 || !activity.isRunning()) {
                return;
            }
            // Pre-decrement: the number shown is the value left after this tick.
            if (--waitCount > 0) {
                activity.statusView.setText("发送短信中,请稍候......" + waitCount);
                return;
            }
            activity.stopTimer();
            activity.timeUp = true;
            activity.onWaitFinished();
        }
    }
}
