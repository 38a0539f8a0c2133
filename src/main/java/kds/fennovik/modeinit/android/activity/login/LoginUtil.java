/*
 * Sends a phone-number login request and carries out the follow-up work once the server accepts
 * it. login and loginForOldVer2NewVersion store their arguments in fields and send a request. An
 * inner listener handles the reply and reads those fields back. On success, both listeners store
 * the username and sign token in KdsUserAccount and pass the phone number and mark info on. The
 * plain path also sends reload broadcasts and runs a watchlist download, an optional default-stock
 * insert and an upload, and then goTo picks the next screen from the value given to setFrom; the
 * upgrade path only reports its result through OnLoginListener.
 */
package kds.fennovik.modeinit.android.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.LoginReq;
import com.fennovik.android.phone.userstock.UserStockTBServer;
import com.fennovik.android.phone.utils.MarkInfoUtil;
import com.fennovik.android.phone.utils.RegLoginStatusUtil;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.dl.LoginForOld2NewProtocol;
import com.fennovik.common.protocol.dl.LoginProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import kds.fennovik.modeinit.android.phone.R;

/**
 * An instance holds the state for one login at a time. The reply listeners read telephone and
 * friendID when the reply arrives, so starting a second login on the same instance before then
 * overwrites what the first reply will use.
 */
public class LoginUtil {
	private String telephone;
	private String pwd;
	private Activity mActivity;
	private OnLoginListener mOnLoginListener;
	private BaseSherlockFragment mBaseSherlockFragment;
	/**
	 * Written to KdsUserAccount only after a successful plain login; the upgrade path never reads
	 * or changes it.
	 */
	private String friendID;//表示邀请人
	/**
	 * 登录后回调，登录成功时返回结果errCode为0
	 * @param mOnLoginListener
	 */
	public void setOnLoginListenerListener(OnLoginListener mOnLoginListener) {
		this.mOnLoginListener = mOnLoginListener;
	}
	/**
	 * Only the upgrade path calls this. It passes the server error code, which is 0 on success, or
	 * -1 when the request fails on the server, in parsing, on the connection, on the network or by
	 * timeout.
	 */
	public static interface OnLoginListener {
		public void onLoginBack(int errCode);
	}
	
	/**
	 * Keeping the fragment lets goTo call backHomeCallBack. The Activity constructor leaves it
	 * null, so goTo's selfservice and default branches then do nothing.
	 */
	public LoginUtil(BaseSherlockFragment baseSherlockFragment) {
		mActivity = baseSherlockFragment.mActivity;
		mBaseSherlockFragment = baseSherlockFragment;
	}
	public LoginUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 普通登陆
	 * @param telephone
	 * @param pwd
	 */
	public void login(String telephone, String pwd,String invitation_code) {
		this.telephone = telephone;
		this.pwd = pwd;
		this.friendID = invitation_code;
		// The reply goes to LoginListener, which reads the fields set above rather than these
		// parameters.
		LoginReq.req_login(telephone, pwd, "0", invitation_code,"register_login", mActivity,
				new LoginListener(mActivity));
	}

	// 从注册界面传入,表名是以何种方式进行登录的
	private String from = null;
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	/**
	 * 老版本升级新登陆界面
	 * @param telephone
	 * @param pwd
	 * @param onLoginListener
	 */
	public void loginForOldVer2NewVersion(String telephone, String pwd,OnLoginListener onLoginListener) {
		this.telephone = telephone;
		this.pwd = pwd;
		this.mOnLoginListener = onLoginListener;
		// The given listener replaces any listener set earlier, and LoginOldToNewListener reports
		// to it.
		LoginReq.req_loginForOld2New(telephone, pwd, "0","register_login", mActivity,
				new LoginOldToNewListener(mActivity));
	}

