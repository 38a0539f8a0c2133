/*
 * Base screen that builds a shared header and a five-tab bottom bar. The header shows a rotating
 * market index summary and labels for adding a stock or opening the stock list; each bottom button
 * opens a fixed screen through KActivityMgr. Subclasses call hideHeader, setBottomEnabled or
 * disableClick before initExtras and initListeners read those flags. loadData runs the view hook,
 * registers and tracks the delegate, then lights the matching tab. One static loading dialog is
 * shared by every instance. Header rotation runs as Runnables posted on the header view and
 * removed in onPause.
 */
package com.fennovik.android.phone.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.analytics.event.AnalysManager;
import com.fennovik.android.phone.ActionRegistry;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PageTracker;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.config.SysConfig;
import com.fennovik.android.phone.dialog.AlertDialogHelper;
import com.fennovik.android.phone.model.IndexData;
import com.fennovik.android.phone.model.IndexDataMgr;
import com.fennovik.android.phone.model.PopupConfig;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.refresh.RefreshTimer;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.android.base.stock.StockDataMgr;
import com.fennovik.common.android.phone.ABaseActivity;
import com.fennovik.common.android.phone.ActivityDelegate;

import custom.android.widget.ToastUtil;
import custom.android.widget.LoadingDialog;

public class KdsBaseActivity extends ABaseActivity implements ActivityDelegate
{
	/**
	 * 加载框
	 */
	protected static LoadingDialog loadingDialog;

	protected View contentView;

	protected LinearLayout titleContainer;
	/**
	 * 整个标题区域
	 */
	protected LinearLayout headerLayout;

	protected TextView leftTabText;

	protected TextView rightTabText;

	protected TextView refreshText;
	/**
	 * 指数名称
	 */
	protected TextView indexNameText;

	protected TextView indexValueText;

	protected TextView indexChangeText;

	protected TextView indexVolumeText;
	/**
	 * 底部区域
	 */
	protected LinearLayout bottomLayout;

	protected Button navButtonHome;
	Button navButtonMore;
	Button navButtonInfo;
	Button navButtonTrade;
	Button navButtonMarket;
	private ImageView homeIndicator;
	ImageView marketIndicator, tradeIndicator, infoIndicator, moreIndicator;
	/**
	 * 当前显示的指数序号
	 */
	int indexCursor = 0;

	public Button titleLeftButton;

	public Button titleRightButton;

	public KdsBaseActivity()
	{
		// Registers this screen as its own delegate, so navigate, registerAction and the page
		// tracker all pass this instance to the managers.
		setDelegate(this);
	}

