/*
 * Hosts a web page in a WebView, shows a centred spinner until it first finishes loading, and
 * exposes a JavaScript bridge named "phone" so page scripts can open a multi-image picker, the
 * camera, an external account-opening screen or a login/trading screen. Native code talks back to
 * the page by loading javascript: URLs in resetUrl and callSetImg. The camera path keeps its
 * output file in mTmpFile, which getmTmpFile exposes. Back navigation walks the WebView history
 * except on pages treated as home.
 */
package me.nereo.multiimageselector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import java.io.File;

import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivityFragment extends WebkitSherlockFragment {
	
	/**
	 * Created in onViewCreated and hidden once loading progress reaches 100.
	 */
	private ProgressBar mProgress = null;

	/**
	 * Returns null until startPhone has run with a camera app available; each later capture
	 * replaces it with a new file.
	 */
	public File getmTmpFile() {
		return mTmpFile;
	}

	// 拍照后的图片存储地址
	private File mTmpFile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	@SuppressLint("NewApi")
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The bar is added to the activity's content root rather than the fragment's view, so it
		// sits centred over the whole screen; createProgressBar returns it hidden, hence the
		// explicit VISIBLE.
		mProgress = createProgressBar(getActivity(), null);
		mProgress.setVisibility(View.VISIBLE);
		// Each @JavascriptInterface method becomes callable from page script as
		// phone.methodName(); registering before loadUrl makes the bridge visible to the first
		// page loaded.
		mKdsWebView.addJavascriptInterface(new Object() {
			// 选择图片
			@JavascriptInterface
			public void startPhotoAlbum() {
				Log.e("----------------------------------------------->>>>",
						"进入调用方法");
				Intent intent = new Intent(getActivity(),
						MultiImageSelectorActivity.class);
				// 是否显示调用拍照功能
				intent.putExtra("show_camera",
						true);
				// 最大选择数量
				intent.putExtra(
						"max_select_count",
						9);
				// 选择模式
				intent.putExtra(
						"select_count_mode",
						0);
				Log.e("====================", getActivity().getLocalClassName());
				// Started from the activity, not the fragment, so the result for request code 2
				// arrives in the activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent,
						2);

			}

			@JavascriptInterface
			public void startPhone() {
				// 拍照我们用到Action常量值：MediaStore.ACTION_IMAGE_CAPTURE
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// resolveActivity returns null when no installed app handles image capture; then
				// only the toast is shown and no file is created.
				if (cameraIntent
						.resolveActivity(getActivity().getPackageManager()) != null) {
					// The file must exist before launch so its URI can go into EXTRA_OUTPUT, where
					// the camera writes the full-size image.
					mTmpFile = FileUtils.createTmpFile(getActivity());
					Uri imageUri;
					imageUri = Uri.fromFile(mTmpFile);
					// 这个属性是用来设置拍照保存图片的地址，应该在startActivityForResult之前设置，因为该属性后面会用到。
					// 在拍照结束后获取图片时候会用到，直接从这个保存的地址里面取图片显示
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

					// 100代表拍照请求码，拍照结束后给判断用
					startActivityForResult(cameraIntent, 100);
				} else {
					Toast.makeText(getActivity(), R.string.msg_no_camera,
							Toast.LENGTH_SHORT).show();
				}
			}

			@JavascriptInterface
			public void selfOpenAccountClicked() {
				// An explicit component in another package; if that app or activity is not
				// installed, startActivity throws ActivityNotFoundException.
				String packageName = "cyvolio.fennovik.android.phone";
				String className = "com.jalvirex.android.ui.OpenMainActivity";
				ComponentName cn = new ComponentName(packageName, className);
				Intent intent = new Intent();
				intent.setComponent(cn);
				getActivity().startActivity(intent);
			}

			@JavascriptInterface
			public void loadRegist() {
				// Guests go to the login screen with request code 4, tagged "from" =
				// "selfservice"; logged-in users go on to the trading screen with request code 3.
				if (KdsUserAccount.isGuest()) {
					Bundle bundle = new Bundle();
					bundle.putString("from", "selfservice");
					// mActivity is cast to ISubTabView, so the host activity must implement it or
					// this throws ClassCastException.
					KActivityMgr.switchWindowForResult((ISubTabView) mActivity,
							"kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity",
							bundle, 4,
							false);
				} else {
					String onInterfaceA_loginAccount = KdsSysConfig.onInterfaceA_loginAccount;
					String onInterfaceA_loginPassword = KdsSysConfig.onInterfaceA_loginPassword;
					// The trading screen opens only when both stored credentials are empty; if
					// either is set, nothing happens.
					if (StringUtils.isEmpty(onInterfaceA_loginAccount)
							&& StringUtils.isEmpty(onInterfaceA_loginPassword)) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"url",
								Res.getString(R.string.mode_jy_ptjy_login));
						bundle.putInt("hasRefresh", 1); // 是否有刷新框架
						bundle.putString(
								"KeyFunType",
								"KDS_EX_SHORTCUT");
						KActivityMgr
								.switchWindowForResult(
										(ISubTabView) mActivity,
										"kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiModeActivity",
										bundle, 3,
										false);
					}
				}
			};
		}, "phone");
		getKdsWebView().loadUrl(getUrl());

		mKdsWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner is only ever hidden here and never shown again on later page loads.
				if (newProgress == 100) {
					mProgress.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Stores the view's current title, which backHomeCallBack later restores to the
				// action bar.
				setWebTitle(view.getTitle());

			}

		});
	}

	/**
	 * 登录后重新登录加载登录状态
	 * 
	 * @param obj
	 */
	public void resetUrl(JSONObject obj) {
		try {
			// Example: fundAccount "123" and password "a b" produce
			// app_callback('{fundAccount:"123",password:"ab"}'), because \s* strips all whitespace
			// from the password. A missing key throws JSONException, so nothing loads, yet resume
			// reloading is still turned off below.
			getKdsWebView().loadUrl(
					"javascript:app_callback('{" + "fundAccount:\""
							+ obj.getString("fundAccount") + "\","
							+ "password:\""
							+ obj.getString("password").replaceAll("\\s*", "")
							+ "\"}');");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setIsResumeLoad(false);
	}

	public void callSetImg(String img) {
		// A null or empty img loads nothing; either way resume reloading is turned off.
		if (!TextUtils.isEmpty(img)) {
			getKdsWebView().loadUrl("javascript:setImg('" + img + "');");
		}
		setIsResumeLoad(false);
	}

	@Override
	public void backHomeCallBack() {
		Logger.d("tag", "backHomeCallBack url = " + getKdsWebView().getUrl());
		// Home pages hand control to the superclass even if WebView history exists; otherwise one
		// history step is popped and the title restored.
		if (isBackHome()) {
			super.backHomeCallBack();
		} else if (getKdsWebView().canGoBack()) {
			getKdsWebView().goBack();
			mActionBar.setTitle(getWebTitle());
			mActionBar.setSubtitle(null);
		} else {
			super.backHomeCallBack();
		}
	}

	public boolean isBackHome() {
		String currentUrl = getKdsWebView().getUrl();
		// Plain substring checks on the current URL; a null URL, as before anything loads, gives
		// false.
		if ((currentUrl != null && currentUrl.contains("IndexAction"))
				|| (currentUrl != null && currentUrl
						.contains("userCenter/login.html"))
				|| (currentUrl != null && currentUrl
						.contains("userCenter/order.html"))
				|| (currentUrl != null && currentUrl.contains("finan/detail"))) {
			return true;
		} else {
			return false;
		}
	}

	private ProgressBar createProgressBar(Activity activity, Drawable customIndeterminateDrawable) {
		// Expects the activity's content root to be a FrameLayout, so that the gravity set below
		// takes effect.
		FrameLayout rootContainer = (FrameLayout) activity.findViewById(android.R.id.content);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;

		ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		progressBar.setLayoutParams(lp);
		// With null, as onViewCreated passes, the default small spinner graphic is kept.
		if (customIndeterminateDrawable != null) {
			progressBar.setIndeterminateDrawable(customIndeterminateDrawable);
		}

		rootContainer.addView(progressBar);

		return progressBar;
	}
}