	/**
	 * 老版本升级新版本登陆
	 */
	private class LoginOldToNewListener extends UINetReceiveListener {
		public LoginOldToNewListener(Activity activity) {
			super(activity);
		}
		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol ptl) {
			super.onSuccess(netMsg, ptl);
			LoginForOld2NewProtocol loginptl = (LoginForOld2NewProtocol) ptl;
			// A rejected upgrade login forwards the server code unchanged and stores no account
			// data.
			if (loginptl.serverErrCode != 0) {
				if(mOnLoginListener!=null){
					mOnLoginListener.onLoginBack(loginptl.serverErrCode);
				}
			} else {
				Logger.d("老版升级新版",  "自动登录返回消息：" + loginptl.serverMsg);
				// 向交易模块发送手机号
				RegLoginStatusUtil mRegLoginStatusUtil = new RegLoginStatusUtil(
						mActivity);
				mRegLoginStatusUtil.sendTelephoneToJYMode(telephone);
				// 存储口令信息，注意不存储密码
				KdsUserAccount.setUsername(telephone);
				KdsUserAccount.setSignToken(loginptl.resp_sign_token);
				MarkInfoUtil mMarkInfoUtil = new MarkInfoUtil(mActivity);
				mMarkInfoUtil.sendMarkInfoToJYMode();
				
				if(mOnLoginListener!=null){
					mOnLoginListener.onLoginBack(loginptl.serverErrCode);
				}
			}
		}
		@Override
		protected void onServerError(NetMsg netMsg) {
			super.onServerError(netMsg);
			if(mOnLoginListener!=null){
				mOnLoginListener.onLoginBack(-1);
			}
		}
		@Override
		protected void onParseError(NetMsg netMsg) {
			super.onParseError(netMsg);
			if(mOnLoginListener!=null){
				mOnLoginListener.onLoginBack(-1);
			}
		}
		@Override
		protected void onConnError(NetMsg netMsg) {
			super.onConnError(netMsg);
			if(mOnLoginListener!=null){
				mOnLoginListener.onLoginBack(-1);
			}
		}

		@Override
		protected void onNetError(NetMsg netMsg) {
			super.onNetError(netMsg);
			if(mOnLoginListener!=null){
				mOnLoginListener.onLoginBack(-1);
			}
		}
		
