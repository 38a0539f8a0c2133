/*
 * Shows the guide images in a GuideGallery with a row of dots marking the current page, built on
 * ImageGuideActivity. initGallery fills imageIds from guideImages, caches the first bitmap,
 * attaches an ImageAdapter and adds one dot per image. The gallery's selection listener then calls
 * onPageSelected, which swaps dot backgrounds and records selectedPosition. On first run the back
 * button is hidden and going back calls KActivityMgr.goHome; otherwise back goes through
 * KActivityMgr.goBack.
 */
package com.fennovik.android.phone.activity;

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
import com.fennovik.android.phone.utils.GuideGallery;
import com.fennovik.android.phone.viewadapter.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统功能指引 - 定制
 */
public class KMyImageGuideActivity extends ImageGuideActivity {
	
	/**
	 * 定制图片地址
	 */
	public int[] guideImages = new int[] { 
			R.drawable.guide_image_1, 
			R.drawable.guide_image_2, 
			R.drawable.guide_image_3 };
	
	public int currentIndex4 = 0;
	
	@Override
	protected final void initGallery() {
		// Only the first image is decoded up front; it is stored in the inherited bitmapCache
		// keyed by its resource id.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.guide_image_1);
		bitmapCache.put(R.drawable.guide_image_1, bmp);
		
		gallery = (GuideGallery) findViewById(R.id.guide_gallery); // 得到控件
		gallery.attach(this);
		imageIds = new ArrayList<Integer>();
		// The order of guideImages sets both the page order and the dot order.
		for (int i = 0; i < guideImages.length; i++) {
			imageIds.add(guideImages[i]);
		}
		ImageAdapter adapter = new ImageAdapter(KMyImageGuideActivity.this, imageIds);
		
		gallery.setAdapter(adapter); // 为Gallery设置适配器
		
		// 要循环显示的点
		ImageView imgview = null;
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.guide_dot_layout);
		// An alpha of 200 out of 255 gives a mostly opaque grey behind the dots.
		linearLayout.setBackgroundColor(Color.argb(200, 135, 135, 152));
		for (int i = 0; i < imageIds.size(); i++) {
			imgview = new ImageView(KMyImageGuideActivity.this);
			// Only dot 0 starts selected; onPageSelected moves the selection later.
			if (i == 0) {
				imgview.setBackgroundResource(R.drawable.guide_dot_selected);
			} else {
				imgview.setBackgroundResource(R.drawable.guide_dot_normal);
			}
			linearLayout.addView(imgview);
		}
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		gallery.setOnItemSelectedListener(new GallerySelectListener(this));
	}
	
	@Override
	protected final void initView() {
		// The container is looked up only once, but contentView is inflated again on every call.
		if (titleBarLayout == null)
			titleBarLayout = (LinearLayout) findViewById(R.id.title_bar_container);
		contentView = this.getLayoutInflater().inflate(R.layout.title_bar, (ViewGroup) this.getWindow().getDecorView(), false);
		
		TextView titleText = (TextView) contentView.findViewById(R.id.title_text);
		titleText.setText("操作索引");
		Button backbtn = (Button) contentView.findViewById(R.id.title_back_button);
		// On first run the back button is hidden, so onBackKey is the only way back. Otherwise the
		// button is wired to onBackKey.
		if (AppConfig.isFirstRun()) {
			if (backbtn != null) {
				backbtn.setVisibility(View.GONE);
			}
		} else {
			backbtn.setOnClickListener(new GuideBackListener(this));
		}
		Button nextbtn = (Button) contentView.findViewById(R.id.title_right_button);
		if (nextbtn != null) {
			nextbtn.setVisibility(View.GONE);
		}
		setTitleView(contentView);
	}
	
	@Override
	public final void onBackKey() {
		if (AppConfig.isFirstRun()) {
			// Finishes this screen before calling goHome.
			finish();
			KActivityMgr.goHome();
		} else {
			KActivityMgr.goBack(this);
		}
	}
	
	@Override
	public final void onGuideFinish() {
	}
	
	@Override
	public final void onPageSelected(int position) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.guide_dot_layout);
		// selectedPosition is the inherited index of the dot marked last. If either index has no
		// child, the method returns and leaves the dots and selectedPosition unchanged.
		View oldView = linearLayout.getChildAt(selectedPosition);
		View nowView = linearLayout.getChildAt(position);
		if (oldView == null || nowView == null)
			return;
		ImageView oldImageView = (ImageView) oldView;
		ImageView nowImageView = (ImageView) nowView;
		
		oldImageView.setBackgroundResource(R.drawable.guide_dot_normal);
		nowImageView.setBackgroundResource(R.drawable.guide_dot_selected);
		this.selectedPosition = position;
	}
	

	GuideGallery gallery;
	List<Integer> imageIds;
	LinearLayout titleBarLayout;

	/** The title's back button. */
	static final class GuideBackListener implements View.OnClickListener {
		private final KMyImageGuideActivity activity;

		GuideBackListener(KMyImageGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/** A tap on the last image ends the guide. */
	static final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
		private final KMyImageGuideActivity activity;

		GalleryItemClickListener(KMyImageGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With three images, position 5 gives 5 % 3 = 2, the last index, so the guide
			// finishes. Position 4 gives 1 and does nothing.
			if (position % activity.imageIds.size() == activity.imageIds.size() - 1)
				finishGuide(activity);
		}
	}

	/** The shown image moves the dots. */
	static final class GallerySelectListener implements AdapterView.OnItemSelectedListener {
		private final KMyImageGuideActivity activity;

		GallerySelectListener(KMyImageGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The modulo maps the gallery position onto a dot index. With three images, position 4
			// selects dot 1.
			activity.onPageSelected(position % activity.imageIds.size());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
