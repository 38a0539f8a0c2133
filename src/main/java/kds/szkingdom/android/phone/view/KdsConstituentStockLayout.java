/*
 * Lists the constituent stocks of an index in three switchable sections, with text and colors
 * cached per section. onClickSwitchStock sets the section, rebuilds the rows from that section's
 * cache, then calls refresh. refresh asks for the first 10 rows using that section's sort type and
 * mode. HQNetListener fills the cache of the section that was current when it sent the request,
 * and rebuilds the rows only if that section is still selected. setStockInfo must supply the
 * activity and stock beforehand. Tapping a row writes its fields into the shared
 * ViewParams.bundle, caches the list and opens the stock detail activity.
 */
package kds.szkingdom.android.phone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.IndicatorView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.fennovik.android.phone.widget.KdsItemSwitchWidget;
import kds.szkingdom.commons.android.theme.SkinManager;

public class KdsConstituentStockLayout extends FrameLayout implements KdsItemSwitchWidget.OnSwitchStockListener{
	
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater inflater;
	
	// 标题
	private KdsItemSwitchWidget kisw_cfg;
	private IndicatorView indicatorView;
	private View bottomLine;
	
	private LinearLayout ll_content;
	/**
	 * Row views for the current section; replaced by a new array on each rebuild, so every row is
	 * inflated afresh.
	 */
	private View[] itemViews;
	
	// 分时成分股参数
	private int sectionSortType[] = { 8, 8, 10 };
	private int sectionSortMode[] = { 1, 0, 1 };
	private int section = 0;
	private int dataLen = 26;
	/**
	 * Indexed as [section][row][column], with colors in parallel. The columns read here are 0
	 * name, 1 code, 2 price, 3 percent (sections 0 and 1), 12 (section 2), 16 market id and 17
	 * stock type.
	 */
	private String datas[][][];
	private int colors[][][];
	private StockCacheInfo mStockData;

	public KdsConstituentStockLayout(Context context) {
		this(context,null);
	}

