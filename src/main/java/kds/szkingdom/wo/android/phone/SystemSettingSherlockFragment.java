/*
 * Builds a settings screen from the JSON page config held by OtherPageConfigsManager. It reads the
 * group list under "KDS_SystemSet_FunctionList", then each group's items, drops items that
 * isHasFunction rejects, and adds a title plus one row per remaining item. Slider rows for quote
 * refresh and trade timeout write straight into KdsSysConfig; every other row goes through
 * MyOnClickListener, which dispatches on functionCode to screens, popups, cache clearing, the
 * upgrade check or a web page. Choosing a language or skin changes that setting and then rebuilds
 * the whole list through initConfigItemView, which also recreates the popups. The upgrade check
 * compares the server and client versions before offering a DownloadService download.
 */
package kds.szkingdom.wo.android.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.init.InitImageGuideActivity;
import com.fennovik.android.phone.service.DownloadService;
import com.fennovik.android.phone.timer.JYTimer;
import com.fennovik.android.phone.timer.RZRQ_JYTimer;
import com.fennovik.android.phone.utils.HQRefreshtimeUtil;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.widget.KdsDialog;
import com.fennovik.android.phone.widget.KdsSureDialog;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.commons.android.fileutil.FileSystem;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.PreferenceItemBottomView;
import com.fennovik.modeWO.android.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.abs.graphics.shapes.BorderShapeDrawable;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.ThemeInfo;
import kds.szkingdom.commons.android.tougu.TouguShowH5Activity;
import kds.szkingdom.wo.android.util.CacheUtils;
import kds.fennovik.wo.android.phone.AboutUsActivity;
import kds.fennovik.wo.android.phone.PushSettingSherlockFragment;
import kds.fennovik.wo.android.phone.RiskWarningActivity;
import kds.fennovik.wo.android.phone.ServerSelectFragment;
import kds.fennovik.wo.android.widget.KdsTimeSetProgressItemView;

/**
 * 主要做了一些设置，其中包括帮助，清理缓存，切换服务器等，如果需要扩展其他功能，可以直接添加到业务配置里面，能过程序会自动读取业务配置
 */
public class SystemSettingSherlockFragment extends BaseSherlockFragment {

	/**
	 * Container that initConfigItemView clears and refills on every rebuild.
	 */
	private LinearLayout ll_parent;
	private CacheUtils mCacheUtils;
	private String skinTypeKey;
	/**
	 * Root view of the fragment, used as the anchor when the language and skin popups are shown.
	 */
	private View parentView;

	/**
	 * Language popup; it is created in initSettingItem only when a language item is configured,
	 * and MyOnClickListener shows it.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Skin popup; it is recreated on every rebuild when a skin item is configured, and skinChange
	 * dismisses it.
	 */
	private PopupWindow mSkinWindow;
	private LanguageUtils languageUtils;
	/**
	 * SecOnClickListener compares the clicked view by identity against these two fields, which are
	 * reassigned on each rebuild.
	 */
	private TextView txt_simplified;
	private TextView txt_traditional;

	/**
	 * Kept so the clean-cache confirm dialog can refresh the size shown on this row.
	 */
	private PreferenceItemBottomView pibv_clear_cache;
	private PreferenceItemBottomView pibv_risk_warning;
	private PreferenceItemBottomView pibv_version_upgrade;

	private ServerSelectFragment mServerSelectFragment;
	private PushSettingSherlockFragment mPushSettingSherlockFragment;
	private View popView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without attaching (false), leaving the framework to attach the returned view.
		return inflater.inflate(R.layout.kds_system_setting_layout, container, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
		parentView = view;
		// Used later by the clean-cache confirm dialog to clear the WebView cache.
		mCacheUtils = new CacheUtils(mActivity);
		initConfigItemView(ll_parent);
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		// Restores the default title and hides the bottom bar each time the fragment is shown
		// again.
		mActionBar.resetTitleToDefault();
		mActionBar.hideBottomBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the settings title back on each resume.
		mActionBar.setTitle(Res.getString(R.string.kds_wo_systemsetting_systemsetting));

	}