	/**
	 * 轮流显示指数概要信息
	 */
	static void showNextIndex(KdsBaseActivity activity)
	{
		// Does nothing when the manager has no indexes, so the header keeps its last text.
		IndexData[] indexes = IndexDataMgr.getIndexes();
		if (indexes != null && indexes.length > 0)
		{
			// A cursor above 2 restarts at the first entry before it is used as an array index.
			if (activity.indexCursor > 2)
				activity.indexCursor = 0;
			try
			{
				IndexData index = indexes[activity.indexCursor];
				// Only these two names are shortened to a label; for any other name the name view
				// keeps whatever text it had.
				if (index.name.equals("上证指数"))
					activity.indexNameText.setText("上证");
				else if (index.name.equals("深证成指"))
					activity.indexNameText.setText("深证");
				activity.indexValueText.setText(index.value);
				activity.indexValueText.setTextColor(index.valueColor);
				activity.indexChangeText.setText(index.change);
				activity.indexChangeText.setTextColor(index.changeColor);
				activity.indexVolumeText.setText(index.volume);
				// Advance then wrap by 2, so the cursor alternates 0 and 1: shown at 1 it becomes
				// 2, and 2 % 2 leaves 0 for the next call.
				activity.indexCursor++;
				activity.indexCursor %= 2;
			} catch (ArrayIndexOutOfBoundsException e)
			{
				// With a one-entry array and cursor 1, indexes[1] throws before the cursor moves;
				// the error is only printed and the cursor stays 1, so every later call throws the
				// same way.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点亮“行情”标签
	 */
	static void selectMarketTab(KdsBaseActivity activity)
	{
		// Lights the market tab right away on click, before navigate switches screens; the home
		// indicator is left as it is.
		activity.marketIndicator.setVisibility(View.VISIBLE);
		activity.infoIndicator.setVisibility(View.GONE);
		activity.tradeIndicator.setVisibility(View.GONE);
		activity.moreIndicator.setVisibility(View.GONE);
		activity.navButtonMarket.setSelected(true);
		activity.navButtonHome.setSelected(false);
		activity.navButtonTrade.setSelected(false);
		activity.navButtonInfo.setSelected(false);
		activity.navButtonMore.setSelected(false);
	}

	public void showLoading(Context activity)
	{
		showLoadingDialog(activity);
	}

	/**
	 * 初始化标题内容区域
	 */
	@Override
	protected void initView()
	{
		// Looks the title container up only once; a container set earlier, for example by a
		// subclass, is kept.
		if (titleContainer == null)
			titleContainer = (LinearLayout)findViewById(R.id.kF);
		initTitleBar();
	}

	/** 标题栏，标题容器找到后调用 */
	protected void initTitleBar()
	{
	}

	/** 页面视图，loadData时调用 */
	protected void initViews()
	{
	}

	/** 退出页面 */
	public void exitActivity()
	{
		finish();
	}

	public final int getInterfaceVersion(String key)
	{
		return getDimenValue(key);
	}

	/**
	 * 点击事件，默认执行返回，子类可以覆盖
	 * @param view
	 */
	protected void onTitleClick(View view)
	{
		onBackKey();
	}

	@Override
	protected void initData()
	{
		// Only when both layout ids are non-zero is the fallback layout inflated into the
		// container with id kE, appended after its existing children.
		if (this.getLayoutId() != 0 && this.getFallbackLayoutId() != 0)
		{
			rootView = (ViewGroup)findViewById(R.id.kE);
			getLayoutInflater().inflate(this.getFallbackLayoutId(), rootView);
		}
	}

	@Override
	protected void loadData()
	{
		// Order matters: the subclass builds its views first, then the delegate is registered and
		// tracked, and the tab state is set last.
		initViews();
		/** 注册功能接口 */
		registerAction();

		PageTracker.getInstance().track(delegate);

		// Relies on initListeners having already assigned the indicator and button fields, which
		// this method uses without null checks.
		updateTabState();

	}

	public final void setLoading(boolean loading)
	{
		this.loading = loading;
	}

	protected void showPopup()
	{
		OptionPopup popup = new OptionPopup(this,
				PopupConfig.getInstance().getPrimaryValue(), PopupConfig.getInstance().getSecondaryValue());

		popup.show();

		onPopupReady(popup);

		popup.setListener(new RiskCancelListener(this));

	}

	protected void onPopupReady(CallbackRegistry popup)
	{
	}

	/**
	 * 更新底部标签的选中状态
	 */
	protected final void updateTabState()
	{
		// Calls the refresh hook first, then turns every indicator and button off, so at most one
		// tab ends up lit.
		refreshData();
		homeIndicator.setVisibility(View.GONE);
		marketIndicator.setVisibility(View.GONE);
		infoIndicator.setVisibility(View.GONE);
		tradeIndicator.setVisibility(View.GONE);
		moreIndicator.setVisibility(View.GONE);
		navButtonHome.setSelected(false);
		navButtonMarket.setSelected(false);
		navButtonTrade.setSelected(false);
		navButtonInfo.setSelected(false);
		navButtonMore.setSelected(false);
		// The checks run in this order and the first match wins; home is never lit here, and a
		// page that matches none leaves all five tabs off.
		if (KActivityMgr.isMorePage(currentIndex, true))
		{
			// 点亮“更多”
			moreIndicator.setVisibility(View.VISIBLE);
			navButtonMore.setSelected(true);
		} else if (KActivityMgr.isInfoPage(currentIndex))
		{
			// 点亮“资讯”
			infoIndicator.setVisibility(View.VISIBLE);
			navButtonInfo.setSelected(true);
		} else if (KActivityMgr.isTradePage(currentIndex))
		{
			// 点亮“交易”
			tradeIndicator.setVisibility(View.VISIBLE);
			navButtonTrade.setSelected(true);
		} else if (KActivityMgr.isMoreGroupPage(currentIndex, true))
		{
			// 点亮“更多”
			moreIndicator.setVisibility(View.VISIBLE);
			navButtonMore.setSelected(true);
		}
	}

	@Override
	public void onBackKey()
	{
		KActivityMgr.goBack(this);
	}

	public final void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	@Override
	public void onExit()
	{

	}

	protected void refreshData()
	{

	}

	public void navigate(int toIndex, Bundle extras, int requestCode, boolean newStack)
	{
		// Tags the extras with pendingCount under the key "FROM" only when both are usable; null
		// extras or a count of 0 pass through unchanged.
		if (pendingCount > 0 && extras != null)
		{
			extras.putInt("FROM", pendingCount);
		}
		KActivityMgr.getInstance().navigate(delegate, toIndex, extras, requestCode, newStack);
	}

	/**
	 * 底部Bar 首页，行情，交易，资讯，更多
	 * @param visible
	 */
	protected final void setBottomVisible(boolean visible)
	{
		if (visible)
			bottomLayout.setVisibility(View.VISIBLE);
		else
			bottomLayout.setVisibility(View.GONE);

	}

	/**
	 * 隐藏标题
	 * @param visible
	 */
	protected final void setTitleVisible(boolean visible)
	{
		if (visible)
			titleContainer.setVisibility(View.VISIBLE);
		else
			titleContainer.setVisibility(View.GONE);

	}

	@Override
	public boolean canSwipe()
	{
		// Shows the add-stock confirmation. StockPickCallback is the only listener passed; its
		// click calls isChecked, which adds the stock. The second listener is null. Returns true
		// at once, before the user answers.
		DialogUtil.showDialog(this, ResUtils.getString(R.string.cy), ResUtils.getString(R.string.cC), ResUtils.getString(
				R.string.cD), ResUtils.getString(R.string.cz), new StockPickCallback(this), null);
		return true;
	}

	/**
	 * 显示加载框
	 */
	public static void showLoadingDialog(Context activity)
	{
		// First call creates and shows the dialog; later calls only re-show it if hidden, so
		// repeated calls never stack dialogs. The context kept is the one from the first call
		// after a dismiss.
		if (loadingDialog == null)
		{
			loadingDialog = LoadingDialog.create(activity);
			loadingDialog.show();
		} else if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	public void dismissLoading()
	{
		if (loadingDialog != null)
		{
			// Nulling the field after dismiss makes the next showLoadingDialog create a fresh
			// dialog rather than reuse one tied to a finished screen.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void initListeners()
	{
		/** 主页、功能栏指示状态 */
		homeIndicator = (ImageView)findViewById(R.id.ag);
		marketIndicator = (ImageView)findViewById(R.id.aj);
		tradeIndicator = (ImageView)findViewById(R.id.ak);
		infoIndicator = (ImageView)findViewById(R.id.ah);
		moreIndicator = (ImageView)findViewById(R.id.ai);

		/** 五个标签按钮 */
		navButtonHome = (Button)findViewById(R.id.U);

		navButtonMarket = (Button)findViewById(R.id.aN);
		navButtonTrade = (Button)findViewById(R.id.cB);
		navButtonInfo = (Button)findViewById(R.id.Y);
		navButtonMore = (Button)findViewById(R.id.ao);

		/** 底部结构 */
		bottomLayout = (LinearLayout)findViewById(R.id.lW);

		// 底部未启用的情况下，进行隐藏
		if (!showBottom)
		{
			if (bottomLayout != null)
			{
				bottomLayout.setVisibility(View.GONE);
			}

		} else
		{

			// Each tab opens a fixed page index with newStack true: home 10, market 100, trade
			// 1000, news 4000, more 21.
			navButtonHome.setOnClickListener(new AmountTouchListener(this));

			navButtonMarket.setOnClickListener(new PriceTextWatcher(this));

			navButtonTrade.setOnClickListener(new PriceKeyListener(this));

			navButtonInfo.setOnClickListener(new InfoTabClickListener(this));
			navButtonMore.setOnClickListener(new QuoteRefreshTask(this));
		}

	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dG;
	}

	@Override
	public void onStateChanged(boolean paused, boolean pushMessage)
	{
		// Returns early if either header label is missing, as on screens that skip the header.
		if (leftTabText == null || rightTabText == null)
			return;
		// This hide is always overridden by the paused branch below, so the final state depends
		// only on paused: paused shows the left label, otherwise the right one.
		if (pushMessage)
		{
			leftTabText.setVisibility(View.GONE);
			rightTabText.setVisibility(View.GONE);
		}
		if (paused)
		{
			leftTabText.setVisibility(View.VISIBLE);
			rightTabText.setVisibility(View.GONE);
		} else
		{
			rightTabText.setVisibility(View.VISIBLE);
			leftTabText.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标签按钮状态
	 */
	public final void setTabVisibility(boolean isChecked, boolean isLoading, boolean saveLoadingState)
	{
		// The four cases: checked and not loading shows left; loading and not checked shows right;
		// neither hides both; checked and loading hides both only when saveLoadingState is true,
		// otherwise both stay as they were.
		if (isChecked && !isLoading)
		{
			leftTabText.setVisibility(View.VISIBLE);
			rightTabText.setVisibility(View.GONE);
		} else if (!isChecked && isLoading)
		{
			rightTabText.setVisibility(View.VISIBLE);
			leftTabText.setVisibility(View.GONE);
		} else if (!isChecked && !isLoading)
		{
			leftTabText.setVisibility(View.GONE); // 隐藏
			rightTabText.setVisibility(View.GONE);
		} else if (saveLoadingState)
		{
			leftTabText.setVisibility(View.GONE); // 隐藏
			rightTabText.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加自选股
	 */
	@Override
	public boolean isChecked()
	{
		// Logs the add event with the screen's stock tag before the add, so it is logged whether
		// or not the add succeeds.
		AnalysManager.getInstance().onEvent("Hq.Zixuan",
				String.format(",添加自选股：%s", this.tagName));
		boolean isAdded = StockDataMgr.getInstance().addStock(this.tagName);
		if (isAdded)
		{
			ToastUtil.show(this, ResUtils.getString(R.string.cx));
		} else
		{
			ToastUtil.show(this, ResUtils.getString(R.string.cw));
		}
		// The label swap runs after either outcome: the add label hides and the stock-list label
		// shows whenever the header is visible.
		if (headerLayout != null && headerLayout.getVisibility() == View.VISIBLE)
		{
			if (leftTabText != null)
				leftTabText.setVisibility(View.GONE);
			if (rightTabText != null)
				rightTabText.setVisibility(View.VISIBLE);
		}
		return isAdded;
	}

	@Override
	protected void initExtras()
	{
		// showHeader, and clickEnabled below, must be set before this runs. hideHeader and
		// disableClick after it change nothing already built.
		headerLayout = (LinearLayout)findViewById(R.id.lR);
		// 头部区域未启用时隐藏
		if (!showHeader)
		{
			if (headerLayout != null)
			{
				headerLayout.setVisibility(View.GONE);
			}
		} else
		{
			leftTabText = (TextView)findViewById(R.id.pG);
			if (leftTabText != null)
			{
				// 禁用点击时隐藏，默认启用
				if (!clickEnabled)
					leftTabText.setVisibility(View.GONE);
				else
					leftTabText.setOnClickListener(new ConfirmCancelListener(this));
			}
			rightTabText = (TextView)findViewById(R.id.pV);
			if (rightTabText != null)
			{
				// 禁用点击时隐藏，默认启用
				if (!clickEnabled)
					rightTabText.setVisibility(View.GONE);
				else
					rightTabText.setOnClickListener(new DialogStockSelectListener(this));
			}

			refreshText = (TextView)findViewById(R.id.qY);
			if (refreshText != null)
			{
				refreshText.setOnClickListener(new DialogOkListener(this));
			}
			/** 指数概要信息 */
			indexNameText = (TextView)findViewById(R.id.rP);
			indexChangeText = (TextView)findViewById(R.id.rR);
			indexVolumeText = (TextView)findViewById(R.id.rO);
			indexValueText = (TextView)findViewById(R.id.rQ);

			// Points the shared refresh timer at this screen, so the most recent screen to run
			// this gets the ticks.
			RefreshTimer.setListener(marketListener);

			// headerLayout is used here without a null check, so a screen that keeps showHeader
			// true must have the lR view in its layout.
			if (SysConfig.isIndexRefreshOn())
			{
				// Removing before posting keeps a single rotation chain; a second call would
				// otherwise start another 5-second loop beside the first.
				headerLayout.removeCallbacks(indexRefreshRunnable);
				headerLayout.post(indexRefreshRunnable);
			} else
				headerLayout.removeCallbacks(indexRefreshRunnable);

			// Posted whether or not rotation is on, so the header always gets one index summary
			// after layout.
			headerLayout.post(refreshRunnable);
		}
	}

	private Runnable refreshRunnable = new DialogDismissListener(this);

	private Runnable indexRefreshRunnable = new StockSelectListener(this);

	/**
	 * Built at field initialisation with this screen, so initExtras can hand it to RefreshTimer
	 * without creating a new listener each time.
	 */
	PriceFocusListener marketListener = new PriceFocusListener(this, this);

	public void setTitleView(View contentView)
	{
		if (titleContainer != null)
		{
			titleContainer.removeAllViews();
			titleContainer.addView(contentView);
		}
	}

	protected void onViewAttached(View rootView)
	{

	}

	@Override
	protected void onPause()
	{
		// Hides the shared loading dialog and stops both header Runnables, which ends the 5-second
		// rotation until initExtras posts it again.
		dismissLoading();
		if (headerLayout != null)
		{
			headerLayout.removeCallbacks(refreshRunnable);
			headerLayout.removeCallbacks(indexRefreshRunnable);
		}
		super.onPause();
	}

	/**
	 * 刷新页面
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// Resets the delegate before refreshing, so the refresh hook runs with this screen as the
		// current delegate.
		resetDelegate();

		refreshData();
	}

	/**
	 * Read by initExtras: false hides the whole header and skips all its label, index and refresh
	 * setup.
	 */
	protected boolean showHeader = true;

	/**
	 * Read by initListeners; set through setBottomEnabled or setOnBottomEnabled before that runs.
	 */
	protected boolean showBottom = true;

	/**
	 * Read by initExtras: false hides both header labels instead of attaching their click
	 * listeners.
	 */
	protected boolean clickEnabled = true;

	public boolean loading = false;

	public boolean paused = false;

	/**
	 * 禁用标签栏点击事件
	 */
	protected final void disableClick()
	{
		this.clickEnabled = false;
	}
	
	/**
	 * 隐藏头部区域
	 */
	protected final void hideHeader()
	{
		this.showHeader = false;
	}

	/**
	 * 设置是否显示底部区域
	 * @param bottomEnabled
	 */
	/** The screen's delegate, as the trade menus hand it to KActivityMgr. */
	protected final ActivityDelegate getHostActivity() {
		// Returns the inherited delegate, which the constructor set to this screen.
		return getDelegate();
	}

	/** The name some trade screens use for {@link #setBottomEnabled(boolean)}. */
	protected final void setOnBottomEnabled(boolean bottomEnabled) {
		setBottomEnabled(bottomEnabled);
	}

	protected final void setBottomEnabled(boolean bottomEnabled)
	{
		this.showBottom = bottomEnabled;
	}

	public final void showAlertDialog()
	{
		// Listener is attached after show; AlertDialogListener only dismisses, so the box offers
		// no other action.
		AlertDialogHelper dialog = new AlertDialogHelper(this);
		dialog.show();
		dialog.setListener(new AlertDialogListener(this));

	}

	/**
	 * 注册当前页面
	 */
	protected final void registerAction()
	{
		// Called from loadData; a subclass override of loadData that skips the base call leaves
		// the screen unregistered.
		ActionRegistry.getInstance().register(delegate);

	}

	protected void setHeaderVisible(boolean visible)
	{
		// headerLayout is used without a null check, so call this only on screens whose layout has
		// the header view.
		if (visible)
			headerLayout.setVisibility(View.VISIBLE);
		else
			headerLayout.setVisibility(View.GONE);

	}



	/** Default option-list action: opens the screen the chosen item names. */
	static final class RiskCancelListener implements AdapterView.OnItemClickListener
	{
		private final KdsBaseActivity activity;

		RiskCancelListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The clicked row's position indexes the same secondary array the popup was built
			// from, so rows and target pages stay aligned; the page opens on the current stack
			// with no extras.
			activity.navigate(PopupConfig.getInstance().getSecondaryValue()[position], null, -1, false);
		}
	}

	/** Confirming the add-stock box adds the screen's stock. */
	static final class StockPickCallback implements DialogInterface.OnClickListener
	{
		private final KdsBaseActivity activity;

		StockPickCallback(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Ignores which button was pressed, so any click routed here adds the stock.
			activity.isChecked();
		}
	}

	/** Bottom bar "home": the main tab host. */
	static final class AmountTouchListener implements View.OnClickListener
	{
		private final KdsBaseActivity activity;

		AmountTouchListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.navigate(10, null, -1, true);
		}
	}

	/** Bottom bar "quotes": lights the tab and opens the user stock list. */
	static final class PriceTextWatcher implements View.OnClickListener
	{
		private final KdsBaseActivity activity;

		PriceTextWatcher(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			selectMarketTab(activity);
			// Lights the tab first so the bar reflects the choice while the next screen loads,
			// then opens index 100 on a new stack.
			activity.navigate(100, null, -1, true);
		}
	}

	/** Bottom bar "trade": the trade home. */
	static final class PriceKeyListener implements View.OnClickListener
	{
		private final KdsBaseActivity activity;

		PriceKeyListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.navigate(1000, null, -1, true);
		}
	}

	/** Bottom bar "news": the news list. */
	static final class InfoTabClickListener implements View.OnClickListener
	{
		private final KdsBaseActivity activity;

		InfoTabClickListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.navigate(4000, null, -1, true);
		}
	}

	/** Bottom bar "more": the settings screen. */
	static final class QuoteRefreshTask implements View.OnClickListener
	{
		private final KdsBaseActivity activity;

		QuoteRefreshTask(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.navigate(21, null, -1, true);
		}
	}

	/** Header left label: asks to add the screen's stock. */
	static final class ConfirmCancelListener implements View.OnClickListener
	{
		private final KdsBaseActivity activity;

		ConfirmCancelListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// canSwipe here only opens the add-stock confirmation; its return value is unused.
			activity.canSwipe();
		}
	}

	/** Header right label: opens the user stock list. */
	static final class DialogStockSelectListener implements View.OnClickListener
	{
		private final KdsBaseActivity activity;

		DialogStockSelectListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// Same stock-list index the market tab opens, but kept on the current stack (newStack
			// false).
			activity.navigate(100, null, -1, false);
		}
	}

	/** Header refresh label: reloads the screen's data. */
	static final class DialogOkListener implements View.OnClickListener
	{
		private final KdsBaseActivity activity;

		DialogOkListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.refreshData();
		}
	}

	/** Shows the first index summary once the header is laid out. */
	static final class DialogDismissListener implements Runnable
	{
		private final KdsBaseActivity activity;

		DialogDismissListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			// Single run: draws the summary at the current cursor and advances it, without
			// rescheduling.
			showNextIndex(activity);
		}
	}

	/** Rotates the index summary while the header shows it. */
	static final class StockSelectListener implements Runnable
	{
		private final KdsBaseActivity activity;

		StockSelectListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			showNextIndex(activity);
			// Reposts itself every 5000 ms; the chain continues until removeCallbacks in onPause
			// or initExtras drops the pending post.
			activity.headerLayout.postDelayed(this, 5000L);
		}
	}

	/** A refresh tick reloads the screen in front. */
	static final class PriceFocusListener implements RefreshTimer.Listener
	{
		private final KdsBaseActivity activity;

		PriceFocusListener(KdsBaseActivity activity, ActivityDelegate delegate)
		{
			this.activity = activity;
		}

		@Override
		public void onRefresh()
		{
			// Runs the same refresh hook as onResume and the header refresh label.
			activity.refreshData();
		}
	}

	/** Closes the plain message box. */
	static final class AlertDialogListener implements DialogInterface.OnClickListener
	{
		private final KdsBaseActivity activity;

		AlertDialogListener(KdsBaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Only closes the box; the which argument is not checked.
			dialog.dismiss();
		}
	}

	// The loading box under the names the trade screens call.
	public static void showProgress(Context activity) {
		showLoadingDialog(activity);
	}

	/**
	 * Like the other aliases here, only forwards to showLoadingDialog, so every alias shares the
	 * one static dialog.
	 */
	public static void showWaiting(Context activity) {
		showLoadingDialog(activity);
	}

	public static void showProgressDialog(Context activity) {
		showLoadingDialog(activity);
	}

	public static void showWaitDialog(Context activity) {
		showLoadingDialog(activity);
	}

	public static void showWaitingDialog(Context activity) {
		showLoadingDialog(activity);
	}

	public static void startWaiting(Context activity) {
		showLoadingDialog(activity);
	}

	public static void beginSubmit(Context activity) {
		showLoadingDialog(activity);
	}

	public static void showSubmitProgress(Context activity) {
		showLoadingDialog(activity);
	}

	public static void beforeRequest(Context activity) {
		showLoadingDialog(activity);
	}

	public static void prepareRequest(Context activity) {
		showLoadingDialog(activity);
	}

	public static void startLoading(Context activity) {
		showLoadingDialog(activity);
	}
	/** {@link #navigate(int, Bundle, int, boolean)} under the name the quoted-repo queries use. */
	public final void navigateTo(int toIndex, Bundle extras, int requestCode, boolean newStack) {
		// Passes every argument straight to navigate, so pendingCount is still added to non-null
		// extras.
		navigate(toIndex, extras, requestCode, newStack);
	}

	/** A confirmation box ({@code showAlertDialog}) under the name the booking screens use. */
	public void showConfirmDialog(String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		// Forwards all six arguments unchanged; positive and negative listeners keep their order.
		showAlertDialog(title, message, positiveText, negativeText, positive, negative);
	}

	// the pledge-out pad's name for the loading box
	public static void resetLoading(Context activity) {
		// Despite the name, this shows the shared dialog, or re-shows it if hidden; it does not
		// dismiss it.
		showLoadingDialog(activity);
	}
}
