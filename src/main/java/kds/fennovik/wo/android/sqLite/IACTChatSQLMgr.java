/*
 * Holds chat session state in a lazily created, process-wide singleton: the login flag, the
 * sub-tab view used to show messages, and an in-memory message list. It also has static account
 * fields and helpers that register and unregister the chat broadcast receiver on a given Context.
 */
package kds.fennovik.wo.android.sqLite;

import android.content.Context;
import android.content.IntentFilter;

import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.framework.view.SysInfo;

import java.util.ArrayList;
import java.util.List;

import kds.szkingdom.wo.android.adapter.IACTMsgBean;
import com.fennovik.android.phone.receiver.IACTBroadcastReceiver;

public class IACTChatSQLMgr{
	
	private static IACTChatSQLMgr mgr;
	private ISubTabView currentSubTabView;
	private boolean isLogin;
	List<IACTMsgBean> list;
	private static String _tradeAccount = "";
	private static String _tradePwd = "";

	public static IACTChatSQLMgr getInstance() {
		// The instance is created on the first call and then shared by every caller.
		if (mgr == null) {
			mgr = new IACTChatSQLMgr();
		}
		return mgr;
	}

	/**
	 * 新建空的聊天记录列表
	 */
	public void initChatList(int count) {
		// The list is replaced each time, and count is not used. Until this runs, getChatList
		// returns null.
		list = new ArrayList<IACTMsgBean>();
	}

	public void initChatDB(Context context) {

	}
	
	public List<IACTMsgBean> getChatList() {
		return (List<IACTMsgBean>) list;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
	public void setCurrentSubTabView(ISubTabView subtabView){
		currentSubTabView = subtabView;
	}

	public void logout(){
		setLogin(false);
	}
	/**
	 * setCurrentSubTabView must have been called first; otherwise currentSubTabView is null and
	 * this throws.
	 */
	public void beLogout(){
		setLogin(false);
		SysInfo.showMessage(currentSubTabView.getCurrentAct(),"该账号可能在别处登录,请重新登录");
	}
	
	public void registReceiver(Context context,IACTBroadcastReceiver receiver){
		// The filter accepts only the chat-message and online-change actions.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_IACT_CHAT_MSG");
		filter.addAction("ACTION_IACT_ONLINE_CHANGE");
		context.registerReceiver(receiver, filter);
	}
	
	public void unregistReceiver(Context context,IACTBroadcastReceiver receiver){
		// Any exception is swallowed, so unregistering a receiver that is not registered, which
		// throws IllegalArgumentException, has no effect.
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * These fields are static, so their values are shared by the whole process rather than by the
	 * instance.
	 */
	public static void SetUserAccount(String account){
		_tradeAccount=account;
	}
	
	public static void SetUserPwd(String pwd){
		_tradePwd=pwd;
	}
	
	public static String getTradeAccount(){
		return _tradeAccount;
	}
	
	public static String getTradePwdString() {
		return _tradePwd;
	}
}
