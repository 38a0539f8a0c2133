/*
 * Lets the user edit the nickname. The field is prefilled from TouguUserInfo, and tapping finish
 * sends an update that carries the edited name together with the other TouguUserInfo fields
 * unchanged. On a zero status the listener closes the screen; otherwise it shows the server
 * message and stays open. The back icon closes the screen without saving, and the delete icon
 * clears the field.
 */
package kds.szkingdom.wo.android.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.WoReq;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.wo.WoUserInfoUpdateProtocol;
import com.fennovik.commons.lang.StringUtils;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import cyvolio.fennovik.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.tougu.TouguUserInfo;

public class TouGuModifyNickNameActivity extends Activity implements View.OnClickListener {
	private Activity mActivity;
	private EditText edt_name;
	private SVGView svg_back;
	private TextView txt_title;
	private TextView txt_finish;
	private SVGView svg_delete;
	private RelativeLayout rl_title_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kds_tg_modify_nick_name);
		
		mActivity = this;
		edt_name = (EditText) findViewById(R.id.edt_nick_name);
		svg_delete = (SVGView) findViewById(R.id.svg_tg_wo_delete);
		svg_delete.setSVGRenderer(SvgRes1.getSVGParserRenderer(this, R.drawable.kds_tg_wo_delete), "");
		svg_delete.setOnClickListener(this);
		// The field is prefilled only when a stored name is non-empty; otherwise it keeps the
		// layout's default.
		if(!StringUtils.isEmpty(TouguUserInfo.getName())){
			edt_name.setText(TouguUserInfo.getName());
		}
		svg_back = (SVGView) findViewById(me.nereo.multiimageselector.R.id.svg_back);
		svg_back.setSVGRenderer(new SVGParserRenderer(this, com.jalvirex.mobile.youcai.R.drawable.abs__navigation_back), "");
		svg_back.setOnClickListener(this);
		txt_title= (TextView) findViewById(me.nereo.multiimageselector.R.id.txt_title);
		txt_title.setText(Res.getString(R.string.kds_wo_modify_nickname));
		txt_finish= (TextView) findViewById(me.nereo.multiimageselector.R.id.txt_finish);
		txt_finish.setOnClickListener(this);
		
		rl_title_layout = (RelativeLayout) findViewById(me.nereo.multiimageselector.R.id.rl_title_layout);
		// The title bar colour comes from the skin's actionBarBackgoundColor key, so it follows
		// the active theme.
		rl_title_layout.setBackgroundColor(SkinManager.getColor("actionBarBackgoundColor"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case me.nereo.multiimageselector.R.id.svg_back:
			goBack();
			break;
		case me.nereo.multiimageselector.R.id.txt_finish:
			// The name is sent exactly as typed, with no empty check.
			WoReq.req_userInfo_update(TouguUserInfo.getLevel(), edt_name.getText().toString(), 
					TouguUserInfo.getFundId(), TouguUserInfo.getUserId(), TouguUserInfo.getMobildId(),TouguUserInfo.getAvaRar(), 
					new UserInfoListener(mActivity), "tg_userinfo_update");
			break;
		case R.id.svg_tg_wo_delete:
			edt_name.setText("");
			break;
		default:
			break;
		}
	}
	
	private void goBack() {
		mActivity.finish();
	}
	
	private class UserInfoListener extends UINetReceiveListener {
		public UserInfoListener(Activity activity) {
			super(activity);
		}
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			// This cast assumes the reply is a WoUserInfoUpdateProtocol, which holds because this
			// listener is created only for the tg_userinfo_update request.
			WoUserInfoUpdateProtocol userInfo = (WoUserInfoUpdateProtocol) ptl;
			// A nonzero resp_status shows resp_message and keeps the screen open so the user can
			// retry; zero finishes the activity.
			if (userInfo.resp_status != 0) {
				KdsToast.showMessage(mActivity, userInfo.resp_message);
			}else{
				goBack();
			}
		}
	}
}
