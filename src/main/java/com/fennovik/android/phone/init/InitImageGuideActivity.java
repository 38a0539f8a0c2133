/*
 * Builds the first-run guide screen entirely in code: a vertical layout with a ViewPager of the
 * guide pictures taking the spare height, then the guide text and an enter button. The button only
 * calls finish. The overridden finish records the first run as done before the activity closes.
 * Any close that goes through finish, not only the button, therefore stores the flag.
 */
package com.fennovik.android.phone.init;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

/**
 * The first-run guide: its pictures one a page, then the text and the enter button. Leaving it marks
 * the first run done (user_data/key_help_on_first 0), so the splash goes on to the stations and the
 * guide is not shown again.
 */
public class InitImageGuideActivity extends Activity {
	/**
	 * Each entry becomes one pager page. getCount and instantiateItem both read this array, so
	 * adding a drawable here adds a page with no other change.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_image_1, R.drawable.guide_image_2, R.drawable.guide_image_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		ViewPager pages = new ViewPager(this);
		pages.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so a page matches
				// a view only when they are the same object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(InitImageGuideActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The pager passes positions from 0 to getCount minus 1, so this index always
				// stays inside GUIDE_IMAGES.
				image.setImageResource(GUIDE_IMAGES[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Height 0 with weight 1 gives the pager all the height left over after the text and the
		// button.
		root.addView(pages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		TextView text = new TextView(this);
		text.setText(Res.getString(R.string.kds_guide_text));
		root.addView(text);
		Button enter = new Button(this);
		enter.setText(Res.getString(R.string.kds_guide_enter));
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(enter);
		setContentView(root);
	}

	@Override
	public void finish() {
		// Both the preference and SysConfigs are updated before super.finish, so the guide is
		// marked as seen by the time the activity goes away.
		SharedPreferenceUtils.setPreference("user_data", "key_help_on_first", 0);
		SysConfigs.setDisplayHelpOnFirst(false, true);
		super.finish();
	}
}
