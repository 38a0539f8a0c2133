/*
 * Shows a quote table for the user's selected stocks and keeps that selection in step with the
 * server. Each resume compares the server and local version strings in DataVersion, then either
 * asks for quotes at once through showStocks or runs a download sync. That sync's callback stores
 * codes and versions and then calls showStocks. Quote replies become the cells and cellColors
 * tables, kept both here, where row clicks read the code, and in the adapter. With auto refresh
 * on, the lifecycle repeats the quote request while the tab is not paused.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.view.Window;
import android.widget.ImageView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.data.StockListStore;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.StockRequestSender;
import com.fennovik.common.android.base.stock.StockDataMgr;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.android.phone.userstock.DataVersion;
import com.fennovik.android.phone.userstock.StockSelection;
import com.fennovik.android.phone.viewadapter.HQStockSLVAdapter;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceUtils;

import custom.android.widget.ToastUtil;
import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class HomeUserStockActivity extends HomeBaseActivity {
	
	int titleCount = 17;// 一级标题数
	int columnCount = 15;// 滚动列数
	// 表格数据
	String[][] cells = new String[0][titleCount];
	/**
	 * Both tables start with no rows, so the adapter shows an empty table until the first quote
	 * reply replaces them.
	 */
	int[][] cellColors = new int[0][columnCount];
	ScrollListView scrollListView;
	HQStockSLVAdapter adapter;
	/**
	 * These are set only in the constructor and passed unchanged with every quote request, from
	 * showStocks and from the refresh runnable.
	 */
	private byte sortType;
	private int sortOrder;
	
	public HomeUserStockActivity() {
		super();
		currentIndex = 12;
		sortType = 0;
		sortOrder = -1;
		ActivityStack.getInstance().push(this);
	}

	@Override
	protected final int getFallbackLayoutId() {
		// requestWindowFeature only works before the window's content is set, so this must run
		// before the layout from the returned id is applied.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		return R.layout.as;
	}

	private StockResponseCallback stockResponseCallback = new StockResponseCallback(this,this);
	@Override
	protected final void loadData() {
		scrollListView = (ScrollListView) findViewById(R.id.ox);
		
		// 视图设置
		adapter = new HQStockSLVAdapter(this,
				StockListStore.getStocks(), cells,
				cellColors, columnCount, new StockSLVListener(this));
		scrollListView.bindAdapter(adapter); 
		
		ImageView reload_view=(ImageView) findViewById(R.id.iW);
		reload_view.setVisibility(View.GONE);
	}
	
	Runnable refreshRunnable = new StockRefreshRunnable(this);
	private StockRequestCallback requestCallback = new StockRequestCallback(this,this);
	/**
	 * Uploads the local list only when the selection has codes, the server version is valid, no
	 * sync is flagged and the server version sorts before the local one. Every other case just
	 * clears the loading indicator. The versions compare as strings, so server "5" with local "7"
	 * uploads, while equal strings do nothing.
	 */
	final void syncStockList(){
		final String tzCodes = StockSelection.getCodeString();
		setPaused(false);
		// 同步
		if (!StringUtils.isEmpty(tzCodes)) {
			// The indicator is shown before the version checks. Each branch that sends nothing
			// dismisses it, and a sent request has it dismissed by
			// StockRequestCallback.onShowStatus.
			showLoading(this);
			final String[] StockPaging = new String[1];
			final String[] StockcOneSCreen = new String[1];
			StockPaging[0] = "1";
			StockcOneSCreen[0] = "我的自选";

			final String[] StockcSubscribe = { "S" };

			String[] data_type = { "0" };

			/**保存服务器时间戳**/
			String server_date_version = DataVersion.getServerVersion();
			/**保存本机保存的时间戳**/
			String local_date_version = DataVersion.getLocalVersion();
			System.out.println("server_date_version:"+server_date_version);
			System.out.println("local_date_version:"+local_date_version);
			// 版本号无效或需要同步时不处理
			if(!DataVersion.isInvalid(server_date_version) && !DataVersion.needsSync()){
				if(server_date_version.compareTo(local_date_version)<0){
					//表明本地数据版本比服务器值更高，需要进行同步上传处理
					System.out.println("同步上传请求");
					String[] ZCodeStr = {StockSelection.getInstance().getCodes()[0]  };
					String[] SetCodeStr=  {StockSelection.getInstance().getCodes()[1]};
					String[] ZLastOrderStr = { local_date_version};
					// Op "1" is sent here. StockRequestCallback replaces the local stocks only for
					// op "0", so this reply keeps them and only records the version.
					StockRequestSender.send(tzCodes,
							"1" ,
							AppConfig.cpId,
							(short) 1,
							ZCodeStr,
							SetCodeStr,
							ZLastOrderStr,
							StockcSubscribe,
							data_type,
							requestCallback,
							ResourceUtils.getInt(R.dimen.p));
				}else{
					this.dismissLoading();
				}
			}else{
				this.dismissLoading();
			}
		}//END ---SYNC
	}
	
	// 请求并显示当前自选股
	final void showStocks(){
		String code = StockSelection.getInstance().getCodes()[0];
		String setCode = StockSelection.getInstance().getCodes()[1];
		// With no codes, no quote request is sent; the user is told and syncStockList runs
		// instead.
		if (StringUtils.isEmpty(code)) {
			ToastUtil.show(this, "当前没有自选股，请添加");
			syncStockList();
		} else {
			// The view is reset and given an empty table before the request, so quotes of the old
			// selection are not shown while the new ones load.
			scrollListView.reset();
			adapter.setData(new String[0][titleCount], cellColors, -1);
			adapter.notifyDataSetInvalidated();
			showLoading(this);
			StockRequestSender.send(code,
					code.length(), sortType, sortOrder, setCode,
					stockResponseCallback);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ToastUtil.cancel();
		dismissLoading();
	}

	@Override
	protected void onResume() {
		ToastUtil.cancel();
		super.onResume();
		initView();
		PrefsStore.putString("HOME_VIEW_NOW", "TAB_HOME_ZIXUAN");
		// 需要自动刷新时设置刷新任务
		if (AppConfig.isAutoRefresh()) {
			// This is checked on every resume, so a change to the auto refresh setting takes
			// effect the next time the tab is shown.
			lifecycle.bind(scrollListView,refreshRunnable);
			lifecycle.start();
		} else {
			lifecycle.stop();
		}
		
		final String tzCodes = StockSelection.getCodeString();
		setPaused(false);
		if(StringUtils.isEmpty(tzCodes)){
			showStocks();
		}else{
			showLoading(this);
			final String[]StockPaging = new String[1];
			final String[]StockcOneSCreen = new String[1];
			StockPaging[0]="1";
			StockcOneSCreen[0]="我的自选";
			
			final String[]StockcSubscribe={"S"};
			String[] data_type={"0"};
			
			/**保存服务器时间戳**/
			String server_date_version = DataVersion.getServerVersion();
			/**保存本机保存的时间戳**/
			String local_date_version = DataVersion.getLocalVersion();
			System.out.println("server_date_version:"+server_date_version);
			System.out.println("local_date_version:"+local_date_version);
			// Quotes come directly only when the server version is valid, no sync is flagged and
			// server sorts at or before local. For example, server "3" with local "3" shows at
			// once, while server "4" with local "3" downloads. A newer local list is not uploaded
			// on this path.
			if(!DataVersion.isInvalid(server_date_version) && !DataVersion.needsSync()
					&& server_date_version.compareTo(local_date_version)<=0){
				this.dismissLoading();
				showStocks();
			}else{
				// 版本号无效、需要同步或服务器版本更高时，同步下载
				System.out.println("1 同步下载请求");
				// The download sends empty code arrays and the local version under op "0", and its
				// reply's codes replace the stocks kept here.
				StockRequestSender.send(tzCodes,
						"0",
						AppConfig.cpId,
						(short) 1,
						new String[]{""},
						new String[]{""},
						new String[]{local_date_version},
						StockcSubscribe,
						data_type,
						requestCallback,
						ResourceUtils.getInt(R.dimen.p));
			}
		}
	}

	/** Quotes of the user's stocks: one table row each (code, name, then the scrolling columns). */
	static final class StockResponseCallback extends RequestCallback<HomeUserStockActivity> {
		StockResponseCallback(HomeUserStockActivity activity, HomeUserStockActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQZXProtocol p = (HQZXProtocol) ptl;
			// Rows are titleCount wide. The loop fills columns 0 to 14 (code, name and 13 values),
			// and columns 0 and 1 keep colour 0.
			String[][] cells = new String[p.resp_wCount][owner.titleCount];
			int[][] colors = new int[p.resp_wCount][owner.titleCount];
			for (int i = 0; i < p.resp_wCount; i++) {
				// The sign of the change value picks the colour of the first five value columns. A
				// change of -12 gives signum -1 and 0xFF20A040, a positive change gives 0xFFE03030
				// and zero gives 0xFF808080. The other value columns always get 0xFF404040.
				int sign = Integer.signum(new KFloat(p.resp_nZd_s[i]).nValue);
				int color = sign > 0 ? 0xFFE03030 : sign < 0 ? 0xFF20A040 : 0xFF808080;
				int[] values = {p.resp_nZjcj_s[i], p.resp_nZdf_s[i], p.resp_nZd_s[i], p.resp_nZgcj_s[i], p.resp_nZdcj_s[i],
						p.resp_nCjss_s[i], p.resp_nCjje_s[i], p.resp_nJrkp_s[i], p.resp_nZrsp_s[i], p.resp_nHsl_s[i],
						p.resp_nLb_s[i], p.resp_nZf_s[i], p.resp_n5Min_s[i]};
				cells[i][0] = p.resp_pszCode_s[i];
				cells[i][1] = p.resp_pszName_s[i];
				for (int c = 0; c < values.length; c++) {
					cells[i][c + 2] = new KFloat(values[c]).toString();
					colors[i][c + 2] = c < 5 ? color : 0xFF404040;
				}
			}
			// New arrays replace the old ones, so StockSLVListener reads codes from the same table
			// the adapter now shows.
			owner.cells = cells;
			owner.cellColors = colors;
			owner.adapter.setData(cells, colors, 0);
			owner.adapter.notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A row opens that stock. */
	static final class StockSLVListener implements AdapterView.OnItemClickListener {
		private final HomeUserStockActivity activity;

		StockSLVListener(HomeUserStockActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes cells, so the code is column 0 of the tapped row. It travels in the
			// shared PrefsStore.bundle under HQ_STOCKCODE.
			PrefsStore.bundle.putString("HQ_STOCKCODE", activity.cells[position][0]);
			activity.navigate(111, PrefsStore.bundle, -1, false);
		}
	}

	/** The periodic refresh: the same stocks asked again while the tab is not paused. */
	static final class StockRefreshRunnable implements Runnable {
		private final HomeUserStockActivity activity;

		StockRefreshRunnable(HomeUserStockActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			String[] codes = StockSelection.getInstance().getCodes();
			// The request is skipped while paused or when there are no codes, so none goes out
			// with an empty code string.
			if (!activity.paused && !StringUtils.isEmpty(codes[0]))
				StockRequestSender.send(codes[0], codes[0].length(), activity.sortType, activity.sortOrder, codes[1],
						activity.stockResponseCallback);
		}
	}

	/** The list sync's answer: a download replaces the stocks kept here; both record the versions, then the quotes show. */
	static final class StockRequestCallback extends RequestCallback<HomeUserStockActivity> {
		StockRequestCallback(HomeUserStockActivity activity, HomeUserStockActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			StockRequestSender.SyncMsg p = (StockRequestSender.SyncMsg) ptl;
			// A non-zero server error leaves the stocks and both versions as they were.
			if (p.serverErrCode != 0)
				return;
			// Only a download reply replaces the stocks. Its codes arrive comma-separated, so
			// "a,b,c" becomes three entries.
			if ("0".equals(p.op))
				StockDataMgr.getInstance().setStocks(Arrays.asList(p.codes.split(",")));
			// Both versions take the reply's version and the sync flag clears. On the next resume
			// server then equals local, so if the version is valid, quotes are asked for without
			// another sync.
			DataVersion.setServerVersion(p.version);
			DataVersion.setLocalVersion(p.version);
			DataVersion.setNeedsSync(false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
			// Whatever the status, the quotes are requested next with the codes now held.
			owner.showStocks();
		}
	}
}