	@SuppressLint("NewApi")
	private void initConfigItemView(ViewGroup parent) {
		mActionBar.setTitle(Res.getString(R.string.kds_wo_systemsetting_systemsetting));
		// Clearing first keeps a rebuild after a language or skin change from duplicating rows.
		// Rows are added to parent, and every caller here passes ll_parent, so both refer to the
		// same view.
		ll_parent.removeAllViews();
		// With no config, or an empty one, the screen stays blank apart from the title.
		if (OtherPageConfigsManager.getInstance().getConfig() == null || OtherPageConfigsManager.getInstance().getConfig().equals("")) {
			return;
		}

		// Each group map carries its own functionCode, which is then used as the key of that
		// group's item array in the same config.
		List<Map<String, String>> KDS_SystemSet_FunctionList = JsonConfigsParser.getJsonConfigInfo(
				OtherPageConfigsManager.getInstance().getConfig(), "KDS_SystemSet_FunctionList",
				new String[] { "functionCode", "simpleName", "traditionalName" });
		for (Map<String, String> map : KDS_SystemSet_FunctionList) {
			String fun_key = map.get("functionCode");

			// Items also carry webUrl and webViewLoginFlag, which isHasFunction and the web
			// fallback in MyOnClickListener read.
			List<Map<String, String>> KDS_SystemSet_FunctionListItem = JsonConfigsParser.getJsonConfigInfo(
					OtherPageConfigsManager.getInstance().getConfig(), fun_key, new String[] {
							"functionCode", "simpleName", "traditionalName", "webUrl", "webViewLoginFlag" });
			// Rejected items are collected here and removed after the loop, because removing them
			// inside the for-each loop would throw ConcurrentModificationException.
			List<Map<String, String>> deMapList = new ArrayList<Map<String, String>>();

			for (Map<String, String> itemMap : KDS_SystemSet_FunctionListItem) {

				if (!isHasFunction(itemMap)) {
					// The warning toast appears only in debug mode; in a normal build the item is
					// dropped silently.
					if (Logger.getDebugMode()) {
						Toast.makeText(
								mActivity,
								new StringBuilder("[debug]:该版本不支持[ ").append(itemMap.get("simpleName"))
										.append(" ]或中台配置错误！").toString(), Toast.LENGTH_LONG).show();
					}
					deMapList.add(itemMap);
				}
			}
			for (Map<String, String> deMap : deMapList) {
				if (deMap != null)
					KDS_SystemSet_FunctionListItem.remove(deMap);
			}

			// A group whose items were all filtered out gets no title and adds nothing to the
			// screen.
			if (KDS_SystemSet_FunctionListItem.size() > 0) {
				// 创建标题
				TextView titleTextView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.kds_wo_setting_title, null);
				titleTextView
						.setText((LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map.get("traditionalName") : map.get("simpleName")));
				parent.addView(titleTextView);
			}
			// 动态读取配置信息添加设置项Item
			for (Map<String, String> itemMap : KDS_SystemSet_FunctionListItem) {

				View childView;
				// These two codes get a slider row with no click listener. Every other code gets a
				// clickable row whose listener holds this item's map.
				if (itemMap.get("functionCode").equals("SystemSet_BaseSet_HQRefresh")
						|| itemMap.get("functionCode").equals("SystemSet_BaseSet_TradeOutTime")) {
					final KdsTimeSetProgressItemView ktspiv_hq_refresh_time = new KdsTimeSetProgressItemView(mActivity);
					ktspiv_hq_refresh_time
							.setTitleText(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? itemMap.get("traditionalName") : itemMap
									.get("simpleName"));
					ktspiv_hq_refresh_time.setVisibilityLeftIcon(View.GONE);
					ktspiv_hq_refresh_time.setTitleTextColor(Res.getColor(R.color.text_gray));
					childView = ktspiv_hq_refresh_time;
					parent.addView(ktspiv_hq_refresh_time);
				} else {
					final PreferenceItemBottomView preferenceItemBottomView = new PreferenceItemBottomView(mActivity);
					preferenceItemBottomView
							.setTitleText(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? itemMap.get("traditionalName") : itemMap
									.get("simpleName"));
					preferenceItemBottomView.setVisibilityLeftIcon(View.GONE);
					preferenceItemBottomView.setTitleTextColor(Res.getColor(R.color.text_gray));
					preferenceItemBottomView.setOnClickListener(new MyOnClickListener(itemMap));
					childView = preferenceItemBottomView;
					parent.addView(preferenceItemBottomView);
				}

				// initSettingItem casts childView according to functionCode, so the view type
				// chosen above must match the cast made there.
				initSettingItem(childView, itemMap);

			}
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
		// 行情刷新间隔
		Map<String, String> hq_map_value = new HashMap<String, String>();
		hq_map_value.put("type", "SystemSet_BaseSet_HQRefresh");
		KdsAgentMgr.onEventValue(mActivity, "mode_wo_SystemSet_BaseSet_HQRefresh", hq_map_value, KdsSysConfig.hqRefreshTimes);
		// 交易超时
		Map<String, String> jy_map_value = new HashMap<String, String>();
		jy_map_value.put("type", "SystemSet_BaseSet_TradeOutTime");
		KdsAgentMgr.onEventValue(mActivity, "mode_wo_SystemSet_BaseSet_TradeOutTime", jy_map_value, KdsSysConfig.getJyOutTime());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi") private void initSettingItem(View childView, final Map<String, String> itemMap) {
		if (itemMap.get("functionCode").equals("SystemSet_BaseSet_HQRefresh")) {
			final KdsTimeSetProgressItemView ktspiv_hq_refresh_time = (KdsTimeSetProgressItemView) childView;
			// The slider's maximum is 30, and its start value is the stored interval divided by
			// 1000 with truncation. For example, 5000 gives 5 and 2500 gives 2.
			ktspiv_hq_refresh_time.setMaxAndDefault(30, KdsSysConfig.hqRefreshTimes / 1000 , Res.getString(R.string.kds_wo_systemsetting_unit_second));

			ktspiv_hq_refresh_time.setOnChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Runs only when the finger is lifted, not while dragging. A progress of 7
					// stores 7000 in KdsSysConfig, and the raw 7 is also passed to
					// HQRefreshtimeUtil.
					int progress = seekBar.getProgress();
					KdsSysConfig.setHqRefreshTimes(progress * 1000);
					HQRefreshtimeUtil mHQRefreshtimeUtil = new HQRefreshtimeUtil(mActivity);
					mHQRefreshtimeUtil.setHQRefreshOuttime(seekBar.getProgress());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Updates the seconds label while the slider moves, before anything is saved.
					ktspiv_hq_refresh_time.setTextForRightTextView(progress, Res.getString(R.string.kds_wo_systemsetting_unit_second));
				}
			});
		} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_TradeOutTime")) {
			final KdsTimeSetProgressItemView ktspiv_jy_outtime_time = (KdsTimeSetProgressItemView) childView;
			// Converts the stored timeout to whole minutes for the slider. For example, 900000 /
			// 60000 = 15.
			ktspiv_jy_outtime_time.setMaxAndDefault(30, KdsSysConfig.getJyOutTime() / (60 * 1000), Res.getString(R.string.kds_wo_systemsetting_unit_minute));

			ktspiv_jy_outtime_time.setOnChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

					// The raw minute value from the slider is handed to setJyOutTimes, and then
					// both trade timers are reset.
					KdsSysConfig.setJyOutTimes(seekBar.getProgress());

					Logger.d("定时器", "普通交易-定时重置");
					JYTimer.getInstance().reset();

					Logger.d("定时器", "融资融券-定时重置");
					RZRQ_JYTimer.getInstance().reset();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					ktspiv_jy_outtime_time.setTextForRightTextView(progress, Res.getString(R.string.kds_wo_systemsetting_unit_minute));
				}
			});
		} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_SwithSite")) {

		} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_Language")) {
			// The right-hand text shows the current language. A locale other than the Chinese
			// variants checked here leaves the text unset.
			PreferenceItemBottomView pibv_language_setting = (PreferenceItemBottomView) childView;
			languageUtils = new LanguageUtils(mActivity);
			if (LanguageUtils.getCurLanguage().equals(Locale.SIMPLIFIED_CHINESE) || LanguageUtils.getCurLanguage().equals(Locale.CHINA)
					|| LanguageUtils.getCurLanguage().equals(Locale.CHINESE)) {
				pibv_language_setting.setRightText("简体中文");
			} else if (LanguageUtils.getCurLanguage().equals(Locale.TRADITIONAL_CHINESE)) {
				pibv_language_setting.setRightText("繁體中文");
			}
			// Popup content is inflated again on each rebuild. Both entries share a listener class
			// and are told apart by view identity.
			popView = LayoutInflater.from(mActivity).inflate(R.layout.kds_language_setting_pop_layout,
					null);
			txt_simplified = (TextView) popView.findViewById(R.id.txt_simplified_chinese);
			txt_simplified.setOnClickListener(new SecOnClickListener());
			txt_traditional = (TextView) popView.findViewById(R.id.txt_traditional_chinese);
			txt_traditional.setOnClickListener(new SecOnClickListener());

			// The eight radii are the x and y values for four corners, so every corner gets a
			// radius of 10. The border is grey with a width of 2, and the paint below fills it
			// with white.
			ShapeDrawable mDrawable = new BorderShapeDrawable(new RoundRectShape(new float[] {
					10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f }, null, null), 0xffc5c5c5, 2f);
			mDrawable.getPaint().setColor(0xFFFFFFFF);

			mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			mPopupWindow.setBackgroundDrawable(mDrawable);
			// Making the popup focusable and touchable outside, with a background drawable set,
			// lets a tap outside it dismiss it.
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
		} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_CleanCashe")) {
			pibv_clear_cache = (PreferenceItemBottomView) childView;
			try {
				// Shows the size of the app cache directory; if that fails, the right-hand text
				// stays unset.
				pibv_clear_cache.setRightText(CacheUtils.getCacheSize(mActivity.getCacheDir()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_Skin")) {
			PreferenceItemBottomView pibv_Skin_setting = (PreferenceItemBottomView) childView;
			ShapeDrawable mDrawable = new BorderShapeDrawable(new RoundRectShape(new float[] {
					10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f }, null, null), 0xffc5c5c5, 2f);
			mDrawable.getPaint().setColor(0xFFFFFFFF);
			LinearLayout skinView = (LinearLayout) LayoutInflater.from(mActivity)
					.inflate(R.layout.kds_skin_setting_pop_layout, null);

			// 添加皮肤种类
			List<ThemeInfo> themeList = SkinManager.getThemeList(mActivity);
			// Reads the current skin's display name from the SkinName key of its asset config
			// file.
			String config = FileSystem.getFromAssets(mActivity, "themeFolder/" + SkinManager.getCurSkinType() + "/config");
			ThemeInfo ti = new ThemeInfo();
			ti.name = JsonConfigsParser.getSimpleJson(config, "SkinName");
			pibv_Skin_setting.setRightText(ti.name);
			// Adds one entry per theme, with a 2-pixel divider between neighbours but none after
			// the last. Three themes give three entries and two dividers.
			for (int i = 0; i < themeList.size(); i++) {
				TextView itemView = (TextView) LayoutInflater.from(mActivity).inflate(
						R.layout.kds_wo_skin_setting_item, null);
				itemView.setText(themeList.get(i).name);
				skinView.addView(itemView);
				// Each entry's listener carries its theme key to skinChange.
				itemView.setOnClickListener(new SkinSecOnClickListener(themeList.get(i).key));

				if (i != themeList.size() - 1) {
					View divider = new View(mActivity);
					divider.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
					divider.setBackgroundColor(0xffc5c5c5);
					skinView.addView(divider);

				}

			}

			mSkinWindow = new PopupWindow(skinView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			mSkinWindow.setBackgroundDrawable(mDrawable);
			mSkinWindow.setFocusable(true);
			mSkinWindow.setOutsideTouchable(true);
			mSkinWindow.update();

		} else if (itemMap.get("functionCode").equals("SystemSet_Help_SoftUpgrade")) {
			pibv_version_upgrade = (PreferenceItemBottomView) childView;
			try {
				// The version text comes from a string resource; if lookup fails, the row stays
				// without right-hand text.
				pibv_version_upgrade.setRightText(Res.getString(R.string.kds_app_version));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_SetKLineMALine")) {

		} else if (itemMap.get("functionCode").equals("SystemSet_Help_RiskWaning")) {
			// Only the row is stored here; its click is handled in MyOnClickListener.
			pibv_risk_warning = (PreferenceItemBottomView) childView;
		}

	}

	/**
	 * Logs the choice, dismisses the popup, applies the new skin, recolours the action bar and
	 * rebuilds the list. The rebuild shows the new skin name and creates a fresh skin popup.
	 */
	public void skinChange(String skinTypeKey) {
		KdsAgentMgr.onEvent(mActivity, "mode_wo_SystemSet_BaseSet_Skin_" + skinTypeKey);
		mSkinWindow.dismiss();
		SkinManager.getInstance(mActivity).setCurSkinType(skinTypeKey);
		SkinManager.getInstance(mActivity).updateCurSkin();
		mActionBar.setBackgroundColor(SkinManager.getColor("actionBarBackgoundColor"));
		initConfigItemView(ll_parent);
	}

	/**
	 * Click handler for one non-slider row; it dispatches on the functionCode held in its item
	 * map.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private Map<String, String> itemMap;

		public MyOnClickListener(Map<String, String> itemMap) {
			this.itemMap = itemMap;
		}

		@Override
		public void onClick(View v) {
			// Items failing this check were already removed while building, so this mainly guards
			// against a map that changed afterwards.
			if (!isHasFunction(itemMap)) {
				KdsToast.showMessage(mActivity, Res.getString(R.string.abs__function_enable_toast));
				return;
			}
			if (!StringUtils.isEmpty(itemMap.get("functionCode"))) {
				KdsAgentMgr.onEvent(mActivity, "mode_wo_" + itemMap.get("functionCode"));
			}
			// Beta is considered only for a logged-in user when a beta app or H5 version exists.
			// Even then, a stored flag of "0" or "1", or no flag at all (default "0"), chooses
			// release, and any other value chooses beta. A user who is not logged in always gets
			// the release check.
			if (itemMap.get("functionCode").equals("SystemSet_Help_SoftUpgrade")) {
				if (!StringUtils.isEmpty(KdsUserAccount.getUsername())) {
					if (StringUtils.isEmpty(KdsSysConfig.upgradeVersion_beta) && StringUtils.isEmpty(KdsSysConfig.h5_versionNum_beta)) {
						upgradeByRelease();
					} else {
						String upgradeFlag = SharedPreferenceUtils.getPreference("user_data", "kds_upgrade_flag", "0");
						if ("0".equals(upgradeFlag) || "1".equals(upgradeFlag)) {
							upgradeByRelease();
						} else {
							upgradeByBeta();
						}
					}
				} else {
					upgradeByRelease();
				}

			} else if (itemMap.get("functionCode").equals("SystemSet_Help_AboutUs")) {
				KActivityMgr.switchWindow((ISubTabView) mActivity, AboutUsActivity.class, null, -1, false);
			} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_CleanCashe")) {
				// The first listener does nothing. The second clears the WebView cache and then
				// recomputes the size shown on the clean-cache row.
				KdsSureDialog mKdsSureDialog = new KdsSureDialog(mActivity, Res
						.getString(R.string.kds_wo_systemsetting_clean_ok), new KdsSureDialog.OnClickButtonListener() {

					@Override
					public void onClickButton(View view) {
					}
				}, new KdsSureDialog.OnClickButtonListener() {

					@Override
					public void onClickButton(View view) {
						mCacheUtils.clearWebViewCache();
						try {
							pibv_clear_cache.setRightText(CacheUtils.getCacheSize(mActivity.getCacheDir()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				mKdsSureDialog.show();
			} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_Push")) {
				// Push passes isHasFunction but only shows the not-available toast.
				KdsToast.showMessage(mActivity, Res.getString(R.string.abs__function_enable_toast));
			} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_Language")) {
				// Both popups open at the bottom of the screen, 20 pixels up from the edge.
				mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 20);
			} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_Skin")) {
				mSkinWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 20);
			} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_SwithSite")) {
				// Creates a new server selection fragment on every click and pushes it onto the
				// fragment stack.
				mServerSelectFragment = new ServerSelectFragment();
				switchFragmentForStack(mServerSelectFragment);
			} else if (itemMap.get("functionCode").equals("SystemSet_Help_OperateGuide")) {
				Bundle bundle = new Bundle();
				// The bundle marks this screen as the caller of the guide activity.
				bundle.putString("from", "systemSetting");
				KActivityMgr.switchWindow((ISubTabView) mActivity, InitImageGuideActivity.class, bundle, -1, false);

			} else if (itemMap.get("functionCode").equals("SystemSet_BaseSet_SetKLineMALine")) {
				// This activity is opened by class name rather than by class reference.
				KActivityMgr.switchWindow((ISubTabView) mActivity, "kds.szkingdom.android.phone.view.AvgLineCusTomActivity", null, false);
			} else if (itemMap.get("functionCode").equals("SystemSet_Help_RiskWaning")) {
				KActivityMgr.switchWindow((ISubTabView) mActivity, RiskWarningActivity.class, null, -1, false);
			} else {
				// Any other code opens a web page. An empty webUrl shows the not-available toast.
				// A URL without "http" anywhere in it is treated as relative and prefixed, so
				// "help.html" becomes Configs.getJiaoYiUrl(activity, "/kds519/help.html").
				String webUrl = itemMap.get("webUrl");
				String functionCode = itemMap.get("functionCode");
				String loginType = itemMap.get("webViewLoginFlag");
				if (StringUtils.isEmpty(webUrl)) {
					KdsToast.showMessage(mActivity, Res.getString(R.string.abs__function_enable_toast));
				} else {
					if (!webUrl.contains("http")) {
						webUrl = Configs.getJiaoYiUrl(mActivity, "/kds519/" + webUrl);
					}
					KActivityMgr.webClickSwitch(mActivity, TouguShowH5Activity.class, functionCode, loginType, webUrl);
				}

			}

		}
	}

	/**
	 * An item with a non-empty webUrl is always accepted. Without one, it is accepted only when
	 * its code is one of the natively handled codes below. For example, {functionCode: "X",
	 * webUrl: ""} is rejected, and {functionCode: "X", webUrl: "a.html"} is accepted.
	 */
	private boolean isHasFunction(Map<String, String> itemMap) {
		String webUrl = itemMap.get("webUrl");
		if (StringUtils.isEmpty(webUrl)) {
			String functionKey = itemMap.get("functionCode");

			if (functionKey.equals("SystemSet_Help_SoftUpgrade")
					|| functionKey.equals("SystemSet_Help_AboutUs")
					|| functionKey.equals("SystemSet_BaseSet_CleanCashe") || functionKey.equals("SystemSet_BaseSet_Push")
					|| functionKey.equals("SystemSet_BaseSet_Language") || functionKey.equals("SystemSet_BaseSet_Skin")
					|| functionKey.equals("SystemSet_BaseSet_SwithSite") || functionKey.equals("SystemSet_Help_OperateGuide")
					|| functionKey.equals("SystemSet_BaseSet_HQRefresh") || functionKey.equals("SystemSet_BaseSet_TradeOutTime")
					|| functionKey.equals("SystemSet_BaseSet_SetKLineMALine") || functionKey.equals("SystemSet_Help_RiskWaning")) {
				return true;
			}
			return false;
		}
		return true;
	}

	public class SecOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both branches dismiss the popup, set the language and rebuild, so titles switch
			// between simpleName and traditionalName. The order of the analytics call differs, but
			// this does not affect the result.
			if (v == txt_simplified) {
				KdsAgentMgr.onEvent(mActivity, "mode_wo_SystemSet_BaseSet_Language_Simplified_Chinese");
				mPopupWindow.dismiss();
				languageUtils.setLanguage(Locale.SIMPLIFIED_CHINESE);
				initConfigItemView(ll_parent);

			} else if (v == txt_traditional) {
				mPopupWindow.dismiss();
				KdsAgentMgr.onEvent(mActivity, "mode_wo_SystemSet_BaseSet_Language_Traditional_Chinese");
				languageUtils.setLanguage(Locale.TRADITIONAL_CHINESE);
				initConfigItemView(ll_parent);
			}
		}
	}

	/**
	 * Holds one theme key per skin entry; each click applies that theme through skinChange.
	 */
	public class SkinSecOnClickListener implements View.OnClickListener {
		private String skinTypeKey;

		public SkinSecOnClickListener(String skinTypeKey) {
			this.skinTypeKey = skinTypeKey;
		}

		@Override
		public void onClick(View v) {

			skinChange(skinTypeKey);

		}
	}

	/**
	 * 正式版升级检查
	 */
	private void upgradeByRelease() {
		// An empty release version skips the comparison and shows the "already latest" dialog.
		if (!StringUtils.isEmpty(KdsSysConfig.upgradeVersion_release)) {
			Logger.d(SystemSettingSherlockFragment.class.getSimpleName(), "APP服务端版本号：" + KdsSysConfig.upgradeVersion_release + " 客户端版本号："
					+ KdsSysConfig.getClientVersion(mActivity));
			// Versions are compared part by part, numerically where both parts are numbers. The
			// new-version dialog opens only when the server version is later than the client
			// version.
			int result = compareVersion(KdsSysConfig.upgradeVersion_release, KdsSysConfig.getClientVersion(mActivity));

			// A positive result means the server version is later. The left button does nothing,
			// and the right button starts the release download. Both listeners are attached after
			// show.
			if (result > 0) {
				KdsDialog mKdsDialog = new KdsDialog(mActivity, Res.getString(R.string.kds_wo_systemsetting_version_update), KdsSysConfig.upgradeMsg_release,
						null, null);
				mKdsDialog.show();
				mKdsDialog.setOnClickLeftButtonListener(Res.getString(R.string.kds_wo_systemsetting_do_it_later), new KdsDialog.OnClickButtonListener() {

					@Override
					public void onClickButton(View view) {

					}
				});
				mKdsDialog.setOnClickRightButtonListener(Res.getString(R.string.kds_wo_systemsetting_update_now), new KdsDialog.OnClickButtonListener() {

					@Override
					public void onClickButton(View view) {
						startDownload("release");
					}
				});
			} else {
				// An equal or earlier server version shows the "already latest" dialog with a
				// close button only.
				KdsDialog mKdsDialog = new KdsDialog(mActivity, Res.getString(R.string.kds_wo_systemsetting_version_update),
						Res.getString(R.string.kds_wo_currentVersionIsTheLatest), null, null);
				mKdsDialog.show();
				mKdsDialog.setOnClickRightButtonListener(Res.getString(R.string.kds_wo_close), new KdsDialog.OnClickButtonListener() {

					@Override
					public void onClickButton(View view) {

					}
				});
			}
		} else {
			KdsDialog mKdsDialog = new KdsDialog(mActivity, Res.getString(R.string.kds_wo_systemsetting_version_update),
					Res.getString(R.string.kds_wo_currentVersionIsTheLatest), null, null);
			mKdsDialog.show();
			mKdsDialog.setOnClickRightButtonListener(Res.getString(R.string.kds_wo_close), new KdsDialog.OnClickButtonListener() {

				@Override
				public void onClickButton(View view) {

				}
			});
		}

	}

	/**
	 * 测试版升级检查，无测试版本时按正式版检查
	 */
	private void upgradeByBeta() {

		// The beta path mirrors the release path but compares against the beta version and
		// message.
		if (!StringUtils.isEmpty(KdsSysConfig.upgradeVersion_beta)) {
			Logger.d(SystemSettingSherlockFragment.class.getSimpleName(), "APP服务端版本号：" + KdsSysConfig.upgradeVersion_beta + " 客户端版本号："
					+ KdsSysConfig.getClientVersion(mActivity));
			int result = compareVersion(KdsSysConfig.upgradeVersion_beta, KdsSysConfig.getClientVersion(mActivity));

			if (result > 0) {
				final KdsDialog dialog = new KdsDialog(mActivity,
						"新版本更新:", KdsSysConfig.upgradeMsg_beta, null, null);
				// The dialog is shown only while the activity is alive; its listeners dismiss it
				// explicitly before acting.
				if(mActivity!=null && !mActivity.isFinishing()){
					dialog.show();
				}
				
				dialog.setOnClickLeftButtonListener(Res.getString(R.string.kds_wo_systemsetting_do_it_later), new KdsDialog.OnClickButtonListener() {

					@Override
					public void onClickButton(View view) {
						dialog.dismiss();
					}
				});
				dialog.setOnClickRightButtonListener(Res.getString(R.string.kds_wo_systemsetting_update_now), new KdsDialog.OnClickButtonListener() {

					@Override
					public void onClickButton(View view) {
						dialog.dismiss();
						startDownload("beta");
					}
				});
			} else {
				KdsDialog mKdsDialog = new KdsDialog(mActivity, Res.getString(R.string.kds_wo_systemsetting_version_update),
						Res.getString(R.string.kds_wo_currentVersionIsTheLatest), null, null);
				mKdsDialog.show();
				mKdsDialog.setOnClickRightButtonListener(Res.getString(R.string.kds_wo_close), new KdsDialog.OnClickButtonListener() {

					@Override
					public void onClickButton(View view) {

					}
				});
			}
		} else {
			upgradeByRelease();
		}
	}

	/**
	 * Compares dot-separated versions part by part: numerically when both parts are numbers,
	 * otherwise as strings. Missing parts count as "0".
	 */
	private static int compareVersion(String a, String b) {
		// Splits on literal dots. "2.10" against "2.9" compares 10 with 9 and returns a positive
		// value. "1.0" against "1" returns 0. "01" equals "1" because both parse to the same
		// number.
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				// A part that is not a valid long, including an empty part from "1..2", falls back
				// to a string comparison. That makes "10" against "9a" negative, because the
				// character "1" sorts before "9".
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				// The first differing part decides the result, so a positive value means a is the
				// later version.
				return c;
			}
		}
		return 0;
	}

	/**
	 * Starts DownloadService with "release" or "beta" passed under the KDS_UPGRADE_TYPE extra.
	 */
	private void startDownload(String flag) {
		Intent intent = new Intent(mActivity, DownloadService.class);
		intent.putExtra("KDS_UPGRADE_TYPE", flag);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startService(intent);
	}
}
