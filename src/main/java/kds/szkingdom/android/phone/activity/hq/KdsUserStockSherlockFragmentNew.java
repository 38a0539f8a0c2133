/*
 * Shows the user's saved stocks in a fixed-header table, optionally topped by a horizontally
 * scrolling index bar and/or a market bar, and keeps the list in step with a local database and a
 * server. refresh reads codes and market ids through UserStockSQLMgr, then req and reqStockHq send
 * a quote request whose reply UserStockHQListener copies into hqData and colors before setDatas
 * hands both arrays to the table adapter. The same listener also handles the sync replies (upload
 * after editing, bind lookup, account bind), and its status callback requests the index bar. A
 * broadcast receiver registered in onResumeInit lets other screens ask for a refresh or an account
 * bind, and a Handler drives the sync banner's show and hide animations.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.userstock.UserStockTBServer;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.viewcontrol.UserStockViewControl;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBBindProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBSelectBindProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBUploadProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.utils.PreRepeatUtil;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.android.phone.adapter.MatrixTableAdapter;
import kds.szkingdom.android.phone.adapter.UserStockInfo;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.szkingdom.android.phone.view.DaPanHorizontalScrollView;
import kds.szkingdom.android.phone.view.KdsMarketBarNewView;
import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

/**
 * 自选股列表页面，顶部可显示大盘指数条。
 */

