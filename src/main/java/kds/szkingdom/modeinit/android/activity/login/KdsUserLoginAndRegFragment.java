/*
 * Handles sign-in by phone number and SMS verification code, with an optional friend ID that the
 * user can show or hide. Text watchers on the three inputs keep validity flags, and those flags
 * decide whether the register button is enabled and which skin color its rounded background gets.
 * Tapping the get-code text checks the phone number, starts a 60-second countdown and sends a
 * request; its listener may fill in the code field. Tapping the register button checks the fields
 * again and passes phone, code and friend ID to LoginUtil. The "from" intent extra picks the
 * message text and decides where goTo and back navigation lead.
 */
package kds.szkingdom.modeinit.android.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.LoginReq;
import com.fennovik.android.phone.utils.ExitConfirm;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.dl.SmsRegisterProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import kds.fennovik.modeinit.android.activity.login.LoginUtil;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.modeinit.android.phone.R;
import kds.szkingdom.modeinit.android.phone.util.SMSContent;

/**
 * 短信登陆验证Fragment
 */
public class KdsUserLoginAndRegFragment extends BaseSherlockFragment implements View.OnClickListener {

	private EditText		edt_phone, edt_code, edt_friend_id;
	private Button			btn_reg;
	private TextView		txt_getCode;
	private TextView		txt_msg;
	private TextView		txt_notice;
	private TextView		txt_friend_msg;
	private String			telephone;
	private String			pwd;
	private String			friendID;
	private String			from;
	/**
	 * Shared rounded background for the register button. Enabled branches recolor the current
	 * instance, while most disabled branches build a new one before painting it.
	 */
	private ShapeDrawable	mDrawable;
	/**
	 * Used for all eight radii, which are an x and a y value for each of the four corners, so
	 * every corner is rounded by 10.
	 */
	private int				mCorner	= 10;
	/**
	 * Flags kept by the text watchers. Most enable checks need isTelephone and isVerifyCode, and
	 * need isFriendID to match isShowFriendID, so both are true or both are false.
	 */
	private boolean			isTelephone;
	private boolean			isVerifyCode;
	private boolean			isFriendID;
	/**
	 * Starts false, so the friend-ID row counts as hidden until txt_friend_msg is tapped.
	 */
	private boolean			isShowFriendID;
	private LinearLayout	ll_register_friend_id;
	private CountDownTimer	mTimer;
	private SMSContent		mSmsContent;

	private SVGView			svg_phoneIcon, svg_verifycodeIcon;

	private boolean			isPolicyChecked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated with attachToRoot false and returned; onViewCreated then binds the
		// widgets.
		View v = inflater.inflate(R.layout.kds_phone_register_layout, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding runs here because the fragment's view now exists, so findViewById can find the
		// widgets.
		onInitContentView(view);
	}

