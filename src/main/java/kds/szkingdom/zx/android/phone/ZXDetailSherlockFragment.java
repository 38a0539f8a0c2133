/*
 * Web-based news page. onViewCreated sets up the WebView's settings, installs an optional client
 * and attaches a JavascriptObjectDetail bridge that carries the web title, then loads getUrl().
 * The menu callback adds a switch between normal and larger WebView text. share links to the
 * current URL reported by the bridge, so it needs onViewCreated to have created the bridge first.
 */
package kds.szkingdom.zx.android.phone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.view.Menu;
import com.fennovik.android.phone.share.KdsSharePopMenu;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsTextSizeSlipButton;
import com.fennovik.modeZX.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;
import kds.szkingdom.zx.android.util.JavascriptObjectDetail;

/**
 * 描述 ：资讯更多详细界面 
 */
public class ZXDetailSherlockFragment extends WebkitSherlockFragment {
	private KdsSharePopMenu share;

	private WebViewClient mWebViewClient;
	private KdsTextSizeSlipButton ksb_script_size_switch;
	private Object javascriptObject;
	
	private JavascriptObjectDetail javascriptObjectDetail;
	
	private String name ;
	private int[] OnOffColor = new int[] {
			SkinManager.getColor("zxSlipBgColor"),
			SkinManager.getColor("zxSlipBgColor") };
	

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Registers this WebView's settings with the BrowserSettings singleton as an observer.
		BrowserSettings.getInstance().addObserver(mKdsWebView.getSettings());
		// 请求打开WebView支持缩放模式
		mKdsWebView.getSettings().setSupportZoom(true);
		mKdsWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// When the field is null, setWebViewClient is not called here.
		if (mWebViewClient != null) {
			mKdsWebView
					.setWebViewClient(mWebViewClient);
		}
		
		javascriptObjectDetail = new JavascriptObjectDetail(this);
		javascriptObjectDetail.setTitle(getWebTitle());
		// The bridge is added before loadUrl, because WebView exposes an added interface to
		// scripts only from the next page load onward.
		mKdsWebView.addJavascriptInterface(javascriptObjectDetail,
				javascriptObjectDetail.getInterfaceName());
		
		getKdsWebView().loadUrl(getUrl());
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		Logger.d("ZXDetailSherlockFragment", "---local url>>>"+getUrl());
		// Shows the bottom bar, where KdsZXDetailSherlockFragment hides it.
		mActionBar.showBottomBar();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getSherlockActivity().getSupportActionBar().setMenuLayout(
				R.layout.kds_actionbar_script_size_setting,
				new ActionBarView.OnCompleteMenuLayoutListener() {
					@Override
					public void onCompleted(View view) {
						// 设置大小开关
						ksb_script_size_switch = (KdsTextSizeSlipButton) view
								.findViewById(R.id.ksb_script_size_switch);
						ksb_script_size_switch.setOnOffBackground(OnOffColor);
						// Chooses the paint colour from the switch's current selected state before
						// the listener is attached.
						if (ksb_script_size_switch.isSelected()) {
							ksb_script_size_switch
									.setTextPaintColor(SkinManager.getColor("zxSlipTextSelectedColor"));
						} else {
							ksb_script_size_switch
									.setTextSmallPaintColor(SkinManager.getColor("zxSlipTextUnSelectedColor"));
						}
						ksb_script_size_switch
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@SuppressLint("NewApi")
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										// Checked uses LARGER text and unchecked goes back to
										// NORMAL, the same size set in onViewCreated.
										if (isChecked) {
											mKdsWebView.getSettings()
													.setTextSize(
															WebSettings.TextSize.LARGER);
										} else {
											mKdsWebView.getSettings()
													.setTextSize(
															WebSettings.TextSize.NORMAL);// 使用默认字号
										}
									}
								});
					}
				});

	}

	public void share(View view) {
		
		String curUrl = javascriptObjectDetail.getCurrentUrl();
		
		Logger.d("HQZXDetailFragment", ">>>>share to url>>>>" + curUrl);
		
		// An empty URL from the bridge gives a toast and no share menu.
		if(StringUtils.isEmpty(curUrl)){
			KdsToast.showMessage(mActivity, "获取链接失败，请稍后再试！");
			return;
		}
		
		// A new popup is created on each call and kept in the field.
		share = new KdsSharePopMenu(mActivity);
		share.setUrl(curUrl);
		share.showAtLocation(view);
	}

	public interface OnJSChanged {

	}
}
