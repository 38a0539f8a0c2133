/*
 * Shows the user's footprint stocks as a sortable quote list. On each resume, reqStockHq reads
 * every saved row from KdsMyfootprintSQLMgr, joins the codes and market ids into comma-separated
 * strings, and sends one quote request through UserStockReq with the current sort field and
 * direction. UserStockHQListener turns the HQZXProtocol reply into hqData and colors and pushes
 * them into the HQStockSLVAdapter behind the ScrollListView. Header clicks change the sort state
 * and request again, and row clicks cache the current rows before opening the stock detail screen.
 * The options menu can clear all footprints after a confirmation and then reload the empty list.
 */
package kds.fennovik.android.phone.activity.hq;

import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.activity.hq.BaseHangQingFragment;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.sql.KdsMyfootprintSQLMgr;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.viewcontrol.UserStockViewControl;
import com.fennovik.android.phone.widget.KdsDialog;
import com.fennovik.android.phone.widget.ScrollListView;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.adapter.HQStockSLVAdapter;
import kds.fennovik.android.phone.util.StockListUtil;

/********************************************************************************
 * 功能说明：	我的足迹fragment
 *******************************************************************************/

public class KdsMyfootprintSherlockFragment extends BaseHangQingFragment
		implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener,
		View.OnCreateContextMenuListener {
	private HQStockSLVAdapter mHqStockSLVAdapter;
	/**
	 * Rebuilt by UserStockHQListener on each successful reply, and read by onItemClick when
	 * caching rows for the detail screen.
	 */
	private String[][] hqData;
	private int[][] colors;

	/**
	 * dataLen is the number of text columns per row in hqData; showDataLen sizes each row of
	 * colors and is also given to the adapter.
	 */
	protected int dataLen = 19;
	protected int showDataLen = 19;
	/**
	 * Passed as beginRows to the adapter on each data update; changeTitleText resets it to 0 when
	 * the sort changes.
	 */
	protected int beginIndex = 0;
	/**
	 * Holds the view id of the last clicked header, which onClick also uses as a column index; it
	 * starts at 0.
	 */
	protected int oldHeaderClickIndex;
	protected int currentHeaderClickIndex;
	private boolean isSortable = true; // 是否有列头排序

	/**
	 * One-shot flag: scrollFistRow scrolls to the top only when it is set, then clears it.
	 */
	protected boolean forceScrollFirst = false;
	protected int lastBeginIndex = 0;

	private String[] titles = Res.getStringArray(R.array.hq_zx_titles);
	/**
	 * Sort field for each column; onClick ignores any column whose entry is 0.
	 */
	private int[] titlesClickIdxs = UserStockViewControl.getPXTitleFields();
	private ScrollListView slv_my_footprint;
	protected int pxField = 0;
	/**
	 * Sort direction sent with the request: 1 and 0 show the bottom and top sort icons in
	 * changeTitleText, and -1 hides the icon.
	 */
	protected int mTitleCurrentClickIndexStatus = -1;

	public KdsMyfootprintSherlockFragment() {
		super();
		mActivity = (SherlockFragmentActivity) getActivity();
	}

	/*****************************************************************************************
	 * 返回视图
	 ******************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.kds_my_footprint_layout, null);
		return view;
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.kds_hq_my_footprint));
		mActionBar.hideBottomBar();
	}

	/*****************************************************************************************
	 * 初始化视图，显示最初状态
	 ******************************************************************************************/
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		slv_my_footprint = (ScrollListView) view
				.findViewById(R.id.slv_my_footprint);

		// hqData and colors are still null here, so the list starts empty until the first reply;
		// the fragment itself is passed as all four listener arguments.
		mHqStockSLVAdapter = new HQStockSLVAdapter(mActivity, titles,
				titlesClickIdxs, hqData, colors, showDataLen, isSortable, this,
				this, this, this, false);
		slv_my_footprint.setAdapter(mHqStockSLVAdapter);
		// Must be created before reqStockHq runs, which happens in onResume after the view exists.
		mUserStockHQListener = new UserStockHQListener(mActivity);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means the list matches the database each time the screen comes
		// back.
		reqStockHq();
	}

	private void reqStockHq() {
		String stockCode = "";
		String marketId = "";
		String[][] result = KdsMyfootprintSQLMgr.queryAll(mActivity);
		// With no saved footprints, a message is shown and the adapter is cleared with null data
		// and 0 rows; no request is sent.
		if (result == null || result.length == 0) {
			SysInfo.showMessage(mActivity, "没有足迹");
			mHqStockSLVAdapter.setDatas(null, null, 0);
			mHqStockSLVAdapter.notifyDataSetChanged();
		} else {
			/* 封装股票代码请求行情数据 */
			for (int i = 0; i < result.length; i++) {
				if (StringUtils.isEmpty(stockCode)) {
					stockCode = result[i][0];
					marketId = result[i][2];
				} else {
					stockCode += "," + result[i][0];
					marketId += "," + result[i][2];
				}
			}
			showNetReqProgress();
			// The stock count is the number of database rows, and the sort field is narrowed to a
			// byte.
			UserStockReq.req(stockCode, result.length, (byte) pxField,
					mTitleCurrentClickIndexStatus, 0, marketId,
					mUserStockHQListener);
		}

	}

	/**
	 * Updates the adapter and refreshes the list before any scroll, so the scroll acts on the new
	 * rows.
	 */
	protected void setDatas(String[][] datas, int[][] colors, int beginRows) {
		mHqStockSLVAdapter.setDatas(datas, colors, beginRows);
		mHqStockSLVAdapter.notifyDataSetChanged();
		scrollFistRow();
	}

	protected void scrollFistRow() {
		if (forceScrollFirst) {
			slv_my_footprint.setFirstSelection();
		}
		forceScrollFirst = false;
	}

	/*****************************************************************************************
	 * 点击选项，排序显示
	 ******************************************************************************************/
	@Override
	public void onClick(View view) {
		// Header view ids serve as column indexes into the sort-field table.
		currentHeaderClickIndex = view.getId();
		int tmpPxField = UserStockViewControl.getPXTitleFields()[currentHeaderClickIndex];
		

		// Columns with sort field 0 are not sortable, so their clicks change nothing.
		if (tmpPxField != 0) {	
			pxField = (byte) tmpPxField;
		

			// Clicking the same column again cycles its direction 1 → 0 → -1 → 1, and a request is
			// still sent with -1.
			if (currentHeaderClickIndex == oldHeaderClickIndex) {
				if (mTitleCurrentClickIndexStatus == 0) {
					mTitleCurrentClickIndexStatus = -1;
				} else if (mTitleCurrentClickIndexStatus == 1) {
					mTitleCurrentClickIndexStatus = 0;
				} else {
					mTitleCurrentClickIndexStatus = 1;
				}
				changeTitleText(view, currentHeaderClickIndex,
						mTitleCurrentClickIndexStatus);
			} else {
				// A newly chosen column always starts at direction 1, and the previous header's
				// icon is hidden by passing -1.
				mTitleCurrentClickIndexStatus = 1;
				changeTitleText(view, currentHeaderClickIndex,
						mTitleCurrentClickIndexStatus);
				pxField = UserStockViewControl.getPXTitleFields()[currentHeaderClickIndex];				
				changeTitleText(mActivity.findViewById(oldHeaderClickIndex),
						oldHeaderClickIndex, -1);
			}
			if (pxField != 0) {
				refresh();
			
				forceScrollFirst = true;
			}
			// Recorded only for sortable columns, so clicks on non-sortable columns do not break
			// the same-column cycle.
			oldHeaderClickIndex = currentHeaderClickIndex;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/*****************************************************************************************
	 * 列表项点击事件
	 ******************************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle bundle = new Bundle();
		// The clicked row position lets the detail screen pick this stock from the cached list.
		bundle.putInt("HQ_POSITION", position);
		// The cache is refreshed and the detail screen opened only when ViewParams.bundle is
		// non-null; otherwise the click does nothing.
		if (ViewParams.bundle != null) {
			StockCacheInfo.clearCacheList();
			// Only columns 0, 1, 15 and 16 of each hqData row go into the cache.
			int[] symbolFileds = new int[] { 0, 1, 15, 16 };
			StockCacheInfo.saveListToCache(hqData, symbolFileds);
			KActivityMgr.switchWindow((ISubTabView) mActivity,
					HQStockDataInfoFragmentActivity.class, bundle, -1, false);
		}
	}

	/*****************************************************************************************
	 * 改变列表头的排序图标
	 ******************************************************************************************/
	protected void changeTitleText(View view, int titleIndex, int pxStatus) {
		// Without adapter titles nothing changes; a null view is looked up by the title index used
		// as a view id.
		if (mHqStockSLVAdapter.getTitles() != null) {
			if (view == null) {
				view = this.mActivity.findViewById(titleIndex);
			}
			if (view != null) {
				SVGView svg_sort = (SVGView) view
						.findViewById(R.id.simg_sort_type);
				RelativeLayout headLayout = (RelativeLayout) view
						.findViewById(R.id.rl_hq_list_head);
				// Any sort change resets the start row, so the next data load begins at row 0.
				lastBeginIndex = 0;
				beginIndex = 0;
				// 设置下次加载行情数据时滚动到第一行
				forceScrollFirst = true;

				if (pxStatus == 0) {
					svg_sort.setSVGRenderer(SvgRes1.getSVGParserRenderer(
							mActivity, R.drawable.kds_sort_type_top), null);
					svg_sort.setVisibility(View.VISIBLE);

				} else if (pxStatus == 1) {
					svg_sort.setSVGRenderer(SvgRes1.getSVGParserRenderer(
							mActivity, R.drawable.kds_sort_type_bottom), null);
					svg_sort.setVisibility(View.VISIBLE);
				} else {
					svg_sort.setVisibility(View.GONE);

				}
			}
		}
	}

	/***********************************************************************************************
	 * 刷新数据
	 ************************************************************************************************/
	@Override
	public void refresh() {
		// Rereads the database and requests quotes again, so sorting also picks up newly added
		// footprints.
		reqStockHq();
	}

	/*****************************************************************************************
	 * 自选股行情
	 ******************************************************************************************/
	private UserStockHQListener mUserStockHQListener;

	private class UserStockHQListener extends UINetReceiveListener {
		private StockListUtil mStockListUtil;

		public UserStockHQListener(Activity activity) {
			super(activity);
		}

		public void setStockListUtil(StockListUtil stockListUtil) {
			this.mStockListUtil = stockListUtil;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl instanceof HQZXProtocol) {
				HQZXProtocol hqzx = (HQZXProtocol) ptl;
				// Arrays are sized by the reply's row count, so rows with no quote in the reply
				// are not shown.
				hqData = new String[hqzx.resp_wCount][dataLen];
				colors = new int[hqzx.resp_wCount][showDataLen];
				UserStockViewControl.userStockData(hqzx, hqData, colors);
				setDatas(hqData, colors, beginIndex);
				hideNetReqProgress();
				// Auto refresh is turned on only after a successful reply; any other status turns
				// it off in onShowStatus.
				setCanAutoRefresh(true);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			if (status != SUCCESS) {
				hideNetReqProgress();
				setCanAutoRefresh(false);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.search:
			// The request dialog is hidden before the add-stock dialog opens, so the two do not
			// overlap.
			hideNetReqDialog();
			((BaseSherlockFragmentActivity) mActivity).showAddUserStockDialog();
			break;
		case R.id.delete:

			// Clearing footprints asks first; the left (cancel) button takes no action.
			KdsDialog mKdsDialog = new KdsDialog(mActivity,
					Res.getString(R.string.kds_hq_clear_my_footprint_confirm),
					null, null, null);
			mKdsDialog.show();
			mKdsDialog.setOnClickLeftButtonListener(
					Res.getString(R.string.kds_hq_clear_my_footpring_cancel),
					new KdsDialog.OnClickButtonListener() {
						@Override
						public void onClickButton(View v) {

						}
					});

			mKdsDialog.setOnClickRightButtonListener(
					Res.getString(R.string.kds_hq_clear_my_footprint_ok),
					new KdsDialog.OnClickButtonListener() {
						@Override
						public void onClickButton(View v) {
							// After all rows are deleted, calling onResume reruns reqStockHq,
							// which finds no rows, shows the message and empties the list.
							KdsMyfootprintSQLMgr.deleteAll(mActivity);
							onResume();
						}
					});

			break;
		}
		// Both menu cases fall through to the superclass, which also sees every selected item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {

		mActivity.getSupportMenuInflater().inflate(
				R.menu.kds_myfootprint_menu, menu);
	}
}
