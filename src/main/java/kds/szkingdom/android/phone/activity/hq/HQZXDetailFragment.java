/*
 * Shows a quotes news-detail page in the web view held by the base fragment. When the view is
 * created it registers the web settings with BrowserSettings, turns on zoom, installs any client
 * given earlier through setWebViewClient, exposes a JavascriptObjectDetail bridge and loads the
 * fragment's URL. An action-bar switch moves the page text between normal and larger sizes.
 * share() opens a share menu for the URL reported by the JS bridge.
 */
package kds.szkingdom.android.phone.activity.hq;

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
import kds.szkingdom.zx.android.phone.BrowserSettings;
import com.fennovik.framework.view.KdsTextSizeSlipButton;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.util.JavascriptObjectDetail;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;

/**
 * 行情 资讯详细信息内容页
 */
public class HQZXDetailFragment extends WebkitSherlockFragment {
	/**判断JS返回*/
	public interface OnJSChanged{
	}
	
	private WebViewClient mWebViewClient;
	private String name;
	/**
	 * Both the on and off backgrounds use the same skin color.
	 */
	private int[] OnOffColor = new int[] { SkinManager.getColor("zxSlipBgColor"), SkinManager.getColor("zxSlipBgColor")};
	private KdsSharePopMenu share; // 分享
	private JavascriptObjectDetail javascriptObjectDetail;
	private Object javascriptObject;
	
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		BrowserSettings.getInstance().addObserver(this.mKdsWebView.getSettings());
		this.mKdsWebView.getSettings().setSupportZoom(true);
		this.mKdsWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		
		// The client is applied only here, so setWebViewClient must be called before the view is
		// created to have any effect.
		if(mWebViewClient != null)
			this.mKdsWebView.setWebViewClient(mWebViewClient);
		
		this.javascriptObjectDetail = new JavascriptObjectDetail(this);
		this.javascriptObjectDetail.setTitle(this.getWebTitle());
		// The bridge gets its title before it is exposed, and pages reach it under the name
		// returned by getInterfaceName.
		this.mKdsWebView.addJavascriptInterface(javascriptObjectDetail, javascriptObjectDetail.getInterfaceName());
		this.getKdsWebView().loadUrl(this.getUrl());
	}
	
	public void setWebViewClient(WebViewClient client){
		this.mWebViewClient = client;
	}
	
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		Logger.d("HQZXDetailFragment", "---local url>>>" + super.getUrl());
		// The bottom bar is hidden when the URL is empty or contains any of the three
		// stock-specific markers. For example, a URL containing "geguNews" hides it, and any other
		// non-empty URL shows it.
		if (StringUtils.isEmpty(super.getUrl()) || super.getUrl().contains("geguGonggao") || super.getUrl().contains("geguNews") || super.getUrl().contains("geguYanBao"))
			mActionBar.hideBottomBar();
		else
			mActionBar.showBottomBar();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		getSherlockActivity().getSupportActionBar().setMenuLayout(R.layout.kds_actionbar_script_size_setting, new ActionBarView.OnCompleteMenuLayoutListener() {
			@Override
			public void onCompleted(View custom) {
				final KdsTextSizeSlipButton ksb_script_size_switch = (KdsTextSizeSlipButton) custom.findViewById(R.id.ksb_script_size_switch);
				ksb_script_size_switch.setOnOffBackground(OnOffColor);
				// The initial text color depends on the switch's selected state when the layout
				// finishes.
				if(ksb_script_size_switch.isSelected()){
					ksb_script_size_switch.setTextPaintColor(SkinManager.getColor("zxSlipTextSelectedColor"));
				}else{
					ksb_script_size_switch.setTextSmallPaintColor(SkinManager.getColor("zxSlipTextUnSelectedColor"));
				}
				ksb_script_size_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checked means larger text and unchecked means normal text, which is the
						// same size set in onViewCreated.
						if(isChecked){
							mKdsWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
						}else{
							mKdsWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
						}
					}
				});
			}
		});
	}
	
	public void share(android.view.View v){
		// The URL comes from the JS bridge rather than getUrl(), so it follows what the page last
		// reported. An empty value only shows a toast.
		String curUrl = javascriptObjectDetail.getCurrentUrl();
		Logger.d("HQZXDetailFragment", ">>>>share to url>>>>" + curUrl);
		if(StringUtils.isEmpty(curUrl)){
			KdsToast.showMessage(mActivity, "获取链接失败，请稍后再试！");
		}else{
			// A new share menu is built on every call that has a URL.
			share=new KdsSharePopMenu(mActivity);
			share.setUrl(curUrl);
			share.showAtLocation(v);
		}
	}
}
