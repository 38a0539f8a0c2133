/*
 * Lets the user pick which SMS number registration uses and confirm the SMS command. initViews
 * adds one radio button per entry of DialogState.smsServerNumbers to a RadioGroup.
 * ProviderCheckedListener turns the checked button's id back into the shared selectedServerIndex.
 * Next requires a non-empty command and then branches on registerFlow. The layout's back button
 * leaves the app on a first screen and otherwise defers to the base class.
 */
package com.fennovik.android.phone.activity.login;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SharedBundle;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.base.util.StringUtil;
import com.fennovik.util.log.AppLogger;

import custom.android.widget.Toaster;

public class RegSelectSmsProviderActivity extends RegAndLoginActivity implements View.OnClickListener {

	/**
	 * This field hides the base class's title backButton; it holds the layout's own button.
	 */
	Button backButton;
	Button nextButton;
	TextView serviceText;

	LinearLayout providerContainer;
	private RadioGroup providerGroup;

	EditText smsCommandEdit;
	
	public RegSelectSmsProviderActivity() {
		currentIndex=5001;
		setTitle(ResUtil.getString(R.string.eF));
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.dY;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(nextButton!=null&&id==nextButton.getId()){
			if(smsCommandEdit!=null){
				if(StringUtil.isEmpty(smsCommandEdit.getText().toString().trim())){
					Toaster.show(this, ResUtil.getString(R.string.t));
				}else if(isRegisterFlow()){
					AppLogger.getInstance().info("Login.First","从运营商选择跳转到发送短信界面");
					
					SharedBundle.bundle.putString("reg_smscommand_key",smsCommandEdit.getText().toString().trim());
					navigate(5003,SharedBundle.bundle,-1,false);
				}else{
					AppLogger.getInstance().info("Login.First","从运营商选择跳转到注册界面");

					// first_activity_key is set to false so the next screen's constructor reads
					// false; 5002 is the value RegSmsIndexActivity sets as its currentIndex.
					SharedBundle.bundle.putBoolean("first_activity_key",false);
					navigate(5002,null,-1,false);
				}
			}
		}else if(backButton!=null&&id==backButton.getId()){
			exitActivity();
		}
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		
		smsCommandEdit=(EditText)findViewById(R.id.gW);
		if(smsCommandEdit!=null){
			smsCommandEdit.setText(DialogState.smsCommand);
		}
		
		nextButton=(Button)findViewById(R.id.aT);
		if(nextButton!=null){
			nextButton.setOnClickListener(this);
		}
		
		backButton=(Button)findViewById(R.id.y);
		if(backButton!=null){
			backButton.setOnClickListener(this);			
		}

		providerContainer=(LinearLayout)findViewById(R.id.lp);
		providerGroup=new RadioGroup(this);
		providerGroup.setId(5566);
		providerGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		providerContainer.addView(providerGroup);
		providerContainer.invalidate();
		// Entry i shows smsServerProviders[i] followed by its number in brackets, so provider X
		// with number 123 reads "X[123]". smsServerProviders needs at least as many entries as
		// smsServerNumbers.
		for(int i=0;i<DialogState.smsServerNumbers.length;i++){
			RadioButton button=new RadioButton(this);
			button.setText(String.format("%s[%s]",DialogState.smsServerProviders[i],DialogState.smsServerNumbers[i]));
			// Ids start at 0x2774, so the listener recovers the index by subtraction: the third
			// button has id 0x2774 + 2 and yields index 2.
			button.setId(0x2774+i);
			// The first button is checked before the group's listener is attached, so the index is
			// set to 0 directly here.
			if(i==0){
				button.setChecked(true);
				selectedServerIndex = 0;
			}
			providerGroup.addView(button,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		providerGroup.setOnCheckedChangeListener(new ProviderCheckedListener(this));

		serviceText=(TextView)findViewById(R.id.so);
		if(serviceText!=null&&!StringUtil.isEmpty(DialogState.serviceHotline)){
			// A hotline made only of digits becomes a tel: link that LinkMovementMethod makes
			// clickable; any other text is shown as plain text.
			if(NumberUtils.isDigits(DialogState.serviceHotline)){
				serviceText.setText(Html.fromHtml(String.format("客服：<a href=\"tel:%s\">%s</a>",DialogState.serviceHotline,DialogState.serviceHotline)));
				serviceText.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				serviceText.setText("客服："+DialogState.serviceHotline);
			}
		}
	}

	@Override
	public final void exitActivity(){
		// On a first screen this leaves the whole app; otherwise the base class handles the exit.
		if(firstActivity){
			ActivityNavigator.exitApp(this);
		}else{
			super.exitActivity();}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** The checked provider's number is the one the registration SMS goes to. */
	static final class ProviderCheckedListener implements RadioGroup.OnCheckedChangeListener {
		ProviderCheckedListener(RegSelectSmsProviderActivity activity) {
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Writes the static selectedServerIndex, which getCurrentServer and isServerSelected
			// read.
			selectedServerIndex = checkedId - 0x2774;
		}
	}
}
