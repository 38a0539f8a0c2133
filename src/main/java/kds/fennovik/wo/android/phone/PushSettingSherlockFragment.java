/*
 * Settings screen with two slide switches, one for push and one for night-time do-not-disturb,
 * backed by the private "pushService" preferences. On view creation the switches take the stored
 * "isUserPush" and "isUserNoDisturb" flags, or are both turned on the first time, while
 * "isFirstPushSetting" is absent or true. Each switch change shows a toast and writes its new
 * state to its own flag. isPushTime, which checks the hour in GMT+8, feeds the branch choice in
 * both listeners.
 */
package kds.fennovik.wo.android.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.common.android.base.Res;
import com.fennovik.framework.view.KdsSlipButton;
import com.fennovik.modeWO.android.phone.R;

import java.util.Calendar;
import java.util.TimeZone;

public class PushSettingSherlockFragment extends BaseSherlockFragment {
	Context context;
	private SharedPreferences mPreferences;
	private KdsSlipButton ksb_push_switch;//推送开关
	private KdsSlipButton ksb_good_night_switch;//夜间免打扰
	private boolean isFirstPushSetting;//是否是第一次推送设置
	private boolean isUserPush;//是否是用户推送设置
	private boolean isUserNoDisturb;
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.kds_wo_systemsetting_push_setting));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kds_push_setting_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context= getActivity();
		mPreferences = getActivity().getSharedPreferences("pushService", Context.MODE_PRIVATE);
		// All three flags default to true when never saved.
		isFirstPushSetting = mPreferences.getBoolean("isFirstPushSetting", true);
		isUserPush = mPreferences.getBoolean("isUserPush", true);
		isUserNoDisturb = mPreferences.getBoolean("isUserNoDisturb", true);
		
		int[] colors = new int[]{Res.getColor(R.color.slip_button_blue),Res.getColor(R.color.slip_button_gray)};
		ksb_push_switch = (KdsSlipButton) view.findViewById(R.id.ksb_push_switch);
		ksb_push_switch.setOnOffBackground(colors);
		ksb_good_night_switch = (KdsSlipButton)view.findViewById(R.id.ksb_good_night_switch);
		ksb_good_night_switch.setOnOffBackground(colors);
		//初始化推送设置按钮
		if(isFirstPushSetting){
			//首次需要将两个按钮切换为选中状态
			ksb_push_switch.setChecked(true);
			ksb_good_night_switch.setChecked(true);
			SharedPreferences.Editor editor = mPreferences.edit();
			// Only the first-visit flag is written here. The switches are set before their
			// listeners are attached, so no switch state is saved; later visits read both with
			// their true defaults until a switch is changed.
			editor.putBoolean("isFirstPushSetting", false);
			editor.commit();				
		}else{
			//如果不是首次进入切换，根据是否用户主观选择不需要推送或者不需要免打扰来切换按钮
			ksb_push_switch.setChecked(isUserPush);
			ksb_good_night_switch.setChecked(isUserNoDisturb);

		}
		
		// Reads isUserNoDisturb fresh from preferences rather than from the field, so a change
		// made with the other switch in this session is seen. Each of the three branches stores
		// isChecked under isUserPush, so the saved value matches the switch whatever the hour.
		ksb_push_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {			
				Toast.makeText(mActivity, isChecked ? "推送开关-开启"+isChecked  : "推送开关-关闭"+isChecked, 500).show();
				//如果免打扰开关是关闭的并且推送开关是开启状态，则不需要考虑当前时间，直接保存状态
				//如果免打扰开关是打开的，所以要考虑时间是否是推送时间
				boolean isAppUserNoDisturb = mPreferences.getBoolean("isUserNoDisturb", true);
				if(!isAppUserNoDisturb&isChecked){
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("isUserPush", isChecked);
					editor.commit();
				}else if(isChecked&isAppUserNoDisturb&isPushTime()){				
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("isUserPush", isChecked);
					editor.commit();
				}else{
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("isUserPush", isChecked);
					editor.commit();
				}					

				
				
			}
		});
			
		// Mirrors the push listener: reads isUserPush from preferences, and each branch stores
		// isChecked under isUserNoDisturb. The first branch is taken when push is on, this switch
		// is on and isPushTime is true, for example at hour 10.
		ksb_good_night_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Toast.makeText(mActivity, isChecked ? "夜间免打扰-开启"+isChecked  : "夜间免打扰-关闭"+isChecked, 500).show();
				//当用户主观选择了开启推送的，以及首次进入的时候，需要考虑当前时间是否是推送时间
				//如果用户主观选择关闭推送，则不需要理会当前时间
				//如果用户推送选择时关闭，则直接保存推送状态，如果是开启的，则考虑当前时间
				boolean isAPPNeedPush = mPreferences.getBoolean("isUserPush", true);
				if(isAPPNeedPush&isChecked&isPushTime()){					
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("isUserNoDisturb", isChecked);
					editor.commit();
				}else if(isAPPNeedPush&& !isChecked){
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("isUserNoDisturb", isChecked);
					editor.commit();
				}else{
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("isUserNoDisturb", isChecked);
					editor.commit();
				}
					
		
			}			
		});
		
	}
	
	/**
	 * Takes the hour of day in GMT+8, so the result does not depend on the device time zone.
	 * Returns false for hours 23 and 0 through 6 and true otherwise: at 22:59 it returns true, at
	 * 23:00 false, and at 07:00 true again.
	 */
	private boolean isPushTime(){
		//判断时间，如果是凌晨则返回false，否则true
		Calendar  cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));		
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY is already 0 to 23, so the modulo leaves it unchanged.
		hour = hour % 24;
		if(hour != 23 && hour != 0 && hour !=1 && 
				hour !=2 & hour !=3 && hour !=4 
				& hour !=5 & hour !=6 ){					
			return true;
		}else{
			return false;
		}			
	}
 

	@Override
	public void onDetach() {
		super.onDetach();
	}	
	@Override
	public void onPause() {		
		super.onPause();
	}
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
}