	/**
	 * UI的初始化操作
	 */
	private void onInitContentView(View v) {

		svg_phoneIcon = (SVGView) v.findViewById(R.id.svg_phone_icon);
		svg_phoneIcon.setSVGRenderer(SvgRes1.getSVGParserRenderer(mActivity, R.drawable.icon_phone), null);

		edt_phone = (EditText) v.findViewById(R.id.edt_phone);
		edt_code = (EditText) v.findViewById(R.id.edt_register_verify_code);
		// The watchers use btn_reg and mDrawable, which are assigned further down this method.
		// This works only because watchers fire on edits, and the prefill at the end of the method
		// runs after both are set.
		edt_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length must be exactly 11 and NumberUtils.isNumber must accept the text. A
				// 10-character entry fails whatever its characters are.
				if (s != null && s.length() == 11 && NumberUtils.isNumber(s.toString())) {
					isTelephone = true;
				} else {
					isTelephone = false;
				}
				// With the friend row hidden, isFriendID must be false here. With it shown,
				// isFriendID must be true.
				if (isTelephone && isVerifyCode && ((isShowFriendID && isFriendID) || (!isShowFriendID && !isFriendID))) {
					btn_reg.setEnabled(true);

					mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterBgColor"));// 设置画笔的颜色
					btn_reg.setBackgroundDrawable(mDrawable);

				} else {
					// A fresh drawable is created so that a later enabled branch recolors this new
					// instance.
					mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner, mCorner,// 四个圆角从上左开始顺时针
							mCorner, mCorner, mCorner, mCorner }, null, null));
					mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterUnBgColor"));// 设置画笔的颜色
					btn_reg.setBackgroundDrawable(mDrawable);
					btn_reg.setEnabled(false);

				}
			}
		});
		edt_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Any non-empty text counts as a code. Its length is not checked here.
				if (s != null && s.length() > 0) {
					isVerifyCode = true;
				} else {
					isVerifyCode = false;
				}
				if (isTelephone && isVerifyCode && ((isShowFriendID && isFriendID) || (!isShowFriendID && !isFriendID))) {
					btn_reg.setEnabled(true);

					mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterBgColor"));// 设置画笔的颜色
					btn_reg.setBackgroundDrawable(mDrawable);
				} else {
					btn_reg.setEnabled(false);
				}
			}
		});

		txt_friend_msg = (TextView) v.findViewById(R.id.txt_register_friend_msg);
		txt_friend_msg.setOnClickListener(this);
		edt_friend_id = (EditText) v.findViewById(R.id.edt_register_friend_id);
		ll_register_friend_id = (LinearLayout) v.findViewById(R.id.ll_register_friend_id);
		edt_friend_id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the row is hidden, the ID counts as satisfied. When it is shown,
				// NumberUtils.isNumber must accept the text.
				if (s != null && NumberUtils.isNumber(s.toString()) && isShowFriendID) {
					isFriendID = true;
				} else if (!isShowFriendID) {
					isFriendID = true;
				} else {
					isFriendID = false;
				}
				// Unlike the other watchers, this check tests isFriendID alone and ignores
				// isShowFriendID.
				if (isTelephone && isVerifyCode && isFriendID) {
					btn_reg.setEnabled(true);

					mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterBgColor"));// 设置画笔的颜色
					btn_reg.setBackgroundDrawable(mDrawable);

				} else {
					mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner, mCorner, // 四个圆角从上左开始顺时针
							mCorner, mCorner, mCorner, mCorner }, null, null));
					mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterUnBgColor"));// 设置画笔的颜色
					btn_reg.setBackgroundDrawable(mDrawable);
					btn_reg.setEnabled(false);
				}
			}
		});

		// A boolean resource picks the keyboard layout. The phone and friend fields use the
		// AndLoad binding, and the code field uses the plain one.
		if (Res.getBoolean(R.bool.login_is_show_point_keyboard)) {
			mActionBar.bundingKdsKeyboardAndLoad(edt_friend_id, R.xml.kds_stock_keyboard_point_symbols, null);
			mActionBar.bundingKdsKeyboard(edt_code, R.xml.kds_stock_keyboard_point_symbols, null);
			mActionBar.bundingKdsKeyboardAndLoad(edt_phone, R.xml.kds_stock_keyboard_point_symbols, null);
		} else {
			mActionBar.bundingKdsKeyboardAndLoad(edt_friend_id, R.xml.kds_stock_keyboard_to_qwerty, null);
			mActionBar.bundingKdsKeyboard(edt_code, R.xml.kds_stock_keyboard_to_qwerty, null);
			mActionBar.bundingKdsKeyboardAndLoad(edt_phone, R.xml.kds_stock_keyboard_to_qwerty, null);
		}

		svg_verifycodeIcon = (SVGView) v.findViewById(R.id.svg_verifycode_icon);
		svg_verifycodeIcon.setSVGRenderer(SvgRes1.getSVGParserRenderer(mActivity, R.drawable.icon_identifing_code), null);

		txt_getCode = (TextView) v.findViewById(R.id.txt_register_getcode);
		txt_getCode.setOnClickListener(this);

		btn_reg = (Button) v.findViewById(R.id.btn_register);
		// The button starts disabled with the unselected color until the watchers find valid
		// input.
		mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner, mCorner,// 四个圆角从上左开始顺时针
				mCorner, mCorner, mCorner, mCorner }, null, null));
		mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterUnBgColor"));// 设置画笔的颜色
		btn_reg.setBackgroundDrawable(mDrawable);
		btn_reg.setEnabled(false);

		btn_reg.setOnClickListener(this);
		// The timer runs 60000 ms and ticks every 1000 ms. Each tick shows the whole seconds left,
		// so 45500 ms displays 45 because of integer division.
		mTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				txt_getCode.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				// When the timer finishes, the label is restored and re-enabled, so a new code can
				// be requested.
				txt_getCode.setText(Res.getString(R.string.kds_init_get_code));
				txt_getCode.setEnabled(true);
			}
		};
		mSmsContent = new SMSContent(mActivity, handler, edt_code, 6);
		mActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsContent);

		// 显示消息
		txt_msg = (TextView) v.findViewById(R.id.txt_register_msg);

		if (mActivity.getIntent() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			if (bundle != null) {

				// A missing extra becomes "" so the equals calls below cannot throw. Values not
				// listed keep the layout's default message.
				from = bundle.getString("from") == null ? "" : bundle.getString("from");
				if (from.equals("wo") || from.equals("hq_zx")) {
					txt_msg.setText(Res.getString(R.string.kds_login_msg2));
				} else if (from.equals("jy_home") || from.equals("jymode_rzrq")) {
					txt_msg.setText(Res.getString(R.string.kds_login_msg1));
				}
			}
		}
		txt_notice = (TextView) v.findViewById(R.id.txt_register_notice);
		// The service hotline is added as a tel: link, and LinkMovementMethod makes it tappable.
		String content = Res.getString(R.string.kds_login_notice)
				+ String.format("<a  href='tel:%s'>%s</a>", KdsSysConfig.serviceHotline, KdsSysConfig.serviceHotline);

		txt_notice.setText(Html.fromHtml(content));
		txt_notice.setMovementMethod(LinkMovementMethod.getInstance());
		// Each setText fires the phone watcher, so isTelephone is updated.
		if (!StringUtils.isEmpty(KdsUserAccount.getOldUsername())) {
			edt_phone.setText(KdsUserAccount.getOldUsername());
		}

		// This runs after the old-username prefill, so the current username wins when both exist.
		if (!StringUtils.isEmpty(KdsUserAccount.getUsername())) {
			edt_phone.setText(KdsUserAccount.getUsername());
		}
	}

	/**
	 * This handler is passed to SMSContent. For message 0 it checks the phone and code and shows a
	 * message only when one is blank or invalid. Valid input does nothing.
	 */
	Handler	handler	= new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.what == 0) {
								telephone = edt_phone.getText().toString().trim();
								pwd = edt_code.getText().toString().trim();
								if (StringUtils.isEmpty(telephone)) {
									SysInfo.showMessage(mActivity, Res.getString(R.string.blank_tel));
								} else if (telephone.length() == 11 && NumberUtils.isNumber(telephone)) {
									if (StringUtils.isEmpty(pwd)) {
										SysInfo.showMessage(mActivity, Res.getString(R.string.invalid_pwd));
									}
								} else {
									SysInfo.showMessage(mActivity, Res.getString(R.string.invalid_tel));
								}
							}
						}
					};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// All three fields are read on every click because the branches below share these values.
		telephone = edt_phone.getText().toString().trim();
		pwd = edt_code.getText().toString().trim();
		friendID = edt_friend_id.getText().toString().trim();
		if (id == R.id.btn_register) {
			if (StringUtils.isEmpty(telephone)) {
				SysInfo.showMessage(mActivity, Res.getString(R.string.blank_tel));
			} else if (telephone.length() == 11 && NumberUtils.isNumber(telephone)) {
				if (StringUtils.isEmpty(pwd)) {
					SysInfo.showMessage(mActivity, Res.getString(R.string.invalid_pwd));
				} else if (!(!isShowFriendID || !StringUtils.isEmpty(friendID))) {
					SysInfo.showMessage(mActivity, Res.getString(R.string.invalid_friendID));
				} else {
					mActionBar.hideKeyboard();

					mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterUnBgColor"));// 设置画笔的颜色
					btn_reg.setBackgroundDrawable(mDrawable);
					// The button is disabled before the login call, so another tap cannot start a
					// second login while this one runs.
					btn_reg.setEnabled(false);
					LoginUtil loginUtil = new LoginUtil(this);
					loginUtil.setFrom(from);
					loginUtil.login(telephone, pwd, friendID);
				}
			} else {
				SysInfo.showMessage(mActivity, Res.getString(R.string.invalid_tel));
			}

			// Every register tap leaves the button disabled, whatever happened above. Only a later
			// edit, through a watcher, can enable it again.
			mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterUnBgColor"));// 设置画笔的颜色
			btn_reg.setBackgroundDrawable(mDrawable);
			btn_reg.setEnabled(false);
		} else if (id == R.id.txt_register_getcode) {

			if (StringUtils.isEmpty(telephone)) {
				SysInfo.showMessage(mActivity, Res.getString(R.string.blank_tel));
			} else if (telephone.length() == 11 && NumberUtils.isNumber(telephone)) {
				// The countdown starts and the label is disabled before the request. Only the
				// timer's onFinish enables it again.
				mTimer.start();
				txt_getCode.setEnabled(false);
				mActionBar.hideKeyboard();
				register(telephone);
			} else {
				SysInfo.showMessage(mActivity, Res.getString(R.string.invalid_tel));
			}
		} else if (id == R.id.txt_register_friend_msg) {
			if (isShowFriendID) {
				// Hiding the row clears the field and friendID, so an ID typed earlier is not sent
				// with the login.
				edt_friend_id.setText("");
				friendID = "";
				isShowFriendID = false;
				ll_register_friend_id.setVisibility(View.GONE);
			} else {
				isShowFriendID = true;
				ll_register_friend_id.setVisibility(View.VISIBLE);
			}
			// A shown row needs a non-empty friendID, and a hidden row needs an empty one. For
			// example, with the row shown, friendID "123" and a valid phone and code, the button
			// is enabled.
			if (isTelephone && isVerifyCode && (!isShowFriendID || !StringUtils.isEmpty(friendID)) && (isShowFriendID || StringUtils.isEmpty(friendID))) {
				btn_reg.setEnabled(true);

				mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterBgColor"));// 设置画笔的颜色
				btn_reg.setBackgroundDrawable(mDrawable);

			} else {
				mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner, mCorner,// 四个圆角从上左开始顺时针
				mCorner, mCorner, mCorner, mCorner }, null, null));
				mDrawable.getPaint().setColor(SkinManager.getColor("BtnRegisterUnBgColor"));// 设置画笔的颜色
				btn_reg.setBackgroundDrawable(mDrawable);
				btn_reg.setEnabled(false);
			}
		}
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.kds_init_phone_check_title));
		mActionBar.hideRefreshButton();
		mActionBar.hideSearchButton();
		mActionBar.hideBottomBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent intent = mActivity.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Here "from" takes the raw extra and may be null. Later uses guard it with
			// StringUtils.isEmpty.
			from = bundle.getString("from");
		}
	}

	/**
	 * 调用Protocol中方法，发送服务请求，获取验证码
	 * 
	 * @param tel
	 */
	private void register(String tel) {
		// The action string "register_get_verify_code" goes with the phone number, and the reply
		// reaches RegisterListener.
		LoginReq.req_register(tel, "register_get_verify_code", mActivity, new RegisterListener(mActivity));

	}

	private class RegisterListener extends UINetReceiveListener {
		public RegisterListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			// The cast expects the reply protocol to be SmsRegisterProtocol. A non-zero
			// serverErrCode shows the server's message instead of touching the field.
			SmsRegisterProtocol regptl = (SmsRegisterProtocol) ptl;
			if (regptl.serverErrCode != 0) {
				KdsToast.showMessage(activity, msg.getServerMsg());
			} else {
				if (!StringUtils.isEmpty(regptl.resp_secCode)) {
					// Setting the returned code fires the code watcher, which may enable the
					// register button.
					edt_code.setText(regptl.resp_secCode);
				} else {
					// With no code in the reply, a message about the verification code is shown
					// instead.
					KdsToast.showMessage(mActivity, Res.getString(R.string.kds_login_get_verify_code));
				}

			}
		}

		@Override
		protected void onConnError(final NetMsg msg) {
			// This adds nothing to the base class's connection-error handling.
			super.onConnError(msg);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Status display is left entirely to the base class.
			super.onShowStatus(status, msg);
		}
	};

	@Override
	public void backHomeCallBack() {
		try {
			// If the custom keyboard is visible, a back press only hides it. Otherwise, from
			// "init" asks to exit the app, and any other value finishes the activity. Any
			// exception falls back to the exit prompt.
			if (mActivity != null && mActivity.getSupportActionBar() != null && mActivity.getSupportActionBar().getKeyboardVisibility() != View.GONE) {
				mActivity.getSupportActionBar().hideKeyboard();
			} else {
				if (mActivity != null && !StringUtils.isEmpty(from) && from.equals("init")) {
					ExitConfirm.confirmExit(mActivity);
				} else {
					getActivity().finish();
				}

			}
		} catch (Exception e) {
			if (mActivity != null) {
				ExitConfirm.confirmExit(mActivity);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				backHomeCallBack();
				break;
		}
		// The method returns false even after handling home, so the event is not reported as
		// consumed.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The SMS observer is unregistered and the countdown cancelled, so neither reaches this
		// fragment's views after destruction.
		mActivity.getContentResolver().unregisterContentObserver(mSmsContent);
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * 跳转页面
	 */
	public void goTo() {
		// When entered from "init", a successful flow switches to the user main activity.
		// Otherwise it goes through the back behavior, which may only hide a visible keyboard.
		if (!StringUtils.isEmpty(from) && from.equals("init")) {
			KActivityMgr.switchWindow((ISubTabView) mActivity, Res.getString(R.string.Package_Class_UserMainActivity), null, true);
		} else {
			backHomeCallBack();
		}

	}

	/**
	 * The method is synchronized, so calls on this fragment run one at a time. It builds one array
	 * per column, each sized to the default stock codes, with empty strings for everything except
	 * codes and markets. Exceptions from the insert reach the caller.
	 */
	public synchronized void insertZXDataToDB() throws Exception {
		int num = KdsSysConfig.defaultStockCode.length;

		String[] communicationId = KdsSysConfig.defaultStockCode;
		String[] marketIdentifer = KdsSysConfig.defaultMarketCode;

		String[] stockName = new String[num];
		String[] type = new String[num];
		String[] groupName = new String[num];
		String[] stockWarning = new String[num];
		String[] stockMark = new String[num];
		for (int i = 0; i < num; i++) {
			stockName[i] = "";
			type[i] = "";
			groupName[i] = "";
			stockWarning[i] = "";
			stockMark[i] = "";
		}

		// The configured stock and market code arrays are passed unchanged next to the blank
		// columns.
		UserStockSQLMgr.insertData(mActivity, stockName, communicationId, marketIdentifer, type, groupName, stockWarning, stockMark);

		Logger.d("zxgtb", "添加到数据库成功");
	}

}
