/*
 * Shows the user's selected stocks as a quote table on top of HQListActivity. Each resume compares
 * the server and local list versions from DataVersion, then downloads the list, uploads it, or
 * just reloads. loadData(boolean) queries quotes for the codes from StockSelection, and the nested
 * WrapperCallback builds the rows in stockNames and stockColors from the HQZXProtocol reply. Row
 * columns 0, 1, 15 and 16 hold the name, code, market id and type. Item clicks and the context
 * menu read these columns to fill PrefsStore.bundle before navigating.
 */
package com.fennovik.android.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import custom.android.widget.LoadingDialog;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.request.StockRequestSender;
import com.fennovik.android.phone.userstock.DataVersion;
import com.fennovik.android.phone.userstock.StockSelection;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.android.base.stock.StockDataMgr;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import custom.android.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/** 主要功能：自选股行情列表 */
public class UserStockActivity extends HQListActivity{
	/**
	 * The right title button reloads with sortChanged true, which also suppresses the empty-list
	 * toast. The left title button and the bT button finish the screen.
	 */
	private View.OnClickListener clickListener= new View.OnClickListener(){
		
		public void onClick(View v){
			int vId= v.getId();
			switch(vId){
			case R.id.bn:
				loadData(true);
				break;
			case R.id.u:
			case R.id.bT:
				finish();
				break;
			}
		}
	};
	
	
	/**
	 * Created in loadData(). queryCallback only dismisses the loading dialog, while syncCallback
	 * also reloads the quotes after a sync.
	 */
	private WrapperCallback queryCallback;
	private WrapperCallback syncCallback;
	
	
	/**
	 * nameColumn 17 is the row width that show() fills, indices 0 to 16. sortType 0 and sortOrder
	 * -1 go into every quote request.
	 */
	public UserStockActivity(){
		currentIndex= 100;
		
		nameColumn= 17;
		codeColumn= 15;
		
		sortType= (byte)0;
		sortOrder= (byte)(-1);
		canEdit= true;
		
		disableClick();
	}
	
	@Override
	protected final int getFallbackLayoutId(){
		return R.layout.fd;
	}
	
	@Override
	protected final void onPopupReady(final CallbackRegistry popup){
		// Built without an activity and registered with the popup. When it is used as an
		// item-click listener, onItemClick runs execute(), which reloads with sortChanged true.
		WrapperCallback reloadCallback= new WrapperCallback(){
			@Override
			public
			void execute(){
				loadData(true);
			}
			@Override
			public
			void cancel(){
			}
		};
		popup.register(reloadCallback);
	}
	
	@Override
	protected final void initView(){
		super.initView();
		if(contentView == null){
			// Inflated without a parent. Both title buttons and the bT button share clickListener.
			contentView= (RelativeLayout)getLayoutInflater().inflate(R.layout.eS, null);
			TextView title= (TextView)contentView.findViewById(R.id.rC);
			title.setText("自选股");
			titleRightButton= (Button)contentView.findViewById(R.id.bn);
			titleLeftButton= (Button)contentView.findViewById(R.id.u);
			titleRightButton.setOnClickListener(clickListener);
			titleLeftButton.setOnClickListener(clickListener);
			Button databot= (Button)contentView.findViewById(R.id.bT);
			databot.setOnClickListener(clickListener);
		}
		setTitleView(contentView);
	}
	
	@Override
	protected final void loadData(boolean sortChanged){
		String[] codes= StockSelection.getInstance().getCodes(); //自选股代码与名称
		
		//代码为空，则没有自选股数据
		if(StringUtils.isEmpty(codes[0])){
			if(!sortChanged){
				//提示没有自选股
				ToastUtil.show(this, "当前没有自选股，请添加"); 
			}
			listView.reset();
			adapter.setData(new String[0][nameColumn], stockColors, -1);
			adapter.notifyDataSetInvalidated();
			return;
		}
		
		
		LoadingDialog.getInstance().show(this);
		super.loadData(sortChanged);
		setPaused(false);
		offset= 0;
		// The selection is read again after super.loadData. The request carries the code string's
		// length, so "600000" gives 6, and offset is reset to 0 first.
		codes= StockSelection.getInstance().getCodes();
		String codesStr= codes[0];
		String namesStr= codes[1];
		Logger.getInstance().info("Hangqing", String.format("查询自选，%s | %s", codesStr, namesStr));
		StockRequestSender.send(codesStr, codesStr.length(), (byte)sortType, sortOrder,
				namesStr, queryCallback);
	}
	