		@Override
		protected void onSentTimeout(NetMsg netMsg) {
			super.onSentTimeout(netMsg);
			if(mOnLoginListener!=null){
				mOnLoginListener.onLoginBack(-1);
			}
		}
	}
	private class LoginListener extends UINetReceiveListener {
		public LoginListener(Activity activity) {
			super(activity);
		}
		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol ptl) {
			super.onSuccess(netMsg, ptl);
			LoginProtocol loginptl = (LoginProtocol) ptl;
			// A rejected plain login only shows the server message; nothing is stored and no
			// callback runs.
			if (loginptl.serverErrCode != 0) {
				KdsToast.showMessage(activity, loginptl.serverMsg);
			} else {
				// 通知交易首页重新加载
				String myurl = Configs.getJiaoYiUrl(mActivity, "/kds519/view/"+ Res.getString(R.string.mode_jy_homepage));
				Intent jyIntent = new Intent("action.jiaoyi.homepage.resetLoadUrl");
				jyIntent.putExtra("resultUrl", myurl);
				jyIntent.putExtra("resetLoadFlag", true);
				mActivity.sendBroadcast(jyIntent);

				// 通知融资融券主界面重新加载数据
				String rzrqUrl = Configs.getJiaoYiUrl(mActivity,"/kds519/view/rzrq/home/rzrq_header.html");
				Intent rzrqIntent = new Intent("action.rzrq.homepage.resetLoadUrl");
				rzrqIntent.putExtra("resultUrl", rzrqUrl);
				rzrqIntent.putExtra("resetLoadFlag", true);
				mActivity.sendBroadcast(rzrqIntent);

				// 向交易模块发送手机号
				RegLoginStatusUtil mRegLoginStatusUtil = new RegLoginStatusUtil(mActivity);
				mRegLoginStatusUtil.sendTelephoneToJYMode(telephone);
				
				Logger.d("tag", "============ set friendId " + LoginUtil.this.friendID);
				// Stores the invitation code that was passed to login, once the server has
				// accepted it.
				KdsUserAccount.setFriendID(LoginUtil.this.friendID);// 记录邀请id

				// 存储口令信息，注意不存储密码
				KdsUserAccount.setUsername(telephone);
				KdsUserAccount.setSignToken(loginptl.resp_sign_token);

				MarkInfoUtil mMarkInfoUtil = new MarkInfoUtil(mActivity);
				mMarkInfoUtil.sendMarkInfoToJYMode();

				Logger.d("zxgtb", "自选股[注册同步]:同步自选股类型:"+ KdsSysConfig.getUserStockSyncType()	);

				Logger.d("zxgtb", "自选股[注册同步]:手机号码同步自选股");
				// The steps are: download; if no local codes exist, possibly insert defaults; then
				// upload if at least one row exists. goTo runs from the upload's completion
				// callback, or straight away when there is nothing to upload.
				final UserStockTBServer userStockTBServer = new UserStockTBServer(activity);
				userStockTBServer.startTBDownload(true,new UserStockTBServer.OnTBUpdateListener() {
							@Override
							public void onTBComplete() {
								// 下载完成之后
								// 注册完成自选股 下载完成后
								String favors = UserStockSQLMgr.getStockCodes(activity);
								// 注册第一次自选股没有数据的时候，插入默认自选股
								if (StringUtils.isEmpty(favors)) {
									// If inserting the defaults fails, only the stack trace is
									// printed, and the count below still decides whether to
									// upload.
									try {
										if (SysConfigs.isAddDefaultStockOnFirst())
										{
										insertZXDataToDB();
										Logger
												.d(
														"zxgtb",
														"自选股[注册同步下载成功]没有数据，插入默认数据并同步上传");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// The count is read again after a possible insert, so the default
								// stocks just added are uploaded. For example, an empty account
								// with three configured defaults gives 3 here, so the upload runs.
								int localCount=UserStockSQLMgr.getUserStockCount(mActivity);
								//如果 本地没有数据，就不用上传了
								if (localCount > 0) {
									userStockTBServer
											.startTBUpload(new UserStockTBServer.OnTBUpdateListener() {

												@Override
												public void onTBReqHqComplete() {

												}

												@Override
												public void onTBComplete() {
													goTo();
												}

											});
								}else{
									goTo();
								}

							}

							@Override
							public void onTBReqHqComplete() {

							}

						});
				/***登录成功后广播通知*/
				Intent mIntent = new Intent("action.reglogin.onSuccess");
				activity.sendBroadcast(mIntent);

				/*** 登录成功之后设置个极光推送的别名，当前登录的用户为别名 */
				Intent jpushIntent = new Intent(mActivity.getPackageName() + "."+ "action.kds.jpush.setalias");
				activity.sendBroadcast(jpushIntent);
			}
		}
		/**
		 * These pass-through overrides add nothing to the base listener's handling.
		 */
		@Override
		protected void onConnError(NetMsg netMsg) {
			super.onConnError(netMsg);
		}

		@Override
		protected void onShowStatus(int statusResId, NetMsg netMsg) {
			super.onShowStatus(statusResId, netMsg);
		}
	}
	/**
	 * Clears the stored old username and password, then picks the next screen. The first two
	 * branches cast mActivity to ISubTabView, so they throw ClassCastException when the host
	 * activity does not implement it.
	 */
	private void goTo() {
		KdsUserAccount.setOldUsername("");
		KdsUserAccount.setOldUserPwd("");
		if (!StringUtils.isEmpty(from) && from.equals("init")) {
			SharedPreferenceUtils.setPreference("user_data", "initSuccess", true);
			KActivityMgr.switchWindow((ISubTabView) mActivity,Res.getString(R.string.Package_Class_UserMainActivity), null, true);
		} else if (!StringUtils.isEmpty(from) && from.equals("wo_bind")) {
			Bundle mBundle = new Bundle();
			mBundle.putString("GO", "KDS_TG_USERINFO_EDIT");
			String mClassName = "kds.szkingdom.wo.android.phone.TouGuUserInfoEditActivity";
			KActivityMgr.switchWindow((ISubTabView) mActivity, mClassName, mBundle, true);
		} else if (!StringUtils.isEmpty(from) && from.equals("selfservice")) {
			if (mBaseSherlockFragment != null) {
				// A result of 1 tells the caller that login succeeded. UserLoginFragmentActivity
				// sets 0 when the user backs out from the same entry point.
				mActivity.setResult(1);
				mBaseSherlockFragment.backHomeCallBack();
			}
		} else {
			if (mBaseSherlockFragment != null) {
				mBaseSherlockFragment.backHomeCallBack();
			}
		}
	}
	/**
	 * 注册成功下载自选股为空的情况下  把自选股默认添加的本地数据库并上传
	 * @throws Exception
	 */
	public synchronized void insertZXDataToDB() throws Exception {
		int sCount=KdsSysConfig.defaultStockCode.length;
		String stockCodes[]=KdsSysConfig.defaultStockCode;
		String marketCodes[]=KdsSysConfig.defaultMarketCode;
		String stockNames[]=new String[sCount];
		String isDelArray []=new String[sCount];
		String groupNames[]=new String[sCount];
		String indexs[]=new String[sCount];
		String isBuys[]=new String[sCount];
		for(int i=0;i<sCount;i++)
		{
			stockNames[i]="";
			isDelArray[i]="";
			groupNames[i]="";
			indexs[i]="";
			isBuys[i]="";
		}
		UserStockSQLMgr.insertData(mActivity, stockNames, stockCodes,
				marketCodes, isDelArray, groupNames, indexs, isBuys);
		Logger.d("zxgtb", "添加到数据库成功");
	}
}
