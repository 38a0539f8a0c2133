/*
 * Shows a short personal-info page with the client name, branch and account manager phone, plus an
 * icon that calls that number. On each resume, req asks JYStatusUtil for the trading login status,
 * and only when the status is 1 does it request the personal info. MyListener fills the text views
 * from the response and stores the manager's phone in managerNum, which onClick dials.
 */
package kds.szkingdom.wo.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.FeedbackReq;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.wo.WoPersonalCenterSelectProtocol;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import cyvolio.fennovik.android.phone.R;

/**
 * 个人信息-简洁页面
 */
public class TouGuUserInfoFragment extends BaseSherlockFragment implements
		View.OnClickListener {
	private TextView txt_name;
	private TextView txt_account_manager;
	private TextView txt_opening_department;
	private SVGView svg_call_phone;
	/**
	 * managerNum is set only by MyListener.onSuccess. Until a response arrives it is null, and
	 * taps on the call icon do nothing.
	 */
	private String managerNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kds_tg_userinfo_simple, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		svg_call_phone = (SVGView) view.findViewById(R.id.svg_call_phone);
		svg_call_phone.setSVGRenderer(SvgRes1.getSVGParserRenderer(
				mActivity, R.drawable.kds_tg_wo_call), "");
		svg_call_phone.setOnClickListener(this);

		txt_name = (TextView) view.findViewById(R.id.txt_name);
		txt_account_manager = (TextView) view.findViewById(R.id.txt_account_manager);
		txt_opening_department = (TextView) view.findViewById(R.id.txt_opening_department);
	}
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.kds_wo_my_message));
		mActionBar.hideSearchButton();
		mActionBar.hideRefreshButton();
		mActionBar.hideBottomBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		req();
	}

	private void req() {
		// Captured as final so that the login-status callback can pass it along with the request.
		final String phoneNum = KdsUserAccount.getUsername();
		JYStatusUtil mJYStatusUtil = new JYStatusUtil(mActivity,true);
		mJYStatusUtil.setOnLoginAccountListener(new JYStatusUtil.OnLoginAccountListener() {
			
			@Override
			public void onLoginAccount(int status, String loginAccount) {
				// For any status other than 1, no request is sent and the fields keep their layout
				// defaults.
				if (status == 1) {
					FeedbackReq.reqPersonalInfoSelect(loginAccount,
							SysConfigs.DEVICE_ID, phoneNum, new MyListener(mActivity),"personalInfo",true);
				}
			}
		});
		
	}

	private class MyListener extends UINetReceiveListener {
		public MyListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The cast assumes every successful response on this listener is a
			// WoPersonalCenterSelectProtocol.
			WoPersonalCenterSelectProtocol woPersonalCenterSelectProtocol = (WoPersonalCenterSelectProtocol) ptl;
			String clientName = woPersonalCenterSelectProtocol.resp_clientName;
			String branchNo = woPersonalCenterSelectProtocol.resp_branchNo;
			String resp_managerName = woPersonalCenterSelectProtocol.resp_managerName;

			managerNum = woPersonalCenterSelectProtocol.resp_managerTel;
			txt_name.setText(clientName);
			txt_opening_department.setText(branchNo);
			// The account manager view shows the phone number that the call icon dials.
			txt_account_manager.setText(managerNum);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.svg_call_phone:
			// A null or blank number is ignored. ACTION_CALL places the call directly instead of
			// opening the dialer, which Android allows only with the CALL_PHONE permission.
			if (managerNum == null || managerNum.trim().length() == 0) break;
			Intent i  = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + managerNum));
			startActivity(i);
			break;

		default:
			break;
		}
	}
}