	public KdsConstituentStockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.kds_hq_fenshi_kline_constituent_stock, this,true);
		 // 初始化控件
        kisw_cfg = (KdsItemSwitchWidget) findViewById(R.id.kksl_switch_cfg_title);
        kisw_cfg.initColor(SkinManager.getColor("SelectedLandTextColor"), 
				SkinManager.getColor("UnSelectedLandTextColor"),
				SkinManager.getColor("SelectedLandBgColor"),
				SkinManager.getColor("UnSelectedLandBgColor"));
		kisw_cfg.setOnSwitchStockListener(this);
		// 指示器
		indicatorView = (IndicatorView) findViewById(R.id.kds__cfg_indicator_view);
		indicatorView.setCursorCount(kisw_cfg.getChildCount());
		indicatorView.setTabColor(SkinManager.getColor("topTabIndicatorColor"));
		
		bottomLine=findViewById(R.id.kds__cfg_bottomline);
		
		ll_content	= (LinearLayout)findViewById(R.id.ll_cfg_content);
		
		// The indicator and bottom line are shown only under the orange skin.
		if (!SkinManager.getCurSkinType().equals("ORANGE_SKIN")) {
			indicatorView.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
		}
		
		// Each section starts with zero rows, so initContentView draws nothing until a response
		// fills it.
		datas = new String[3][0][dataLen];	// 字符
        colors = new int[3][0][dataLen]; 	// 颜色
		
		kisw_cfg.setItemSelected(0);
		
	}

	/**
	 * The stock must be set before refresh does anything, and clicks cast this activity to
	 * ISubTabView.
	 */
	public void setStockInfo(Activity mActivity, StockCacheInfo mStockData) {
		this.mActivity=mActivity;
		this.mStockData = mStockData;
	}
	
	private void initContentView() {
		
		ll_content.removeAllViews();
		// An empty section leaves the list blank after the clear.
		if(datas[section]==null || datas[section].length==0)
			return;
		
		itemViews=new View[datas[section].length];
		for (int i = 0; i < datas[section].length; i++) {
			
			if(itemViews[i]==null){
				itemViews[i] = inflater.inflate(R.layout.kds_hq_fenshi_kline_constituent_stock_item, null);				
				ll_content.addView(itemViews[i]);
			}
			
			TextView tv_stock_name=(TextView) itemViews[i].findViewById(R.id.tv_stock_name);
			TextView tv_stock_code=(TextView) itemViews[i].findViewById(R.id.tv_stock_code);
			TextView tv_stock_price=(TextView) itemViews[i].findViewById(R.id.tv_stock_price);
			TextView tv_stock_percent=(TextView) itemViews[i].findViewById(R.id.tv_stock_percent);
			
			tv_stock_name.setText(datas[section][i][0]);
			tv_stock_name.setTextColor(SkinManager.getColor("hypaintColor"));
			
			tv_stock_code.setText(datas[section][i][1]);
			tv_stock_code.setTextColor(SkinManager.getColor("hypaintColor"));
			
			tv_stock_price.setText(datas[section][i][2]);
			tv_stock_price.setTextColor(colors[section][i][2]);
			
			// Sections 0 and 1 show column 3 either as white text on a colored background or as
			// colored text, depending on a resource flag; section 2 shows column 12 in the normal
			// text color.
			if (section == 0 || section == 1) {
				String text = datas[section][i][3];
				if(Res.getBoolean(R.bool.hq_ZDf_is_list_layout)){
					tv_stock_percent.setBackgroundColor(colors[section][i][3]);
					tv_stock_percent.setTextColor(Color.WHITE);
				}else{
					tv_stock_percent.setTextColor(colors[section][i][3]);
				}
				tv_stock_percent.setText(text);
			} else {
				String text = datas[section][i][12];
				tv_stock_percent.setText(text);
				tv_stock_percent.setTextColor(SkinManager.getColor("normalTextColor"));
			}
			
			final int position=i;
			// Captures the section's array when the row is built, so a later response that
			// replaces datas[section] does not change what an existing row opens.
			final String[][] rowDatas = datas[section];
			itemViews[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String stockCode = rowDatas[position][1];
					// 传递需要显示的股票的代码、市场id、名称
					ViewParams.bundle.putString("HQ_STOCKNAME", rowDatas[position][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					// Short.parseShort throws NumberFormatException if columns 16 or 17 are blank
					// or not numeric.
					ViewParams.bundle.putShort("HQ_MARKETID", Short.parseShort(rowDatas[position][16]));
					ViewParams.bundle.putShort("HQ_STOCKTYPE", Short.parseShort(rowDatas[position][17]));
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", position);

					// A blank code stops here, after the bundle is already filled, without
					// navigating.
					if (ViewParams.bundle == null || StringUtils.isEmpty(stockCode.trim())) {
						return;
					}

					StockCacheInfo.clearCacheList();
					// Caches every row of the section, keeping only name, code, market id and
					// stock type.
					StockCacheInfo.saveListToCache(rowDatas, new int[] {0, 1, 16, 17});

					KActivityMgr.switchWindow((ISubTabView) mActivity, 
							HQStockDataInfoFragmentActivity.class, 
							ViewParams.bundle, -1, true);
				}
			});
		}
	}
	
	public void refresh() {
		req();
	}
	
	private void req() {
		if (mStockData != null && !StringUtils.isEmpty(mStockData.stockCode)) {
			
			String code = mStockData.stockCode;
			String stockCode = "";
			// Codes 000001 and 999999 both map to sh#000001; any code not listed leaves an empty
			// board code, which is still sent.
			if (code.equals("000001") || code.equals("999999")) {
				stockCode = "sh#000001";
			} else if(code.equals("399001")) {
				stockCode = "sz#399001";
			}else if(code.equals("399006")) {
				stockCode = "sz#399006";
			}
			
			Logger.d("KdsConstituentStockLayout", "---成分股-- stockCode:" + stockCode);
			// Requests 10 rows starting at index 0; section 2 gives the tag
			// "hq_zhishu_chengfengu:2".
			HQReq.req(3, 
					518, 
					sectionSortType[section], 
					sectionSortMode[section], 
					0, 
					10, 
					stockCode, 
					new HQNetListener(mActivity, section), 
					String.format("%s:%s", "hq_zhishu_chengfengu", section), 
					1, 
					false);
		}
	}

	/**
	 * The section argument is kept. onSuccess writes into that section and redraws only if it
	 * is still the selected one.
	 */
	private class HQNetListener extends UINetReceiveListener {
		/**
		 * The section current when the request was sent, so late responses land in the right
		 * cache.
		 */
		private final int reqSection;

		public HQNetListener(Activity context, int section) {
			super(context);
			reqSection = section;
		}

		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol protocol) {
			super.onSuccess(netMsg, protocol);
			HQPXProtocol data = (HQPXProtocol) protocol;
			Logger.d("KdsConstituentStockLayout", "---成分股-- resp_wCount:" + (int) data.resp_wCount + "--stockCode:" + data.req_pszBKCode);

			// A zero-count response keeps the rows already cached.
			if (data.resp_wCount == 0) {
				return;
			}

			// Fresh arrays sized to the returned count, which hqData fills with text and colors.
			datas[reqSection] = new String[data.resp_wCount][dataLen];
			colors[reqSection] = new int[data.resp_wCount][dataLen];

			HQViewControl.hqData(data, datas[reqSection], colors[reqSection], -1, 0);
			
			if (reqSection == section) {
				initContentView();
			}
			
		}

		@Override
		protected void onShowStatus(int status, NetMsg netMsg) {
			super.onShowStatus(status, netMsg);
		}
	}

	@Override
	public void onClickSwitchStock(int itemIndex, View oldView, View view,
			boolean fromUser) {
		// Redraws at once from cached rows, which may be empty or old, then requests fresh ones.
		section=itemIndex;
		initContentView();
		refresh();
	}

}