@SuppressLint("ValidFragment")
public class KdsUserStockSherlockFragmentNew extends BaseHangQingFragment implements AdapterView.OnItemClickListener
		,View.OnCreateContextMenuListener,LanguageUtils.LanguageChangeListener{
	
	/**
	 * Column count of every data row; initData writes columns 0, 1, 15 and 16 from the database,
	 * so this must stay at least 17.
	 */
	protected   int   dataLen = 19;
	/**
	 * Column count used for some color arrays (the empty-list reset and the reply buffers); it
	 * equals dataLen here.
	 */
	protected   int   showDataLen = 19;
	/**
	 * First visible table row, set when a scroll finishes; used as the request offset when paged
	 * loading is on.
	 */
	protected   int   beginIndex = 0;
	protected	int	  lastBeginIndex = 0;
	private static final int REQUEST_STOCK_NUM = 100;
	private RelativeLayout rl_dapan_viewgroup;
	private DaPanHorizontalScrollView daPanHorizontalScrollView;
	private KdsMarketBarNewView kdsMarketBarNewView;
	/**
	 * Both flags are read from boolean resources in onViewCreated before initDaPanView; each one
	 * adds its own bar to rl_dapan_viewgroup, and both may be on together.
	 */
	private boolean isGuoyuan;
	private boolean isShowZiXuanGuDaPan;
	private ImageView iv_zixuan_dapan_right_arrow;
	private SVGView iv_icon,svg_right_arrows;
	private LanguageUtils languageUtils;
	private TextView tv_add_like_stock,tv_syn_my_stock;
	private View view;
	/**
	 * Cleared when a banner animation starts and set again when it ends.
	 */
	private boolean animationEndFlag = true;
	private  LinearLayout ll_parent_add_mystock;
	private  RelativeLayout rl_syn_mystock;
	private TableFixHeaders mTableFixHeaders;
	/**
	 * Per-cell colors, parallel to hqData row for row and column for column.
	 */
	private int[][] colors;
	/**
	 * Table contents: one row per stock plus one trailing blank row. The whole array is replaced
	 * on refresh and on non-paged replies, and patched in place by paged replies.
	 */
	private String[][] hqData;
    /**自定义股票列表适配器*/
    private MatrixTableAdapter<String> matrixTableAdapter;
    /**
     * Created on first use in gotoEditStockFragment and reused afterwards.
     */
    private UserStockEditFragment mUserStockEditFragment;
    /**
     * Single listener for every request this page sends; onSuccess decides what to do by the
     * reply's protocol class.
     */
    private UserStockHQListener mUserStockHQListener;

	/**
	 * Message 0 slides the sync banner in and message 1 slides it out, but only for guests or when
	 * the sync type is USER_STOCK_ZJZH; otherwise the banner is just hidden. setAnimationDisplay
	 * posts message 0 1.5 s after hiding the banner, so it comes back.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://自动显示
				if(KdsUserAccount.isGuest()||KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH)
					setAnimationShow(rl_syn_mystock);
				else{
					rl_syn_mystock.setVisibility(View.GONE);
				}
				break;
				
			case 1://自动隐藏
				if(KdsUserAccount.isGuest()||KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH)
					setAnimationDisplay(rl_syn_mystock);
				else{
					rl_syn_mystock.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
    /**自选股票共用一个广播*/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.hq.zxg.zjzhbind")){
				String zjzh = intent.getStringExtra("zjzh");
				Logger.d("点此同步账号自选股","[刷新页面]开始资金账号同步自选股绑定 DEVICE_ID:"+SysConfigs.DEVICE_ID);
				UserStockReq.reqZXGTBBind(SysConfigs.DEVICE_ID,zjzh, 
						mUserStockHQListener, "bindAccount", true);
			}else if(intent.getAction().equals("action.hq.zxg.refresh")){
				Logger.d("自选股","广播刷新自选股");
				refresh();
			
			} 
		}
	};

	/**
	 * Loaded when the field is initialized and reloaded in onLanguageChange so the table headers
	 * follow the language.
	 */
	private String[] titles = Res.getStringArray(R.array.hq_zx_titles);

	/**
	 * Codes and market ids as the two strings returned by queryStockCodesInvert; both are passed
	 * unchanged to each quote request. They keep their old values when the query returns fewer
	 * than two entries.
	 */
	private String  userStockCodes;
	private String  userStockMarketids;
	/**
	 * Both sort values are written by the adapter's sort callback; while pxType is -1, reqStockHq
	 * resets pxField to 0 before sending.
	 */
	protected 		int pxField = 0;	//排序字段
	protected 		int pxType = -1;	//排序方式：-1 时不使用排序字段
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Shows cached index data first. Then, only when this fragment is the activity's current one,
	 * it sets up the action-bar tab or title, the edit text and the broadcast receiver.
	 */
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		
		if(isShowZiXuanGuDaPan){
			daPanHorizontalScrollView.showCacheForFirstRequest();
		}
		if(isGuoyuan){
			kdsMarketBarNewView.showCacheForFirstRequest();
		}
		if(((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsUserStockSherlockFragmentNew){
			ActionBarTabSwitchMangger atsm = ((BaseSherlockFragmentActivity)mActivity)
					.getActionBarTabSwitchMangger("KDS_ZiXuan");
			if(atsm!=null){ 
				String funKey = null;
				// An InputContentKey extra chooses the tab; without it the tab manager
				// re-initializes its current tab index.
				if(getIntent()!=null&&!StringUtils.isEmpty(funKey = getIntent().getStringExtra("InputContentKey"))){
					atsm.initTab(funKey);
				}else{
					atsm.initTab(atsm.getCurrentActionBarTabConInfo().index);
				}    	                 				
				KdsAgentMgr.onEvent(mActivity, "mode_hangqing_"+"KDS_ZiXuan");
				onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex(atsm.getCurrentActionBarTabConInfo().groupFunKey));
			}else{
				// With no tab manager, the title comes from the tabbar config entry whose
				// functionCode is KDS_ZiXuan: its traditional name under traditional Chinese,
				// otherwise its simple name.
				List<Map<String, String>> bottomPanelMap = JsonConfigsParser
						.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(), 
								"KDS_Common_Tabbar", 
								new String[] { "functionCode", "simpleName", "traditionalName", "iconUrlNor","iconUrlSel"});
				if (bottomPanelMap != null && bottomPanelMap.size() > 0) {
					for (Map<String, String> map : bottomPanelMap) {
						if ("KDS_ZiXuan".equals(map.get("functionCode"))) {
							mActionBar.resetTitleToDefault();
							mActionBar.setTitle(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE? map.get("traditionalName") : map.get("simpleName"));
							break;
						}
						//默认为自选
						mActionBar.resetTitleToDefault();
						mActionBar.setTitle("我的自选");
					}
				}else{
					//默认为自选
					mActionBar.resetTitleToDefault();
					mActionBar.setTitle("我的自选");
				}     	            
				
			}    	            	                        	            
			mActionBar.hideIcon();        
			mActionBar.setLeftTextColor(Color.WHITE); 	
			mActionBar.setLeftTextSize(15);
			mActionBar.setLeftText(Res.getString(R.string.kds_hq_zixuan_edit));
			mActionBar.showBottomBar();
			
			// Unregistering first keeps repeated resumes from registering the receiver twice; the
			// exception thrown when it was never registered is ignored.
			try {
				mActivity.unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
			}
			IntentFilter myIntentFilter = new IntentFilter(); 
			myIntentFilter.addAction("action.hq.zxg.zjzhbind"); 
			myIntentFilter.addAction("action.hq.zxg.refresh");
			// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
			mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);  	      
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsUserStockSherlockFragmentNew){
			KdsAgentMgr.onPageStart("自选股页面");
			initSynMyStock(view);
			postAutoRefresh(getView());
	        refresh();
		}
	}

	/**
	 * Switches between the empty state (add-stock prompt shown, action-bar icon hidden) and the
	 * list state.
	 */
	private void initUi(boolean hasStock){
		if(!hasStock){
			mActionBar.hideIcon();
			ll_parent_add_mystock.setVisibility(View.VISIBLE);   
		}else{
			mActionBar.showIcon();
			ll_parent_add_mystock.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.kds_user_stock_new_layout,container, false);
		return view;
	}

	/**
	 * Order matters here: the bar flags must be read before initDaPanView, and matrixTableAdapter
	 * must exist before setDatas at the end, which uses it directly.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		isGuoyuan = Res.getBoolean(R.bool.hq_zixuan_is_show_guoyuan_dapan);
		isShowZiXuanGuDaPan = Res.getBoolean(R.bool.hq_zixuan_is_show_dapan);
		initDaPanView(view);
		languageUtils = new LanguageUtils(mActivity);
		languageUtils.addLanguageChangeListener(this);
		
		svg_right_arrows = (SVGView) view.findViewById(R.id.simg_right_arrows);
		svg_right_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_hq_svg_right_arrows"), null);
		
		// The right-arrow hint starts visible only when the isGuoyuan bar is off.
		if(!isGuoyuan){
			svg_right_arrows.setVisibility(View.VISIBLE);
		}
		
		mTableFixHeaders = (TableFixHeaders)view.findViewById(R.id.tfh_user_stock);
		mTableFixHeaders.setOnScrollChangedListener(new TableFixHeaders.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int scrollDir, int scrollX, int scrollY, int firstRow, int firstColumn) {
				// When isGuoyuan is off, shows the arrow hint while the first column is showing
				// and scrollX is below 100, and hides it otherwise; the visibility checks avoid
				// setting a value that is already set.
				if(!isGuoyuan)
					if(firstColumn == 0 && scrollX < 100){
						if(svg_right_arrows.getVisibility()!=View.VISIBLE)
							svg_right_arrows.setVisibility(View.VISIBLE);
					}else{
						if(svg_right_arrows.getVisibility()!= View.GONE)
							svg_right_arrows.setVisibility(View.GONE);
					}
			}

			@Override
			public void onScrollFinished(int scrollDir, int scrollX, int scrollY, int firstRow, int firstColumn) {
				Logger.d("tag"," onScrollFinished onScrollFinished");
				// Stores the first visible row as the paging offset, then sends an automatic
				// request only when scrollDir is 1.
				beginIndex = firstRow;
				if(scrollDir == 1){
					req(true);
				}
			}
		});

		matrixTableAdapter = new MatrixTableAdapter<>(mActivity, titles);
		mTableFixHeaders.setAdapter(matrixTableAdapter);
		matrixTableAdapter.setKdsOnLongClickListener(new MatrixTableAdapter.KdsOnLongClickListener() {
			@Override
			public void longClick() {
				gotoEditStockFragment();
			}
		});
		// A header sort change stores the new field and type and requests quotes again at once, as
		// an automatic refresh.
		matrixTableAdapter.setOnPxChangedListener(new MatrixTableAdapter.OnPxChangedListener() {
			@Override
			public void onPxChanged(int pxField, int pxType) {
				KdsUserStockSherlockFragmentNew.this.pxField = pxField;
				KdsUserStockSherlockFragmentNew.this.pxType = pxType;
				req(true);
			}
		});

		mUserStockHQListener = new UserStockHQListener(mActivity);
		ll_parent_add_mystock = (LinearLayout) view.findViewById(R.id.ll_parent_add_mystock);
		tv_add_like_stock = (TextView) view.findViewById(R.id.tv_add_like_stock);
		tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		iv_icon = (SVGView) view.findViewById(R.id.iv_icon);
		iv_icon.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_hq_svg_add_mystock"), null);
		// The prompt text is set only when this flag is on; otherwise the layout's own text stays
		// until onLanguageChange runs.
		if(Res.getBoolean(R.bool.hq_ZX_is_show_text)){
			tv_add_like_stock.setText(Res.getString(R.string.click_add_new_stock));
			tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		}

		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddUserStockDialog();
			}
		});
		
		// Builds placeholder rows from the database so the table has one row per stock before any
		// quotes arrive.
		initData();
		setDatas(hqData, colors, beginIndex);
	}

	/**
	 * Each enabled bar is created in code and added to rl_dapan_viewgroup; the scroll listeners
	 * are wired only for the scrolling bar.
	 */
	private void initDaPanView(View view){
		rl_dapan_viewgroup = (RelativeLayout) view.findViewById(R.id.rl_dapan_viewgroup);
		if(isShowZiXuanGuDaPan){
			iv_zixuan_dapan_right_arrow = (ImageView) view.findViewById(R.id.iv_zixuan_dapan_right_arrows);
			daPanHorizontalScrollView = new DaPanHorizontalScrollView(mActivity);
			daPanHorizontalScrollView.setHorizontalScrollBarEnabled(false); 
			rl_dapan_viewgroup.addView(daPanHorizontalScrollView);
			daPanHorizontalScrollView.initNewDapan();
			initScroListener();
		}
		if(isGuoyuan){
			kdsMarketBarNewView = new KdsMarketBarNewView(mActivity);
			rl_dapan_viewgroup.addView(kdsMarketBarNewView);
			kdsMarketBarNewView.initLine();
		}
	}

	/**
	 * Wires the sync banner's click and sets its visibility and text from the guest state and the
	 * sync type; it runs on each onResume, so the click listener is replaced each time.
	 */
	private void initSynMyStock(View view){
		rl_syn_mystock = (RelativeLayout) view.findViewById(R.id.rl_syn_mystock);
		rl_syn_mystock.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi") 
			@Override 
			public void onClick(View v) {
				// Signed-in users with USER_STOCK_ZJZH sync open the KDS_Bind_ZJZH screen; other
				// sync types only log. Guests always open that screen.
				if(!KdsUserAccount.isGuest()){
					Logger.d("点此同步账号自选股","非游客用户");
					if(KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH){//资金账号同步
						Logger.d("点此同步账号自选股","资金账号同步！");
						try {
							KActivityMgr.shortcutClickSwitch(mActivity, Intent.parseUri(KActivityMgr.getIntentString("KDS_Bind_ZJZH",null), 0));
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}else if(KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_SYN_PHONENUM){//手机号码
						Logger.d("点此同步账号自选股","手机号码同步！(暂无同步处理)");
					}else {
						Logger.d("点此同步账号自选股","非资金账号、非手机号同步！(暂无同步处理) 同步类型："+KdsSysConfig.getUserStockSyncType());
					}
				}else{//游客
					Logger.d("点此同步账号自选股","游客用户");
					try {
						KActivityMgr.shortcutClickSwitch(mActivity, Intent.parseUri(KActivityMgr.getIntentString("KDS_Bind_ZJZH",null), 0));			
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		});
		rl_syn_mystock.setBackgroundColor(SkinManager.getColor("synStockBgColor"));
		// Makes the banner background partly transparent (alpha 200 out of 255).
		rl_syn_mystock.getBackground().setAlpha(200);
		tv_syn_my_stock = (TextView) view.findViewById(R.id.tv_syn_my_stock);
		tv_syn_my_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		
		if(!KdsUserAccount.isGuest()){
			Logger.d("点此同步账号自选股","[刷新页面]非游客用户");
			if(KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_SYN_PHONENUM){//手机号码同步
				Logger.d("点此同步账号自选股","[刷新页面]手机号码同步自选股类型");
				rl_syn_mystock.setVisibility(View.GONE);
			}else if(KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH){
				Logger.d("点此同步账号自选股","[刷新页面]资金账号同步自选股类型 DEVICE_ID:"+SysConfigs.DEVICE_ID);
				rl_syn_mystock.setVisibility(View.VISIBLE);
				// Asks the server for the bound account; the reply reaches the
				// HQZXGTBSelectBindProtocol branch, which sets the banner text.
				UserStockReq.reqZXGTBSelectBind(SysConfigs.DEVICE_ID,
						mUserStockHQListener, "selectBindAccount", true);
			}else{
				Logger.d("点此同步账号自选股","[刷新页面][警告]没有同步自选股类型");
				rl_syn_mystock.setVisibility(View.GONE);
			}	
		}else{
			Logger.d("点此同步账号自选股","游客用户");
			tv_syn_my_stock.setText(Res.getString(R.string.click_syn_my_stock));
			rl_syn_mystock.setVisibility(View.VISIBLE);
		}
	}
    
	@Override
	public void onStart() {
		super.onStart();
		if(!(((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsUserStockSherlockFragment)){
		}
	}

	/**
	 * Rebuilds the placeholder arrays only when hqData is null or the database count no longer
	 * equals hqData minus its blank row; a negative count keeps them. Example: with 5 stocks and
	 * hqData length 6 it returns early; after a 6th stock is added, 7 is not 6, so it rebuilds.
	 */
	private void collationData(){
		int count = UserStockSQLMgr.getUserStockCount(mActivity);
		if(hqData!=null &&(count < 0||(count>=0 && (count+1)==hqData.length))){
			return;
		}
		initData();
	}
	
	/**
	 * Gives each database stock a row plus a blank last row. Columns 0, 1, 15 and 16 come from
	 * fields 1 to 4 of the query row, other columns read "--", and every stock-row cell gets
	 * R.color.hq_p. The last row holds empty strings with color 0. Example: 3 stocks give 4 x 19
	 * arrays with row 3 blank. An empty or null result gives a zero-row hqData and the empty
	 * state, and leaves colors as it was.
	 */
	private void initData(){
		 String[][]  codes = UserStockSQLMgr.queryAllInvert(mActivity);
	   	  
	   	if(codes!=null&&codes.length>0){
	   		hqData = new String[codes.length+1][dataLen];
	   		colors = new int[codes.length+1][dataLen];
	   		for(int i=0;i<hqData.length;i++){
	   			if(i==hqData.length-1){// 末行留空
	   				hqData[i][0] = "";
	   				hqData[i][1] = "";
	   			}else{
	   				hqData[i][0] = codes[i][1];
	   				hqData[i][1] = codes[i][2];
	   				
	   				hqData[i][15] = codes[i][3];
	   				hqData[i][16] = codes[i][4];
	 				
	 				colors[i][0] = Res.getColor(R.color.hq_p);
	 				colors[i][1] = Res.getColor(R.color.hq_p);
	   			}
	   			
	   			for(int j=0;j<dataLen;j++){
	   				if(j>=2){
	   					if(i==hqData.length-1){
	   						hqData[i][j] = "";
	   					}else{//默认数据
	   						if(j!=15 && j!=16){
	   							hqData[i][j]="--"; 
	   						}
	   						colors[i][j] = Res.getColor(R.color.hq_p);
	   					}
	   				}else{
	   					if(i==hqData.length-1){
	   						hqData[i][j] = "";	
	   					}
	   					
	   				}
	   			}
	   		} 
	   	 initUi(true);
	   	 
	   	}else{
	   		hqData = new String[0][dataLen];
	   		initUi(false);
	   	}
	}

	/**
	 * Ends page tracking and passes null to postAutoRefresh, the counterpart of the root view
	 * passed in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		KdsAgentMgr.onPageEnd("自选股页面");
		postAutoRefresh(null);
	}

	/**
	 * Unregisters the receiver again, ignoring the case where it was never registered, and removes
	 * the language listener added in onViewCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mActivity.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
		languageUtils.removeLanguageChangeListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Home opens the edit screen and returns false without calling super; search closes the
	 * request dialog and opens the add dialog; refresh reloads the list.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			gotoEditStockFragment();
			return false;
		} else if(id==R.id.search){
			hideNetReqDialog();
			showAddUserStockDialog();
		}else if(id ==R.id.refresh){
			refresh();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void hideNetReqDialog(){
		super.hideNetReqDialog();
	}

	/**
	 * 扫描获取数据库自选股列表 刷新接口
	 */
	@Override
	public void refresh() {  
		// Reloads codes from the database. With no stocks, or with empty code or market strings,
		// it clears the table, shows the empty state and requests only the index bar. Otherwise it
		// sends a manual quote request, whose status callback then requests the index bar.
		super.refresh();
		int userStockCount = UserStockSQLMgr.getUserStockCount(mActivity);
		String[] temps;
	   	if((temps = UserStockSQLMgr.queryStockCodesInvert(mActivity))!=null&&temps.length>=2){
		   	 userStockCodes = temps[0];
		   	 userStockMarketids = temps[1];
	   	 }
		   Logger.i("UserStockTBServer","refresh 自选股[刷新]:userStockCodes:" + userStockCodes);
		   Logger.i("UserStockTBServer","refresh 自选股[刷新]:userStockMarketids:" + userStockMarketids);
		if(userStockCount == 0|| StringUtils.isEmpty(userStockCodes)
			||StringUtils.isEmpty(userStockMarketids)){
			hqData = new String[0][dataLen];
			colors = new int[0][showDataLen];
			setDatas(hqData, colors, beginIndex); 
			initUi(false);
			reqDaPan(true);
			return;
		}
	   	
	   	req(false);
	}
	
	@Override
	public void autoRefresh() {
		super.autoRefresh();
		Logger.i("TAG", "ViewLoader:自选数据：autoRefresh()");
	   	req(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Opens the edit screen and registers the finish handler. Signed-in users upload the edited
	 * list, and the database is rewritten only after the server accepts the upload. Guests write
	 * the database directly.
	 */
	public void gotoEditStockFragment(){
		if(mUserStockEditFragment==null)
			mUserStockEditFragment = new UserStockEditFragment();

		mUserStockEditFragment.setOnStartUpdateUserStockListener(new UserStockEditFragment.OnStartUpdateUserStockListener() {
			@Override
			public void onStartUpdateUserStock(List<UserStockInfo> userStockList) {
				if(!KdsUserAccount.isGuest()){
					StringBuffer strBuf = new StringBuffer();
					
					// Joins marketId:code pairs from the last list entry to the first. Example:
					// entries (market 1, code X) then (market 2, code Y) give "2:Y,1:X".
					for(int i=userStockList.size()-1;i>=0;--i){
						String marketIds = userStockList.get(i).marketId;
						String codes = userStockList.get(i).stockCode;
						strBuf.append(marketIds);
						strBuf.append(":");
						strBuf.append(codes);
						if(i!=0)//非最后一个
							strBuf.append(",");
					}
					
					Logger.i("UserStockTBServer", "自选股[同步上传]:"+strBuf.toString());
					// The listener keeps the list so the upload reply can write it to the
					// database.
					mUserStockHQListener.setUserStockList(userStockList);
					UserStockReq.reqZXGTBUpload(strBuf.toString(), 
							"自选", 
							mUserStockHQListener,"zxgtbUpload", false);
				}else{ 
					//游客更新userstock表所有数据
					updateDBAndRefresh(userStockList);
				}
			}
		});
		switchFragmentForStack(mUserStockEditFragment);
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle("自选管理");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		onCommonItemClick(position); 
	}
	
	/**
	 * Opens the detail screen only for a stock row, with ViewParams.bundle set. position must be
	 * at most length-2, which excludes the blank row. Example: with 5 stocks (length 6), positions
	 * 0 to 4 open it.
	 */
	private  void  onCommonItemClick(int position){
      Bundle bundle = new Bundle();
      bundle.putInt("HQ_POSITION", position);
      if((hqData.length-2) >= position && hqData[position]!=null &&
    		  			ViewParams.bundle!=null){
    	  // Captures the current array so that a later replacement of hqData does not affect the
    	  // background copy, which passes row references for every row except the blank one.
    	  final String[][] data = hqData;
    	  new Thread(new Runnable() {
				@Override
				public void run() {
					StockCacheInfo.clearCacheList();
					String[][] temp = new String[data.length-1][dataLen];
					System.arraycopy(data, 0, temp, 0, data.length-1);
					StockCacheInfo.saveListToCache(temp,new int[]{0,1,15,16});
				}
			}).start();
    	  
    	  Intent intent = new Intent(mActivity,HQStockDataInfoFragmentActivity.class);
    	  intent.putExtras(bundle);
    	  startActivity(intent);
      }
    }

	/**
	 * Records whether this request is automatic; onShowStatus reads the flag to decide whether to
	 * show an upload failure.
	 */
	protected void req(boolean isAutoRefresh) {
		setCurrentRefreshIsAuto(isAutoRefresh);
		reqStockHq();
	}
	
	/**
	 * Proceeds only when PreRepeatUtil.isRepeat(view) returns true. With paged loading on and more
	 * than 100 stocks it asks for 100 rows from beginIndex, otherwise for every stock from 0.
	 * Example: 250 stocks scrolled to row 120 give offset 120 and count 100; 80 stocks give 0 and
	 * 80.
	 */
	private void reqStockHq(){
		if(PreRepeatUtil.isRepeat(view)){//避免重复请求
				showNetReqProgress();
			   if(pxType == -1)
					KdsUserStockSherlockFragmentNew.this.pxField = 0;	
			   int count = UserStockSQLMgr.getUserStockCount(mActivity);
			   Logger.i("UserStockTBServer","refresh 自选股[刷新]:自选股个数:" + count);
			   int wFrom = 0;
			   int reqNum = count;
				if (Res.getBoolean(R.bool.kconfigs_isScrollLoadStockData)&&count>100) {// 是否做翻页处理
					wFrom = beginIndex;
					reqNum = 100;
				}
				final int finalReqNum = reqNum;
				final int finalWFrom = wFrom;
				Logger.i("自选股-列表刷新","自选股总个数："+count+",请求的起始索引："+wFrom+",请求的数量："+reqNum);
			   // Sent 100 ms later on the current thread's looper. Offset and count are fixed now,
			   // but codes, market ids and sort values are read when the request is sent.
			   new Handler().postDelayed(new Runnable() {
				   @Override
				   public void run() {
					   UserStockReq.req(KdsUserStockSherlockFragmentNew.this.userStockCodes,
							   finalReqNum,
							   (byte)KdsUserStockSherlockFragmentNew.this.pxField,
							   KdsUserStockSherlockFragmentNew.this.pxType, finalWFrom,
							   KdsUserStockSherlockFragmentNew.this.userStockMarketids,
							   KdsUserStockSherlockFragmentNew.this.mUserStockHQListener);
				   }
			   },100);
		}	
	}
	
	/**
	 * Replaces the whole stock table: deletes all rows, reverses the given list in place (so the
	 * caller's list changes too), splits its fields into parallel arrays, inserts them in one
	 * call, then refreshes. An empty list leaves the table empty.
	 */
	public void updateDBAndRefresh(List<UserStockInfo> userStockList){
		UserStockSQLMgr.deleteAll(mActivity);
		int size = userStockList.size();
		String[] stock_name = new String[size];
		String[] stock_code = new String[size];
		String[] market_id = new String[size];
		String[] stock_type = new String[size];
		String[] group_name = new String[size];
		String[] stock_warning = new String[size];
		String[] stock_mark = new String[size];
		Collections.reverse(userStockList);//顺序翻转
		for(int i=0;i<size;i++){
			stock_name[i] = userStockList.get(i).stockName;
			stock_code[i] = userStockList.get(i).stockCode;
			market_id[i] = userStockList.get(i).marketId;
			stock_type[i] = userStockList.get(i).stockType;
			group_name[i] = userStockList.get(i).groupName;
			stock_warning[i] = userStockList.get(i).stockWarning;
			stock_mark[i] = userStockList.get(i).stockMark;
		}
		UserStockSQLMgr.insertData(mActivity, stock_name, stock_code, 
											market_id, stock_type,
											group_name, stock_warning,
											stock_mark);
		refresh();
	}
	
	private void saveCache(Object datas,Object colors){
		String key = "market_hushen_hqbk_"+String.valueOf(0);
     	HQCacheSaveExecutor.saveForHqView(mActivity,key,datas,colors);
	}
	
	/**
	 * Marks the adapter as page type 0, gives it both arrays and redraws; beginRows is not used.
	 */
	protected void setDatas(String[][] datas,int[][] colors,int beginRows){
        matrixTableAdapter.setIsZXpage(0);
        matrixTableAdapter.setDatas(datas);
        matrixTableAdapter.setDataColors(colors);
        matrixTableAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 动画：显示
	 * @param relativeLayout
	 */
	public void setAnimationShow(final RelativeLayout relativeLayout){
		// The view becomes visible when the animation starts, so it stays hidden until the
		// slide-in begins.
		Animation animation = AnimationUtils.loadAnimation(mActivity,R.anim.zxgtb_show_bottom);
		relativeLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {          
            @Override   
            public void onAnimationStart(Animation animation) {
            	animationEndFlag = false;
            	relativeLayout.setVisibility(View.VISIBLE);
            }  
            @Override  
            public void onAnimationRepeat(Animation animation) { 
            }
            @Override  
            public void onAnimationEnd(Animation animation) {
            	animationEndFlag = true;
            } 
		});
	}
	
	/**
	 * 动画：隐藏
	 * @param relativeLayout
	 */
	public void setAnimationDisplay(final RelativeLayout relativeLayout){
		// Hides the view when the slide-out ends, then posts Handler message 0 so the banner
		// slides back in 1.5 s later.
		Animation animation = AnimationUtils.loadAnimation(mActivity,R.anim.zxgtb_display_bottom);
		relativeLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {          
			@Override   
			public void onAnimationStart(Animation animation) {
				animationEndFlag = false;
			}  
			@Override  
			public void onAnimationRepeat(Animation animation) {
			}
			@Override  
			public void onAnimationEnd(Animation animation) {
				animationEndFlag = true;
				relativeLayout.setVisibility(View.GONE);
				mHandler.sendEmptyMessageDelayed(0, 1500);
			} 
		});
	}
	
	/**
	 * Replaces the table with the reply's resp_wCount stocks, each under the same fixed group name
	 * with warning "0"; each insert is its own call.
	 */
	public void addUserStockToDB(HQZXProtocol hqzx){
		   	  UserStockSQLMgr.deleteAll(mActivity);
		   	  String groupName = "自选";
		   	  for(int i=0;i<hqzx.resp_wCount;i++){
		   		  String stockCode = hqzx.resp_pszCode_s[i];
		   		  String stockName = hqzx.resp_pszName_s[i];
		   		  String marketId = Integer.toString(hqzx.resp_wMarketID_s[i]);
		   		  String type = Integer.toString(hqzx.resp_wType_s[i]);
		   		  String stockMark = hqzx.resp_pszMark_s[i];
		   		  UserStockSQLMgr.insertData(mActivity, stockName, stockCode, 
												marketId, type,
												groupName, "0",
												stockMark);
		   	  }
	}
	
	/**
	 * An empty account shows the sync prompt; otherwise the account is stored as the bound account
	 * and the banner shows it together with the option to change it.
	 */
	private void setTvsynmystock(String bacc) {
		if(StringUtils.isEmpty(bacc)){
			tv_syn_my_stock.setText(Res.getString(R.string.click_syn_my_stock));
		}else{
			KdsUserAccount.setBindAccount(bacc);
			tv_syn_my_stock.setText(Res.getString(R.string.kds_hq_zixuan_has_bind_head)+
					bacc+Res.getString(R.string.kds_hq_zixuan_has_bind_foot)+
					Res.getString(R.string.kds_hq_zixuan_change_bind));
		}
	}
	
	/**
	 * Builds comma lists from the configured index codes and market ids and requests them all,
	 * unsorted, from offset 0. The arrow hint shows only for more than three codes. Example: codes
	 * a, b, c, d give "a,b,c,d", count 4 and a visible arrow. The code array must not be empty,
	 * and the market-id array must be at least as long.
	 */
	private void reqDaPan(boolean isAutoRefresh){
		if(isShowZiXuanGuDaPan){
			daPanHorizontalScrollView.showCacheForFirstRequest();
			String[] codes_array = Res.getStringArray(R.array.kds_hq_da_pan_codes);
			String[] markids_array = Res.getStringArray(R.array.kds_hq_da_pan_codes_mardsid);
			if(codes_array.length<=3){
				iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
			}else{
				iv_zixuan_dapan_right_arrow.setVisibility(View.VISIBLE);
			}
			String codes ="";
			String markids ="";
			
			for(int i = 0; i < codes_array.length-1; i++){
				codes =codes+codes_array[i]+",";
				markids = markids+markids_array[i]+",";
			}
			codes =codes+codes_array[codes_array.length-1];
			markids = markids+markids_array[codes_array.length-1];
			
			UserStockReq.req(codes, codes_array.length, (byte) 0, -1,0, markids, new DaPanNetListener(mActivity));
			
		}
		if(isGuoyuan){
			// A fixed pair of codes sent with market ids "2,1", matched by position.
			String codes = "999999,399001";
			kdsMarketBarNewView.showCacheForFirstRequest();
			UserStockReq.req(codes, 2, (byte) 0, -1,0, "2,1", new DaPanNetListener(mActivity));
		}
	}
	
	/**
	 * Turns an index reply into rows through UserStockViewControl and gives them to each enabled
	 * bar, saving them to that bar's cache as well. A reply with zero items leaves both bars as
	 * they were; the error callbacks only call super.
	 */
	private class DaPanNetListener extends UINetReceiveListener{

		public DaPanNetListener(Activity activity) {
			super(activity);
		}
		
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
		}
		
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			HQZXProtocol hqzx = (HQZXProtocol) ptl;
			hideNetReqProgress();
			Logger.d("ZQTHomePageSherlockFragment","大盘指数返回个数:"+hqzx.resp_wCount);
			if(hqzx.resp_wCount!=0){
				String[][] dpDatas = new String[hqzx.resp_wCount][dataLen];
				
				int[][] dpColors = new int[hqzx.resp_wCount][showDataLen];
				UserStockViewControl.userStockData(hqzx, dpDatas, dpColors);
				if(isShowZiXuanGuDaPan){
					daPanHorizontalScrollView.saveCache(dpDatas, dpColors);
					daPanHorizontalScrollView.updata(dpDatas,dpColors);
				}
				if(isGuoyuan){
					kdsMarketBarNewView.saveCache(dpDatas, dpColors);
					kdsMarketBarNewView.setMarketDatas(dpDatas, dpColors);
				}
			}
		}
		
		@Override
		protected void onConnError(NetMsg msg) {
			super.onConnError(msg);
		}
		@Override
		protected void onNetError(NetMsg msg) {
			super.onNetError(msg);
		}
		@Override
		protected void onParseError(NetMsg msg) {
			super.onParseError(msg);
		}
		@Override
		protected void onSentTimeout(NetMsg msg) {
			super.onSentTimeout(msg);
		}
		@Override
		protected void onServerError(NetMsg msg) {
			super.onServerError(msg);
		}
	} 
	
	/**
	 * With more than three items the touch passes through to the scroll view and lifting the
	 * finger starts scroll tracking; with three or fewer the listener consumes the touch, so the
	 * bar does not scroll.
	 */
	private void initScroListener(){
		daPanHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(daPanHorizontalScrollView.da_pan_item_length > 3){
					if(event.getAction() == MotionEvent.ACTION_UP) {  
						daPanHorizontalScrollView.startScrollerTask();
					} 
					return false;
				}else{
					return true;
				}
			} 
    	});
    	// The arrow hint comes back only at the left edge, and only when there are more than three
    	// items; every other scroll state hides it.
    	daPanHorizontalScrollView.setOnScrollStopListner(new DaPanHorizontalScrollView.OnScrollStopListner(){
			@Override
			public void onScrollToRightEdge() {
				iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
			}
			@Override
			public void onScrollToMiddle() {
				iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
			}
			@Override
			public void onScrollToLeftEdge() {
				if(daPanHorizontalScrollView.da_pan_item_length > 3){
					iv_zixuan_dapan_right_arrow.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onScrollStoped() {
				iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
			}
			@Override
			public void onScrollToMove() {
				iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
			}
    	});
    	iv_zixuan_dapan_right_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
				// Scrolls right by the full display width, which carries the bar to or toward its
				// right end.
				daPanHorizontalScrollView.smoothScrollTo(mActivity.getWindowManager().getDefaultDisplay().getWidth(), 0);
			}
		});
	}
	
	/**
	 * Handles the replies to quote, upload, bind lookup and bind requests, choosing the branch by
	 * the reply's protocol class.
	 */
	private class UserStockHQListener extends UINetReceiveListener {

		/**
		 * Set just before an upload, so a successful upload can rewrite the database from it.
		 */
		private List<UserStockInfo> mUserStockList;
		 
		public UserStockHQListener(Activity activity) {
			super(activity);
		}
		
		public void setUserStockList(List<UserStockInfo> userStockList){
			this.mUserStockList = userStockList;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if(ptl instanceof HQZXProtocol){
				HQZXProtocol hqzx = (HQZXProtocol) ptl;
				Logger.i("UserStockTBServer","refresh 自选股[刷新]:自选股个数(返回):" + hqzx.resp_wCount);
				final String[][] tempData = new String[hqzx.resp_wCount][dataLen];
				final int[][] tempColor = new int[hqzx.resp_wCount][showDataLen];
				UserStockViewControl.userStockData(hqzx, tempData, tempColor);

				try {
					// Paged mode: collationData first brings hqData into line with the database
					// size, then the page is copied in only if it ends before the blank row.
					// Example: length 251 (250 stocks), offset 200 and count 50 give 250 < 251, so
					// rows 200 to 249 are replaced; offset 201 and count 50 give 251, so the page
					// is dropped.
					if (Res.getBoolean(R.bool.kconfigs_isScrollLoadStockData)) {// 是否做翻页处理
						collationData();
						if (hqzx.resp_wFrom >= 0
								&& hqzx.resp_wFrom + hqzx.resp_wCount < hqData.length) {
							System.arraycopy(tempData, 0, hqData,
									hqzx.resp_wFrom, hqzx.resp_wCount);
							System.arraycopy(tempColor, 0, colors,
									hqzx.resp_wFrom, hqzx.resp_wCount);
						}
					} else {
						// Non-paged mode: rebuilds both arrays from the reply plus a trailing
						// blank row of empty strings and color 0.
						hqData = new String[hqzx.resp_wCount + 1][dataLen];
						colors = new int[hqzx.resp_wCount + 1][dataLen];
						System.arraycopy(tempData, 0, hqData, 0,
								hqzx.resp_wCount);
						System.arraycopy(tempColor, 0, colors, 0,
								hqzx.resp_wCount);
						for (int j = 0; j < dataLen; j++) {
							hqData[hqzx.resp_wCount][j] = "";
							colors[hqzx.resp_wCount][j] = 0;
						}
						initUi(true);
					}
					setDatas(hqData, colors, beginIndex);
				} catch (Exception e) {
					Logger.e("UserStockHQListener", "userStockData请求出错" + e.getMessage());
					e.printStackTrace();
				} finally {
					hideNetReqProgress();
				}
			}else if(ptl instanceof HQZXGTBUploadProtocol){
				HQZXGTBUploadProtocol mHQZXGTBUploadProtocol = (HQZXGTBUploadProtocol)ptl;
				// A non-negative error code counts as success and the database is rewritten from
				// the edited list; otherwise the list is reloaded from the unchanged database.
				if(mHQZXGTBUploadProtocol.serverErrCode>=0){
					updateDBAndRefresh(mUserStockList);
					SysInfo.showMessage(mActivity, "自选编辑上传成功");
				}else{
					refresh();
					SysInfo.showMessage(mActivity, "自选编辑上传失败");
				}
			}else if(ptl instanceof HQZXGTBSelectBindProtocol){
				HQZXGTBSelectBindProtocol zxgtb = (HQZXGTBSelectBindProtocol) ptl;
				String bacc = zxgtb.resp_bacc;
				Logger.d("点此同步账号自选股","[刷新页面]HQZXGTBSelectBindProtocol 资金账号："+bacc+",zxgtb.serverErrCode:"+zxgtb.serverErrCode+",zxgtb.serverMsg:"+zxgtb.serverMsg);
				setTvsynmystock(bacc);
			}else if(ptl instanceof HQZXGTBBindProtocol){
				HQZXGTBBindProtocol zxgtb = (HQZXGTBBindProtocol) ptl;

					// On success the account is stored and shown, then a sync download starts and
					// the list refreshes once the download's quote step completes.
					if(zxgtb.serverErrCode == 0){
						Logger.d("点此同步账号自选股","[刷新页面]HQZXGTBBindProtocol "+zxgtb.serverMsg+",资金账号："+zxgtb.req_bacc);
	    		 	    KdsUserAccount.setBindAccount(zxgtb.req_bacc);
	    		 	    setTvsynmystock(zxgtb.req_bacc);
	    		 	    UserStockTBServer userStockTBServer = new UserStockTBServer(mActivity);
	    		 	    userStockTBServer.startTBDownload(true, new UserStockTBServer.OnTBUpdateListener() {
							@Override
							public void onTBReqHqComplete() {
								refresh();
							}
							@Override
							public void onTBComplete() {

							}
						});
					}else{
						Logger.d("点此同步账号自选股","[刷新页面]HQZXGTBBindProtocol");
						SysInfo.showMessage(mActivity, zxgtb.serverMsg);
					}
				}
			}
		
		/**
		 * Shows a toast only for failed quote requests; super is not called.
		 */
		@Override
		protected void onConnError(NetMsg msg) {
			if(msg.getProtocol() instanceof HQZXProtocol){
				KdsToast.showMessage(mActivity, Res.getString(R.string.kds_hq_zx_req_failure));
			}
		}
		 
		/**
		 * Every status report, success or failure, also requests the index bar. On failure it
		 * hides progress and, for a manual upload only, shows an error.
		 */
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			reqDaPan(true);
			AProtocol ptl = msg.getProtocol();
			if(status!=SUCCESS){
				hideNetReqProgress();
				if(!getCurrentRefreshIsAuto()){
					if(ptl instanceof HQZXGTBUploadProtocol){
						SysInfo.showMessage(activity, "服务器错误，自选编辑上传失败");
					}
				}
			}
		}
		
	}

	/**
	 * Reapplies the prompt text for the current language and reloads the column titles into the
	 * adapter.
	 */
	@Override
	public void onLanguageChange() {
		if(Res.getBoolean(R.bool.hq_ZX_is_show_text)){
			tv_add_like_stock.setText(Res.getString(R.string.click_add_new_stock));
			tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		}else{
			tv_add_like_stock.setText(Res.getString(R.string.click_add_stock));
			tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		}
		titles = Res.getStringArray(R.array.hq_zx_titles);
		matrixTableAdapter.setTitles(titles);
		matrixTableAdapter.notifyDataSetChanged();
	}


}
