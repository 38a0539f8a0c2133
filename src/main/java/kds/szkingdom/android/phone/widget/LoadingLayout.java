/*
 * Overlay that shows a loading, empty or error state over content and hides itself once data has
 * arrived. The background drawable is picked from the skin type once, at construction, while the
 * loading message is chosen from network connectivity each time loading() runs. The state methods
 * work by switching this view's own visibility and title text.
 */
package kds.szkingdom.android.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovik.commons.utils.NetUtils;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;

public class LoadingLayout extends FrameLayout {
	private TextView mTitle;
	private ProgressBar mProgressBar;
	private Context context;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.kds_hq_progress_loading_layout, this, true);
		// Only the white and black skins get a loading background here; any other skin type leaves
		// the background as it was.
		if (SkinManager.getCurSkinType().equals("WHITE_SKIN")) {
			setBackgroundResource(R.drawable.kds_hq_loading_shap2);
		} else if (SkinManager.getCurSkinType().equals("BLACK_SKIN")) {
			setBackgroundResource(R.drawable.kds_hq_loading_shap);
		}
		mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		mTitle = (TextView) findViewById(R.id.title);
	}

	public void loading() {
		setVisibility(View.VISIBLE);
		setProgressBarVisibility(View.VISIBLE);
		// Connectivity is checked at call time, so with no network the overlay asks the user to
		// check the connection instead of saying data is loading.
		if(NetUtils.isNetworkConnected(context)){
			setTitle("数据正在加载中...");
		}else{
			setTitle("请检查您的网络连接...");
		}
	}

	/**
	 * Leaves the title as it was last set, so the error state shows whatever message the previous
	 * call wrote.
	 */
	public void loadError() {
		setVisibility(View.VISIBLE);
		setProgressBarVisibility(View.GONE);
	}

	public void loadNone() {
		setVisibility(View.VISIBLE);
		setProgressBarVisibility(View.GONE);
		setTitle("暂无数据...");
	}

	public void loadOKForGone() {
		setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		// Only the white skin overrides the text colour, to a dark grey; other skins keep the
		// colour from the layout.
		if (SkinManager.getCurSkinType().equals("WHITE_SKIN"))
			mTitle.setTextColor(0xff434343);
	}

	// The progress bar is always kept hidden, whatever visibility is requested
	public void setProgressBarVisibility(int visibility) {
		mProgressBar.setVisibility(View.GONE);
	}

}