	@Override
	protected final void loadData(){
		super.loadData();
		findViewById(R.id.iW).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.nG)).setVisibility(View.VISIBLE);
		
		Button titleTab= (Button)findViewById(R.id.cD);
		Button cutline= (Button)findViewById(R.id.J);
		titleTab.setSelected(true);
		cutline.setOnClickListener(clickListener);
		
		// Both callbacks are recreated on each call, so requests already in flight keep the
		// instances they were sent with.
		queryCallback= new WrapperCallback(this){
			@Override
			public
			void execute(){
				dismissLoading();
			}
			@Override
			public
			void cancel(){
				dismissLoading();
			}
		};
		//同步自选股回调
		syncCallback= new WrapperCallback(this){
			
			@Override
			public void execute(){
				dismissLoading();
				loadData(true); 
			}
			@Override
			public void cancel(){
				dismissLoading();//关闭loading
			}
		};
	}
	
	@Override
	protected final void refreshData(){
		// Titles and icons are paired by index, so both arrays must keep the same length and
		// order.
		String[] titles= {
			"最近浏览",
			"综合排名",
			"资讯中心",
			"设置"
		};
		int[] iconIds= {
			R.drawable.fC,
			R.drawable.fB,
			R.drawable.fD,
			R.drawable.fy
		};
		//更新菜单名称及图标
		MenuManager.getInstance().setItems(titles, iconIds);
	}
	
	@Override
	public final void onExit(){
		// Leaving a sub-screen reloads the quotes with sortChanged true, which shows no empty-list
		// toast.
		loadData(true);
	}
	
	
	@Override
	public final
	boolean canSwipe(){
		// Shows the confirmation dialog and returns true. The listener passed finishes the screen,
		// and the next listener is null.
		DialogUtil.show(this, ResourceHelper.getString(R.string.cy),
				ResourceHelper.getString(R.string.cC),
				ResourceHelper.getString(R.string.cD),
				ResourceHelper.getString(R.string.cz),
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					finish();
				}}, null);

		return true;
	}
	
	@Override
	public final
	void showLoading(Context ctx){
		// Ignores ctx and always shows the dialog on this activity.
		LoadingDialog.getInstance().show(this);
	}
	@Override
	public final
	void dismissLoading(){
		LoadingDialog.getInstance();
		LoadingDialog.dismiss(this);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item){
		AdapterView.AdapterContextMenuInfo menuInfo= (AdapterView.AdapterContextMenuInfo)item
				.getMenuInfo();
		// position indexes stockNames directly. Columns 1, 16, 15 and 0 are the code, type, market
		// and name written by show().
		int position= menuInfo.position;
		tagName= stockNames[position][1];
		short stock_type= (short)NumberUtils.parseInt(stockNames[position][16], 0);
		marketId= (short)NumberUtils.parseInt(stockNames[position][15], 0);
		String stockName= stockNames[position][0];
		
		switch(item.getItemId()){
		//交易股票
		case 105:
		case 106:
			// Items 105 and 106 are handled here only when hasNoFlag accepts the type. 105 stores
			// JY_MM 0 and 106 stores 1. A user who is not logged in goes to 1001 with GO set to
			// 1002, while a logged-in user goes straight to 1002. The base handler runs after the
			// switch as well.
			if(!this.hasNoFlag(stock_type)){
				return super.onContextItemSelected(item);
			}
			
			PrefsStore.bundle.putString("HQ_STOCKCODE", tagName);
			int mm= item.getItemId() == 105 ? 0 : 1;
			PrefsStore.bundle.putInt("JY_MM", mm);
			PrefsStore.bundle.putString("HQ_STOCKNAME", stockName);
			if(!AppContext.isLoggedIn()){
				PrefsStore.bundle.putInt("GO", 1002);
				navigate(1001, PrefsStore.bundle, -1, false);
			} else{
				navigate(1002, PrefsStore.bundle, -1, false);
			}
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	short marketId;
	boolean canEdit;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		// The trade items are always added, then disabled rather than removed when hasNoFlag
		// rejects the type in column 16.
		menu.add(0, 105, 0, ResourceHelper.getString(R.string.eu));
		menu.add(0, 106, 0, ResourceHelper.getString(R.string.ev));
		
		AdapterView.AdapterContextMenuInfo adapterMenuInfo= (AdapterView.AdapterContextMenuInfo)menuInfo;
		int position= adapterMenuInfo.position;
		short stock_type= (short)NumberUtils.parseInt(stockNames[position][16], 0);

		if(!hasNoFlag(stock_type)){
			menu.findItem(105).setEnabled(false);
			menu.findItem(106).setEnabled(false);
		}
		
		if(!canEdit){
			menu.findItem(103).setEnabled(false);
			menu.findItem(104).setEnabled(false);
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id){
		// Stores the row's name, code, market and type in the shared PrefsStore.bundle with
		// HQ_FROM 2 and STOCKTYPE "ZIXUAN", records the position in KActivityMgr, then navigates
		// to 111.
		String tagName= stockNames[position][1];
		marketId= (short)NumberUtils.parseInt(stockNames[position][15], 0);
		short stock_type= (short)NumberUtils.parseInt(stockNames[position][16], 0);
		PrefsStore.bundle.putString("STOCKTYPE", "ZIXUAN");
		KActivityMgr.setSelectedPosition(position);
		
		PrefsStore.bundle.putString("HQ_STOCKNAME", stockNames[position][0]);
		PrefsStore.bundle.putString("HQ_STOCKCODE", tagName);
		PrefsStore.bundle.putShort("HQ_MARKETID", marketId);
		PrefsStore.bundle.putShort("HQ_STOCKTYPE", stock_type);
		PrefsStore.bundle.putInt("HQ_FROM", 2);
		
		navigate(111, PrefsStore.bundle, -1, false);
	}
	

	@Override
	protected void onPause(){
		// The loading dialog and any toast are closed before pausing, so neither remains over the
		// next screen.
		dismissLoading();
		ToastUtil.cancel();
		super.onPause();
	}
	/**
	 * 自选股列表返回需刷新数据
	 */
	@Override
	protected void onResume(){
		super.onResume();
		
		// An empty code string skips the sync and loads directly with sortChanged false.
		String cur = StockSelection.getCodeString();
		setPaused(false);
		
		
		if(StringUtils.isEmpty(cur)){
			
			loadData(false);
			
		}else{
			
			LoadingDialog.getInstance().show(this);
			
			//同步自选股请求
			String[] regions= new String[] {"1"};
			String[] titles= new String[] {"我的自选"};
			String[] codes= new String[] {"S"};
			String[] flags= new String[] {"0"};
			
			String date_version= DataVersion.getServerVersion();
			// The comparison runs only when both versions pass DataVersion.isInvalid; otherwise a
			// download with version "0" is requested.
			if(!DataVersion.isInvalid(date_version) && !DataVersion.isInvalid(DataVersion.getLocalVersion())){
				
				String local_version= DataVersion.getLocalVersion();
				System.out.println("server_date_version:" + date_version);
				System.out.println("local_date_version:" + local_version);
				
				// compareTo compares strings character by character, so "10" sorts before "9".
				int compareResult= date_version.compareTo(local_version);
				String oper;
				String[] versionsNum;
				if(compareResult > 0){//服务器版本较新，下载
					System.out.println("同步下载请求");
					// Download: op "0" with an empty title and region and the server version. The
					// reply then replaces the stored stock list.
					oper= "0";
					
					titles= new String[] {""};
					regions= new String[] {""};
					versionsNum= new String[] {date_version};
					StockRequestSender.send(StockSelection.getCodeString(), 
							oper,
							AppConfig.cpId,
							(short)1,
							titles,
							regions,
							versionsNum,
							codes,
							flags,
							syncCallback,
							0);
				} else if(compareResult >= 0){
					//版本一致，直接刷新
					dismissLoading();
					// Equal versions send no sync request. The loading dialog is closed and
					// loadData(true) reopens it for the quote query.
					loadData(true);
				} else{
					//本地版本较新，上传
					System.out.println("同步上传请求");
					// Upload: op "1" carries the local codes and names in the title and region
					// slots, with the local version.
					oper= "1";
					titles= new String[] {StockSelection.getInstance().getCodes()[0]}; 
					regions= new String[] {StockSelection.getInstance().getCodes()[1]};
					versionsNum= new String[] {local_version};
					StockRequestSender.send(StockSelection.getCodeString(), 
							oper,
							AppConfig.cpId,
							(short)1,
							titles,
							regions,
							versionsNum,
							codes,
							flags,
							syncCallback,
							0);
				}
				
			}else{
				
				//同步下载请求
				System.out.println("1 同步下载请求");
				
				StockRequestSender.send(StockSelection.getCodeString(),
						"0",
						AppConfig.cpId,
						(short)1,
						new String[] {""},
						new String[] {""},
						new String[] {"0"},
						codes,
						flags,
						syncCallback,
						0);
				
			}
		}
		
		// Checked on every resume. With auto refresh on, refreshTask is bound to the list and
		// reloads with sortChanged true; otherwise the lifecycle is stopped.
		if(AppConfig.isAutoRefresh()){
			lifecycle.bind(listView, refreshTask);
			lifecycle.start();
		} else{
			lifecycle.stop();
		}
	} 
	
	Runnable refreshTask= new Runnable(){
		@Override
		public void run(){
			loadData(true);
		}
	};

	/**
	 * A reply of this list: the user stocks' quotes fill the table, a sync keeps the list it brings;
	 * then execute(), or cancel() on a refusal or failure. As a popup item it runs execute().
	 */
	abstract static class WrapperCallback extends UserBaseActivity.WrapperCallback implements AdapterView.OnItemClickListener{
		WrapperCallback(){
			super(null);
		}
		
		WrapperCallback(Activity activity){
			super(activity);
		}
		
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl){
			// A successful quote reply fills the table. A successful sync reply with op "0"
			// replaces StockDataMgr's stocks with its comma-separated codes, and an empty string
			// gives an empty list. Any successful sync stores its version as both the server and
			// local version, so the next resume finds them equal. super.onSuccess then calls
			// execute(), or shows a toast and cancels.
			if(ptl.serverErrCode == 0 && ptl instanceof HQZXProtocol){
				show((UserStockActivity)activity, (HQZXProtocol)ptl);
			} else if(ptl.serverErrCode == 0 && ptl instanceof StockRequestSender.SyncMsg){
				StockRequestSender.SyncMsg p= (StockRequestSender.SyncMsg)ptl;
				if("0".equals(p.op)){
					StockDataMgr.getInstance().setStocks(
							StringUtils.isEmpty(p.codes) ? new ArrayList<String>() : Arrays.asList(p.codes.split(",")));
				}
				DataVersion.setServerVersion(p.version);
				DataVersion.setLocalVersion(p.version);
			}
			super.onSuccess(msg, ptl);
		}
		
		/** Name, code, the quote values coloured by the change's sign, market and type. */
		private static void show(UserStockActivity owner, HQZXProtocol p){
			// Each row is nameColumn wide: 0 is the name, 1 the code, 2 to 14 the thirteen quote
			// values, 15 the market id and 16 the type.
			String[][] names= new String[p.resp_wCount][owner.nameColumn];
			int[][] colors= new int[p.resp_wCount][owner.nameColumn];
			for(int i= 0; i < p.resp_wCount; i++){
				// The colour comes from the sign of resp_nZd_s, the value at index 2, with one
				// colour for positive, one for negative and one for zero. Only the first five
				// values take it, the later ones get a fixed colour, and colour cells 0, 1, 15 and
				// 16 stay 0.
				int sign= Integer.signum(new KFloat(p.resp_nZd_s[i]).nValue);
				int color= sign > 0 ? 0xFFE03030 : sign < 0 ? 0xFF20A040 : 0xFF808080;
				int[] values= {p.resp_nZjcj_s[i], p.resp_nZdf_s[i], p.resp_nZd_s[i], p.resp_nZgcj_s[i], p.resp_nZdcj_s[i],
						p.resp_nCjss_s[i], p.resp_nCjje_s[i], p.resp_nJrkp_s[i], p.resp_nZrsp_s[i], p.resp_nHsl_s[i],
						p.resp_nLb_s[i], p.resp_nZf_s[i], p.resp_n5Min_s[i]};
				names[i][0]= p.resp_pszName_s[i];
				names[i][1]= p.resp_pszCode_s[i];
				for(int c= 0; c < values.length; c++){
					names[i][c + 2]= new KFloat(values[c]).toString();
					colors[i][c + 2]= c < 5 ? color : 0xFF404040;
				}
				names[i][15]= String.valueOf(p.resp_wMarketID_s[i]);
				names[i][16]= String.valueOf(p.resp_wType_s[i]);
			}
			// Rows are kept on the activity because item clicks and the context menu read
			// stockNames by position.
			owner.totalCount= p.resp_wTotalCount;
			owner.stockNames= names;
			owner.stockColors= colors;
			owner.updateStockData(names, colors, 0);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			// Any item click on a list where this instance is registered runs execute().
			execute();
		}
	}
}
