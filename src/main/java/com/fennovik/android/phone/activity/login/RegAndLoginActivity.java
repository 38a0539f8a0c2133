/*
 * The base class for the registration and login screens: it builds a shared title bar and holds
 * state that passes between them. The static selectedServerIndex and registerFlow are shared by
 * every subclass, and DialogState.smsServerNumbers supplies the list the index points into. The
 * constructor consumes first_activity_key from SharedBundle. initViews pulls an error message out
 * of DialogState.registerStatus, and onResume picks up the SMS command that a previous screen
 * stored.
 */
package com.fennovik.android.phone.activity.login;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SharedBundle;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.base.util.StringUtil;

public class RegAndLoginActivity extends KdsBaseActivity {
	/**
	 * Index into DialogState.smsServerNumbers, where -1 means nothing has been chosen. Because it
	 * is static, the choice made on the provider screen is seen by the other screens.
	 */
	protected static int selectedServerIndex = -1;
	/**
	 * The SMS index screen sets this before it opens the provider screen, and the provider screen
	 * reads it to decide where Next goes.
	 */
	protected static boolean registerFlow = false;

    protected Button rightButton;
    protected boolean smsPending = false;
	protected String errorMessage = null;
	protected String smsCommand;
	protected boolean firstActivity=false;
	/** The title's back button; with backEnabled its click goes to the screen's own click handler. */
	protected Button backButton;
	protected boolean backEnabled;
	protected int navTarget = -1;
	protected boolean navFinish;
	
	/**
	 * 根据已选择的运营商下标（selectedServerIndex）返回运营商
	 */
	protected static String getCurrentServer() {
		// An out-of-range index is reset to 0 and kept, so the first number is used and
		// isServerSelected reports a selection from then on.
		if(selectedServerIndex<0||selectedServerIndex>=DialogState.smsServerNumbers.length){
			selectedServerIndex=0;
		}
		return DialogState.smsServerNumbers[selectedServerIndex];
	}
	
	/** 
	 * 如果已选择运营商返回true，否则返回false 
	 */
	protected static boolean isServerSelected() {
		// With exactly one number the choice is made here, so callers can skip the provider
		// screen.
		if(DialogState.smsServerNumbers.length==1){
			selectedServerIndex=0;
			return true;
		}else{
			return (selectedServerIndex >= 0&&selectedServerIndex<DialogState.smsServerNumbers.length);
		}
	}
	
	
	protected static boolean isRegisterFlow() {
		return registerFlow;
	}	
	
	public RegAndLoginActivity(){
		// The key is removed right after it is read, so the flag applies only to the next screen
		// constructed.
		firstActivity=SharedBundle.bundle.getBoolean("first_activity_key");
		SharedBundle.bundle.remove("first_activity_key");
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if(titleContainer==null){
			return;
		}
		// Built only once; later calls reuse contentView.
		if(contentView==null){
			contentView=(LinearLayout)getLayoutInflater().inflate(R.layout.eO,null);
			((TextView)contentView.findViewById(R.id.rC)).setText(ResUtil.getString(R.string.eF));

			Button leftButton = (Button)contentView.findViewById(R.id.bS);
			if(leftButton!=null){
				// On a first screen the left button's text is replaced.
				if(firstActivity){
					leftButton.setText("退出");
				}
				leftButton.setOnClickListener(new TitleBackClickListener(this));
				backButton = leftButton;
			}

			rightButton = (Button)contentView.findViewById(R.id.bU); 
			if(rightButton!=null){
				rightButton.setOnClickListener(new TitleRightClickListener(this));
			}
		}		
		setTitleView(contentView);
	}
	
		@Override
		protected void initViews() {
			super.initViews();
			
			setHeaderVisible(false);
			setBottomVisible(false);
	
			// Only a status containing ERROR produces a message. The text between the first ERROR
			// and any second one is kept, so "regERRORno quota" gives "no quota".
			if(!StringUtil.isEmpty(DialogState.registerStatus)){
				if(DialogState.registerStatus.indexOf("ERROR")!=-1){
					String[] strtmp= DialogState.registerStatus.split("ERROR", -1);
					errorMessage =strtmp[1];					
				}
			}
		}
	
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			return super.onContextItemSelected(item);
		}
	
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return super.onCreateOptionsMenu(menu);
		}	
	
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return super.onOptionsItemSelected(item);
		}	
		
		@Override
		protected void onResume() {
			super.onResume();

			// Re-read on every resume, so a command that the provider screen put into SharedBundle
			// before navigating is picked up.
			smsCommand=SharedBundle.bundle.getString("reg_smscommand_key");
		}

	/** Title bar back button: leaves the screen (the app on the first screen). */
	static final class TitleBackClickListener implements View.OnClickListener {
		private final RegAndLoginActivity activity;

		TitleBackClickListener(RegAndLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.backEnabled && activity instanceof View.OnClickListener) {
				((View.OnClickListener) activity).onClick(v);
				return;
			}
			activity.exitActivity();
		}
	}

	/** Title bar right button: the title click of the screen, unless the screen sets its own listener. */
	static final class TitleRightClickListener implements View.OnClickListener {
		private final RegAndLoginActivity activity;

		TitleRightClickListener(RegAndLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onTitleClick(v);
		}
	}
}
