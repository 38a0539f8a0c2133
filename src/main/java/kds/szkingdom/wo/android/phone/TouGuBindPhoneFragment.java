/*
 * Binds a phone number to the account through two requests made from one screen: the get-code
 * button asks the server for a verification code, and the confirm button logs in with the phone
 * and that code. Both buttons read both fields on each click, check the phone, and send a request
 * whose reply arrives in a new NetReqListener. That listener branches on the protocol type of the
 * reply. After a successful login it hands the phone to the trading module and saves the account,
 * then synchronises the favourite stocks and finally calls backHomeCallBack.
 */
package kds.szkingdom.wo.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.LoginReq;
import com.fennovik.android.phone.userstock.UserStockTBServer;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.android.phone.utils.MarkInfoUtil;
import com.fennovik.android.phone.utils.RegLoginStatusUtil;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.dl.LoginProtocol;
import com.fennovik.common.protocol.dl.SmsRegisterProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.SysInfo;

import cyvolio.fennovik.android.phone.R;

/**
 * 绑定手机界面
 */
public class TouGuBindPhoneFragment extends BaseSherlockFragment implements View.OnClickListener {
	
	/**
	 * Set from the phone field on every click; each NetReqListener keeps the value it was
	 * created with, so the saved username is the phone of the login request itself.
	 */
	private String phone;
	
	private Button btn_confirm; // 登录
	private Button btn_get_code; // 获取验证码
	private EditText edt_phone; // 手机号码
	private EditText edt_code; // 验证码
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.kds_tg_bind_phone, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// 初始化控件
		edt_phone = (EditText) view.findViewById(R.id.edt_phone);
		edt_code = (EditText) view.findViewById(R.id.edt_code);
		// This id comes from a different R class than the other views, and onClick switches on the
		// same constant, so the layout id and the case label must change together.
		btn_confirm = (Button) view.findViewById(me.nereo.multiimageselector.R.id.btn_confirm);
		btn_get_code = (Button) view.findViewById(R.id.btn_get_code);
		
