/*
 * Runs a three-image guide in a GuideGallery, with one indicator dot per image below it. Gallery
 * selection moves the highlighted dot through onPageSelected and updateIndicator. A tap on the
 * last image records the guide as seen and then acts as the back key. The back key exits the app
 * when AppConfig reports the guide finished, and otherwise goes back through KActivityMgr. The
 * screen finishes itself on every pause and drops its bitmap cache on stop.
 */
package com.fennovik.android.phone.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.android.phone.utils.GuideGallery;
import com.fennovik.android.phone.viewadapter.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageGuideActivity extends KdsBaseActivity {
	
	public ImageGuideActivity() {
		super();
		hideHeader();
		setBottomEnabled(false);
	}
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bh;
	}


	/**
	 * Holds only the first image, decoded in initGallery and keyed by its resource id. onStop sets
	 * it to null.
	 */
	public HashMap bitmapCache = new HashMap();
	public GuideGallery mGallery;
	/**
	 * Boxed resource ids from mImgs. Gallery positions are taken modulo its size, so with three
	 * items, position 4 maps to image 1.
	 */
	public List guideItems;
	/**
	 * Index of the highlighted dot. It starts at 0 to match the dot that initGallery highlights
	 * first.
	 */
	protected int selectedPosition = 0;
	public int[] mImgs = new int[]{R.drawable.bG,R.drawable.bI,R.drawable.bH};
	public int mIndex = 0;
	/**
	 * Read once at construction, it decides only the left title button's text.
	 */
	boolean isFirstLogin = PrefsStore.getBoolean("first_activity_key");

	
	public void reset() {
	}
	
	/**
	 * The parameter shadows the field, so this.selectedPosition is the old dot, which is cleared
	 * before the new one is lit. Going from 0 to 2, dot 0 gets q, dot 2 gets r and the field
	 * becomes 2. An index with no dot changes nothing.
	 */
	public void updateIndicator(int selectedPosition) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.iq);
		View vParent = layout.getChildAt(this.selectedPosition);
		View vChild = layout.getChildAt(selectedPosition);
		if ((vParent != null) && (vChild != null)) {
			ImageView ivParent = (ImageView) vParent;
			ImageView ivChild = (ImageView) vChild;
			ivParent.setBackgroundResource(R.drawable.q);
			ivChild.setBackgroundResource(R.drawable.r);
			this.selectedPosition = selectedPosition;
		}
	}

	@Override
	protected void initView() {
		super.initView();
	if(contentView==null){
			contentView=getLayoutInflater().inflate(
					R.layout.eV, (ViewGroup) getWindow().getDecorView(), false);
			final TextView titleText;
			titleText = (TextView) contentView.findViewById(R.id.rC);
			// leftButton and guideBackButton look up the same id, so the text and the listener end
			// up on one button.
			final Button leftButton = (Button)contentView.findViewById(R.id.u);
			if(isFirstLogin){
				leftButton.setText("退出");
			}else{
				leftButton.setText("返回");
			}
			titleText.setText("软件简介");
			final Button guideBackButton = (Button) contentView
					.findViewById(R.id.u);
			guideBackButton.setOnClickListener(new GuideBackClickListener(this));
			
			final Button rightButton = (Button) contentView
			.findViewById(R.id.bn);
			if (rightButton != null) {
				rightButton.setVisibility(View.GONE);
			}
	}
		setTitleView(contentView);
	}
	
	@Override
	protected final void loadData() {
		super.loadData();
		initGallery();
	}
	
	@Override
	public void onBackKey() {
		if(AppConfig.isGuideFinished()){
			this.finish();
			KActivityMgr.exitApp();
		}  else {
			KActivityMgr.goBack(this);
		}
	}
	
	protected void initGallery() {

		Resources res = getResources();
		Bitmap image = BitmapFactory.decodeResource(res, R.drawable.bG);
		this.bitmapCache.put(R.drawable.bG, image);
		// 启动画廊
		mGallery = (GuideGallery) findViewById(R.id.iJ);
		mGallery.setActivity(this);

		guideItems = new ArrayList();
		for (int index = 0; index < mImgs.length; index++) {
			guideItems.add(mImgs[index]);
		}
		ImageAdapter adapter = new ImageAdapter(this, guideItems);
		mGallery.setAdapter(adapter);
		LinearLayout layout = (LinearLayout) findViewById(R.id.iq);
		layout.setBackgroundColor(Color.argb(200, 135, 135, 152));
		// One dot is added per guide item, with the first highlighted, so the dots start in step
		// with selectedPosition.
		for (int index = 0; index < guideItems.size(); index++) {
			ImageView imageView = new ImageView(this);
			if (index == 0) {
				imageView.setBackgroundResource(R.drawable.r);
			} else {
				imageView.setBackgroundResource(R.drawable.q);
			}
			layout.addView(imageView);
		}
		mGallery.setOnItemClickListener(new GuideItemClickListener(this));
		mGallery.setOnItemSelectedListener(new GuideItemSelectedListener(this)); 
	}

	@Override
	protected void onResume() {
		ActivityRecycler.recycle(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		ActivityRecycler.recycle(this);
		// The guide finishes whenever it is paused, so leaving it in any way ends this instance.
		this.finish();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (bitmapCache != null) {
			this.bitmapCache = null;
			System.gc();
		}
	}
	

	/** Keeps the dots on the image the gallery shows. */
	public void refreshGallery() {
		// The empty check keeps the modulo from dividing by zero.
		if (mGallery != null && guideItems != null && !guideItems.isEmpty())
			updateIndicator(mGallery.getSelectedItemPosition() % guideItems.size());
	}

	public void onPageSelected(int index) {
		updateIndicator(index);
	}

	public void onGuideFinish() {
		reset();
	}

	/** Marks the guide as seen, for this start and the next, then leaves it as the back key does. */
	static void finishGuide(ImageGuideActivity activity) {
		// The prefs and the flag are written before onBackKey, which may finish the activity and
		// exit the app.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		AppConfig.setHelpFirst(false);
		activity.onGuideFinish();
		activity.onBackKey();
	}

	/** The title's back button. */
	static final class GuideBackClickListener implements View.OnClickListener {
		private final ImageGuideActivity activity;

		GuideBackClickListener(ImageGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/** A tap on the last image ends the guide. */
	static final class GuideItemClickListener implements AdapterView.OnItemClickListener {
		private final ImageGuideActivity activity;

		GuideItemClickListener(ImageGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With three items, positions 2, 5 and 8 all count as the last image.
			if (position % activity.guideItems.size() == activity.guideItems.size() - 1)
				finishGuide(activity);
		}
	}

	/** The shown image moves the dots. */
	static final class GuideItemSelectedListener implements AdapterView.OnItemSelectedListener {
		private final ImageGuideActivity activity;

		GuideItemSelectedListener(ImageGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.onPageSelected(position % activity.guideItems.size());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