		// 添加监听
		btn_confirm.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		
		// 初始化键盘
		if (Res.getBoolean(com.fennovik.android.phone.R.bool.login_is_show_point_keyboard)) {
			mActionBar.bundingKdsKeyboard(edt_code, com.jalvirex.mobile.youcai.R.xml.kds_stock_keyboard_point_symbols, null);
			mActionBar.bundingKdsKeyboardAndLoad(edt_phone, com.jalvirex.mobile.youcai.R.xml.kds_stock_keyboard_point_symbols, null);
		} else {
			mActionBar.bundingKdsKeyboard(edt_code, com.jalvirex.mobile.youcai.R.xml.kds_stock_keyboard_qwerty, null);
			mActionBar.bundingKdsKeyboardAndLoad(edt_phone, com.jalvirex.mobile.youcai.R.xml.kds_stock_keyboard_to_qwerty, null);
		}
	}
	
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.setTitle(Res.getString(R.string.kds_wo_bind_phone_num));
		mActionBar.hideSearchButton();
		mActionBar.hideRefreshButton();
	}
	
	/**
	 * Both fields are read before checking which button was pressed, so the phone field is
	 * refreshed for either button even when validation then fails.
	 */
	@Override
	public void onClick(View v) {
		// 获得文本
		phone = edt_phone.getText().toString();
		String code = edt_code.getText().toString();
		// 收起键盘
		mActionBar.hideKeyboard();
		switch (v.getId()) {
		case me.nereo.multiimageselector.R.id.btn_confirm:
			if (StringUtils.isEmpty(phone)) {
				SysInfo.showMessage(mActivity, Res.getString(com.fennovik.android.phone.R.string.blank_tel));
				return;
			}
			// The phone must be exactly 11 characters and pass NumberUtils.isNumber; a
			// 10-character entry such as "1380013800" fails the length test and shows invalid_tel.
			if (phone.length() != 11 || !NumberUtils.isNumber(phone)) {
				SysInfo.showMessage(mActivity, Res.getString(com.fennovik.android.phone.R.string.invalid_tel));
				return;
			}
			// The code is only checked for emptiness, not for length or content; the server judges
			// whether it is right.
			if(StringUtils.isEmpty(code)){
				SysInfo.showMessage(mActivity, Res.getString(R.string.kds_wo_invalid_code));
				return;
			}
			
			Logger.d("JavascriptInterface", "[交易状态]:清空操作");
			// The trading login state is cleared and flagged before the request is sent, so it is
			// reset even if the login then fails.
			new JYStatusUtil(mActivity, true);
			JYStatusUtil.clearLoginInfo();
			JYStatusUtil.isClearLoginInfo = true;
			
			// 模拟下交易和融资融券,强制加载
			String myurl = Configs.getJiaoYiUrl(mActivity, "/kds519/view/"+	Res.getString(me.nereo.multiimageselector.R.string.mode_jy_homepage));
			Intent jiaoYiIntent = new Intent("action.jiaoyi.homepage.resetLoadUrl");
			jiaoYiIntent.putExtra("resultUrl", myurl);
			jiaoYiIntent.putExtra("resetLoadFlag", true);
			mActivity.sendBroadcast(jiaoYiIntent);	

			String rzrqUrl = Configs.getJiaoYiUrl(mActivity,"/kds519/view/rzrq/home/rzrq_header.html");
			Intent rzrqIntent = new Intent("action.rzrq.homepage.resetLoadUrl");
			rzrqIntent.putExtra("resultUrl", rzrqUrl);
			rzrqIntent.putExtra("resetLoadFlag", true);
			mActivity.sendBroadcast(rzrqIntent);
			
			// The reply arrives in NetReqListener as a LoginProtocol; the phone saved on success
			// is the one sent with this request, not read from the reply.
			LoginReq.req_login(phone, code, "0", "", "register_login", mActivity, new NetReqListener(mActivity));
			break;
			
		// Get-code validates the phone exactly as confirm does but ignores the code field.
		case R.id.btn_get_code:
			if (StringUtils.isEmpty(phone)) {
				SysInfo.showMessage(mActivity, Res.getString(com.fennovik.android.phone.R.string.blank_tel));
				return;
			}
			if (phone.length() != 11 || !NumberUtils.isNumber(phone)) {
				SysInfo.showMessage(mActivity, Res.getString(com.fennovik.android.phone.R.string.invalid_tel));
				return;
			}
			LoginReq.req_register(phone, "register_get_verify_code", mActivity, new NetReqListener(mActivity));
			break;
		}
	}
	
	/**
	 * One listener is created per request. Only SmsRegisterProtocol (the get-code reply) and
	 * LoginProtocol (the login reply) are handled; any other reply gets only the superclass
	 * handling.
	 */
	private class NetReqListener extends UINetReceiveListener{
		private final String reqPhone = phone;
		public NetReqListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess( NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			if(ptl instanceof SmsRegisterProtocol) {
				SmsRegisterProtocol regptl = (SmsRegisterProtocol) ptl;
				
				// A nonzero serverErrCode shows the server message. On success a returned
				// resp_secCode is written straight into the code field, and an empty one shows a
				// prompt asking the user to fetch the code.
				if (regptl.serverErrCode != 0) {
					KdsToast.showMessage(activity, msg.getServerMsg());
				} else {
					if (!StringUtils.isEmpty(regptl.resp_secCode)) {
						edt_code.setText(regptl.resp_secCode);
					} else {
						KdsToast.showMessage(mActivity, Res.getString(com.fennovik.android.phone.R.string.kds_login_get_verify_code));
					}
				}
			}else if(ptl instanceof LoginProtocol){
				LoginProtocol loginptl = (LoginProtocol) ptl;
				if (loginptl.serverErrCode != 0 ) {
					// Login errors use the message on the protocol, while get-code errors use the
					// one on NetMsg.
					KdsToast.showMessage(activity, loginptl.serverMsg);
				} else {
					// 将手机号传递给交易
					RegLoginStatusUtil mRegLoginStatusUtil = new RegLoginStatusUtil(mActivity);
					// The phone goes to the trading module first, then the username and sign token
					// are saved, then the mark info is sent.
					mRegLoginStatusUtil.sendTelephoneToJYMode(reqPhone);
					
					// 保存用户名和签名令牌
					KdsUserAccount.setUsername(reqPhone);
					KdsUserAccount.setSignToken(loginptl.resp_sign_token);
					
					// 信息标记相关
					MarkInfoUtil mMarkInfoUtil =new MarkInfoUtil(mActivity);
					mMarkInfoUtil.sendMarkInfoToJYMode();
					
					// 同步自选股
					Logger.d("zxgtb", "自选股[注册同步]:同步自选股类型:"+KdsSysConfig.getUserStockSyncType());
					Logger.d("zxgtb", "自选股[注册同步]:手机号码同步自选股");
					final UserStockTBServer userStockTBServer = new UserStockTBServer(activity);
					// When the download completes, the local list is read. If it is empty, the
					// defaults may be inserted, then everything is uploaded and backHomeCallBack
					// runs after the upload; otherwise backHomeCallBack runs at once.
					userStockTBServer.startTBDownload(true,new UserStockTBServer.OnTBUpdateListener() {
						@Override
						public void onTBReqHqComplete() {
						}
						@Override
						public void onTBComplete() {
							String favors = UserStockSQLMgr.getStockCodes(activity);
							if(StringUtils.isEmpty(favors)){
								// An exception while inserting defaults is only printed, so the
								// upload and backHomeCallBack still run.
								try {
									if(SysConfigs.isAddDefaultStockOnFirst()){
										insertZXDataToDB();
										Logger.d("zxgtb", "自选股[注册同步下载成功]没有数据，插入默认数据并同步上传");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								userStockTBServer.startTBUpload(new UserStockTBServer.OnTBUpdateListener() {
									@Override
									public void onTBReqHqComplete() {
									}
									@Override
									public void onTBComplete() {
										backHomeCallBack();
									}
								});
							}else{
								backHomeCallBack();
							}
						}
					});	
					// 使用广播通知
					Intent mIntent = new Intent("action.reglogin.onSuccess");
					activity.sendBroadcast(mIntent);
					}
			}
		}
	}

	/**
	 * Builds five parallel arrays of empty strings, one entry per default stock code, and inserts
	 * them with the default codes and market ids. With three default codes each array holds three
	 * empty strings. defaultMarketCode is passed as is, so it must line up index by index with
	 * defaultStockCode.
	 */
	public synchronized void insertZXDataToDB() throws Exception{
    	int num = KdsSysConfig.defaultStockCode.length;
    	String[] codes = KdsSysConfig.defaultStockCode;
    	String[] marketIds = KdsSysConfig.defaultMarketCode;
    	
    	String[] stockNames = new String[num];
    	String[] type = new String[num];
    	String[] groupName = new String[num];
    	String[]  stockWarning = new String[num];
    	String[] stockMark = new String[num];
    	for (int i = 0; i < num; i++) {
    		stockNames[i] = "";
    		type[i] = "";
    		groupName[i] = "";
    		stockWarning[i] = "";
    		stockMark[i] = "";
		}
    	UserStockSQLMgr.insertData(mActivity,stockNames, codes, marketIds, type, groupName,stockWarning,stockMark);
    	Logger.d("zxgtb", "添加到数据库成功");
    }
}
