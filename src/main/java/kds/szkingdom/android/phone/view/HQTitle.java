/*
 * Fills the quote header above the minute chart for one instrument at a time. setStockType picks a
 * layout from the kind number, inflates it into this view and binds its TextViews. Either setData
 * overload then copies a quote response into KFloat and String fields and pushes them onto those
 * views through setLeftData, setRightData and one bottom-row filler. The fillers share zd_index,
 * bSuspended and wType as mutable state, and the view references are valid only after setStockType
 * has inflated the matching layout. The public getters expose the last price, change, change rate
 * and colour as displayed.
 */
package kds.szkingdom.android.phone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.config.PlatformConfig;
import com.fennovik.android.phone.view.MinuteViewTheme;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.util.KFloatUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import java.text.DecimalFormat;

import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 分时行情头
 */
public class HQTitle extends LinearLayout
{
	// 颜色数组 0 降 1 平 2 升
	private static int clr_fs_green = MinuteViewTheme.clr_fs_green;
	private static int clr_fs_red 	= MinuteViewTheme.clr_fs_red;
	
	/**
	 * Index into colors and indexColors, rewritten by each filler just before it colours a value:
	 * 0 when the compared price is below yesterday's close, 1 when equal or for the 0x0400 type, 2
	 * when above. A compare result other than -1, 0 or 1 leaves the previous index in place.
	 */
	private int zd_index = 1;
	/**
	 * Filled once when the instance is built, so these ints stay fixed for the life of the view;
	 * textColor and textTitleColor, by contrast, are reread from SkinManager on every setStockType
	 * call.
	 */
	private int[] colors = { clr_fs_green,  SkinManager.getColor("normalTextColor"),    clr_fs_red };
	/**
	 * Same order as colors, but the middle entry is the index text colour; only indexColors[1] is
	 * ever read below.
	 */
	private int[] indexColors = { clr_fs_green,  SkinManager.getColor("GeGuZhiShuTextColor"),    clr_fs_red };
	
	/**
	 * judgeStockType sets these six kind flags together, one true and the rest false, so at most
	 * one holds at a time; a kind number it has no case for leaves them unchanged.
	 */
	private boolean isFutures		 	= false;
	private boolean isPersonalStock			= false;	//	个股
	private boolean isHKStocks 			= false;	//	港股
	private boolean isHKZS 				= false;	//	港指
	private boolean isStockIndex 		= false;	//	指数
	private boolean isStockOption		= false;	//	期权
	
	/**
	 * Taken from the raw resp_bSuspended before any adjustment; setLeftData uses it to show the 停牌
	 * label and hide change and change rate.
	 */
	private boolean isShowSuspended		= false;	//	是否是停牌状态
	
	/**
	 * Each of these is replaced with a new KFloat on every non-null setData call; the fillers read
	 * them only through toString and KFloatUtils.compare.
	 */
	private KFloat	kfZjcj				= new KFloat();	// 最新成交
	private KFloat	kfZd				= new KFloat();	// 涨跌
	private KFloat	kfZdf				= new KFloat();	// 涨跌幅
	private KFloat	kfJrkp				= new KFloat();	// 今日开盘
	private KFloat	kfZrsp				= new KFloat();	// 昨日收盘
	private KFloat	kfZcjl				= new KFloat();	// 总成交量
	private KFloat	kfHsl				= new KFloat();	// 换手率
	private KFloat	kfZgcj				= new KFloat();	// 最高成交
	private KFloat	kfZdcj				= new KFloat();	// 最低成交
	private KFloat	kfZcjje				= new KFloat();	// 成交额
	private KFloat	kfBuyp				= new KFloat();	// 外盘
	private KFloat	kfSelp				= new KFloat();	// 内盘
	private KFloat	kfZsz				= new KFloat();	// 总市值
	private KFloat	kfSyl				= new KFloat();	// 市盈率
	private KFloat	kfZf				= new KFloat();	// 振幅
	private KFloat	kfLt				= new KFloat();	// 流通
	private KFloat	kfBuy1Price			= new KFloat();	// 买一价
	private KFloat	kfSell1Price		= new KFloat();	// 期权卖一价
	private KFloat	kfExercisePrice		= new KFloat();	// 行权价
	private KFloat	kfBuy1Volume		= new KFloat();	// 买一量
	private KFloat	kfSell1Volume		= new KFloat();	// 卖一量
	private KFloat	kfTotalLongPosition	= new KFloat();	// 总持仓
	private KFloat	kfHighPrice			= new KFloat();	// 最高价
	private KFloat	kfLowPrice			= new KFloat();	// 最低价
	private KFloat	kfCangcha			= new KFloat();	// 仓差
	
	private String			s52zg;	// 52周高
	private String			s52zd;	// 52周低
	private String			sZxl;	// 周协律
	private String			sSZ;	// 上涨
	private String			sPP;	// 平盘
	private String			sXD;	// 下跌
	/**
	 * Unlike isShowSuspended, setData may reset this to 0 after reading it, and the fillers test
	 * this value when choosing between real figures and "--" placeholders.
	 */
	private byte   			bSuspended; 	// 当天是否停牌（0-不停牌，1-停牌）
	/**
	 * Every filler passes this to isNewStock; a match forces the flat colour and a zero change.
	 */
	private short  			wType;      	// 股票类型
	/**
	 * Starts at -1 so that the first setData call with any other kind number inflates a layout
	 * before the fillers run.
	 */
	private int				mainType	= -1;
	
	private String	sZjs;	// 涨家数
	private String	sPjs;	// 平家数
	private String	sDjs;	// 跌家数
	
	/////////////////////// 期权 ///////////////////////
	private String contractMultiplierUnit;
	private String surplusDays;

	/**
	 * Both colours are reassigned in setStockType before the init methods apply them; the Hong
	 * Kong index branch reassigns only textColor, so its titles keep the previous textTitleColor,
	 * white on a first call.
	 */
	private int textColor = Color.WHITE;
	private int textTitleColor = Color.WHITE;
	private Context context;

	TextView txt_zjcj;
	TextView txt_zd;
	TextView txt_zdf;
	TextView txt_jrkp;
	TextView txt_zrsp;
	TextView txt_cjl;
	TextView txt_hsl;
	//	指数标题
	TextView txt_title1;
	TextView txt_title2;

	TextView txt_tingpai;

	TextView txt_title_jrkp;
	TextView txt_title_zrsp;
	
	LinearLayout ll_gegu; // 个股

	TextView txt_gegu_zg;
	TextView txt_gegu_zd;
	TextView txt_gegu_cje;
	TextView txt_gegu_np;
	TextView txt_gegu_wp;
	TextView txt_gegu_zsz;
	TextView txt_gegu_syl;
	TextView txt_gegu_zf;
	TextView txt_gegu_lt;

	TextView txt_gegu_title_zg;
	TextView txt_gegu_title_zd;
	TextView txt_gegu_title_cje;
	TextView txt_gegu_title_np;
	TextView txt_gegu_title_wp;
	TextView txt_gegu_title_zsz;

	TextView txt_gegu_title_syl;
	TextView txt_gegu_title_zf;
	TextView txt_gegu_title_lt;
	LinearLayout ll_title_bottom;
	
	LinearLayout ll_hszs; // 沪深指数底部
	
	TextView txt_hszs_zg;
	TextView txt_hszs_zd;
	TextView txt_hszs_cjl;
	TextView txt_hszs_zjs;
	TextView txt_hszs_pjs;
	TextView txt_hszs_djs;
	
	TextView txt_hszs_title_zg;
	TextView txt_hszs_title_zd;
	TextView txt_hszs_title_cjl;
	TextView txt_hszs_title_zjs;
	TextView txt_hszs_title_pjs;
	TextView txt_hszs_title_djs;

	
	LinearLayout ll_ganggu; // 港股

	TextView txt_ganggu_zg;
	TextView txt_ganggu_zd;
	TextView txt_ganggu_zf;
	TextView txt_ganggu_cje;
	TextView txt_ganggu_cjj;
	TextView txt_ganggu_syl;
	TextView txt_ganggu_52zg;
	TextView txt_ganggu_52zd;
	TextView txt_ganggu_zxl;
	
	TextView txt_ganggu_title_zg;
	TextView txt_ganggu_title_zd;
	TextView txt_ganggu_title_zf;
	TextView txt_ganggu_title_cje;
	TextView txt_ganggu_title_cjj;
	TextView txt_ganggu_title_syl;
	TextView txt_ganggu_title_52zg;
	TextView txt_ganggu_title_52zd;
	TextView txt_ganggu_title_zxl;
	
	LinearLayout ll_ggzs_layout;   //港股指数底部
	
	TextView txt_ggzs_zg;
	TextView txt_ggzs_zd;
	TextView txt_ggzs_52zg;
	TextView txt_ggzs_52zd;
	TextView txt_ggzs_sz;
	TextView txt_ggzs_pp;
	TextView txt_ggzs_xd;
	
	TextView txt_ggzs_title_zg;
	TextView txt_ggzs_title_zd;
	TextView txt_ggzs_title_52zg;
	TextView txt_ggzs_title_52zd;
	TextView txt_ggzs_title_sz;
	TextView txt_ggzs_title_pp;
	TextView txt_ggzs_title_xd;

	TextView txt_ggqq_title_buyprice; //买价
	TextView txt_ggqq_buyprice;
	TextView txt_ggqq_title_sellprice; //卖价
	TextView txt_ggqq_sellprice; 
	TextView txt_ggqq_title_xingquanjia; //行权价
	TextView txt_ggqq_xingquanjia;
	TextView txt_ggqq_title_buycount; //买量
	TextView txt_ggqq_buycount;
	TextView txt_ggqq_title_sellcount; //卖量
	TextView txt_ggqq_sellcount;
	TextView txt_ggqq_title_chicangliang; //持仓量
	TextView txt_ggqq_chicangliang;
	TextView txt_ggqq_title_zuigao; //最高
	TextView txt_ggqq_zuigao;
	TextView txt_ggqq_title_zuidi; //最低
	TextView txt_ggqq_zuidi;
	TextView txt_ggqq_title_cangcha; // 仓差
	TextView txt_ggqq_cangcha;
	TextView txt_ggqq_title_unit; // 合约乘数单位
	TextView txt_ggqq_unit;
	TextView txt_ggqq_title_huancunqi; //缓存期
	TextView txt_ggqq_huancunqi;
	
	
	/**
	 * Read once in the constructor; selects the alternate individual-stock layout and, through
	 * isNotShowThirdRowAttribute, drops the third row of stock fields.
	 */
	private boolean isGuoyuanPro;
	/**
	 * Returns the latest-price text exactly as setLeftData displayed it, after the "--" fallback
	 * and option scaling; empty until the first non-null setData.
	 */
	public String getZjcj() {
		return Zjcj;
	}

	public void setZjcj(String zjcj) {
		this.Zjcj = zjcj;
	}

	public String getZd() {
		return Zd;
	}

	public void setZd(String zd) {
		this.Zd = zd;
	}

	public String getZdf() {
		return Zdf;
	}

	public void setZdf(String zdf) {
		this.Zdf = zdf;
	}

	/**
	 * Holds colors[zd_index] from setLeftData; the index-colour override there recolours the views
	 * but not this value.
	 */
	public int getStateColor() {
		return stateColor;
	}

	public void setStateColor(int stateColor) {
		this.stateColor = stateColor;
	}

	private String Zjcj = "";
	private String Zd = "";
	private String Zdf = "";
	private int stateColor;


	/**
	 * Delegates with no attributes; nothing is inflated until setStockType or setData runs, so the
	 * header starts empty.
	 */
	public HQTitle(Context context)
	{
		this(context,null);
	}
	public HQTitle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 固源平台显示控制
		this.isGuoyuanPro =  PlatformConfig.isAppointedPlatform(2) ;
		this.context = context;
	}
	
	/**
	 * Binds the latest price, change, change rate and 停牌 views from the layout setStockType just
	 * inflated; every layout used there must carry these ids, since findViewById returns null for
	 * a missing id and the following setTextColor call would then fail.
	 */
	private void initLeft(View view)
	{
		txt_zjcj = (TextView) view.findViewById(R.id.txt_fenshi_zjcj);
		txt_zjcj.setTextColor(textColor);
		txt_zd = (TextView) view.findViewById(R.id.txt_fenshi_zd);
		txt_zd.setTextColor(textColor);
		txt_zdf = (TextView) view.findViewById(R.id.txt_fenshi_zdf);
		txt_zdf.setTextColor(textColor);
		
		txt_tingpai = (TextView) view.findViewById(R.id.txt_tingpai);
	}
	
	/**
	 * Writes the latest price, change and change rate, all coloured by comparing the latest price
	 * with yesterday's close, then publishes the text through the setters. Example: close 10.00
	 * and latest 10.50 give compare 1, index 2 and colors[2]; latest 9.80 gives index 0.
	 */
	private void setLeftData()
	{
		if (isNewStock(wType))
			zd_index = 1;
		else
			switch (KFloatUtils.compare(kfZjcj, kfZrsp))
			{
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}

		// A "--" latest price falls back to yesterday's close, and a suspended quote always shows
		// the close in the flat colour.
		String zjcj;
		//只判断是不是新股，和停牌状态
		if (isNewStock(wType))
		{
			if (kfZjcj.toString().equals("--"))
				zjcj = kfZrsp.toString();
			else
				zjcj = kfZjcj.toString();
		}else if(isShowSuspended){
			zd_index = 1;
			zjcj = kfZrsp.toString();
		}
		else
		{
			if (kfZjcj.toString().equals("--"))
				zjcj = kfZrsp.toString();
			else
				zjcj = kfZjcj.toString();
		}

		txt_zjcj.setTextColor(colors[zd_index]);
		// Options divide the numeric text by 10 and print four decimals: "2.5000" becomes 0.25 and
		// shows as "0.2500".
		if (isStockOption) {
			DecimalFormat df = new DecimalFormat("##0.0000");
			zjcj = df.format(StringUtils.stringToFloat(zjcj) / 10);
		}
		txt_zjcj.setText(zjcj);

		// The change and change-rate checks use bSuspended, so a suspended quote with time entries
		// gets real figures here; they remain hidden because the 停牌 branch below sets txt_zd and
		// txt_zdf to GONE.
		String zd;
		//只判断是不是新股，和停牌状态
		if (isNewStock(wType))
			zd = "0.00";
		else if (bSuspended == 1)
		{
			zd ="--";
		}
		else
		{
			// A "--" change is shown as "0.00" rather than a placeholder, unlike the latest price
			// which falls back to the close.
			if (kfZd.toString().equals("--"))
				zd = "0.00";
			else
				zd = kfZd.toString();
		}

		txt_zd.setTextColor(colors[zd_index]);
		if (isStockOption) {
			DecimalFormat df = new DecimalFormat("##0.0000");
			zd = df.format(StringUtils.stringToFloat(zd) / 10);
		}
		txt_zd.setText(zd);

		String zdf;
		//只判断是不是新股，和停牌状态
		if (isNewStock(wType))
			zdf = "0.00%";
		else if (bSuspended == 1)
		{
			zdf ="--";
		}
		else
		{
			zdf = kfZdf.toString("%");
		}

		txt_zdf.setTextColor(colors[zd_index]);
		txt_zdf.setText(zdf);

		// Whenever the label shows, the steps above have left zd_index at 1, so it takes the flat
		// colour unless the index override below replaces it.
		if (isShowSuspended) {
			txt_tingpai.setText("停牌");
			txt_tingpai.setTextColor(colors[zd_index]);
			txt_tingpai.setVisibility(View.VISIBLE);
			txt_zd.setVisibility(View.GONE);
			txt_zdf.setVisibility(View.GONE);
		} else {
			txt_tingpai.setVisibility(View.GONE);
			txt_zd.setVisibility(View.VISIBLE);
			txt_zdf.setVisibility(View.VISIBLE);

		}
		// With the indicator option on, index quotes drop the up/down colouring for one skin
		// colour; stateColor below still records the colors entry.
		if (PlatformConfig.isShowIndicator()) {
		if (isStockIndex ) {
				//	设置指数颜色
				int color = SkinManager.getColor("GeGuZhiShuTextColor");
				txt_zjcj.setTextColor(color);
				txt_zd.setTextColor(color);
				txt_zdf.setTextColor(color);
				txt_tingpai.setTextColor(color);
			}
		}
		// Publishing after formatting means the getters return the text on screen, including the
		// option scaling.
		setZjcj(zjcj);
		setZd(zd);
		setZdf(zdf);
		setStateColor(colors[zd_index]);
	}
	
	/**
	 * Binds open, previous close, volume and turnover views plus two title views; for index quotes
	 * setRightData relabels the two titles and reuses the volume and turnover views for other
	 * figures.
	 */
	private void initRight(View view)
	{
		// 今日开盘
		txt_jrkp = (TextView) view.findViewById(R.id.txt_fenshi_jk);
		txt_jrkp.setTextColor(textColor);

		txt_zrsp = (TextView) view.findViewById(R.id.txt_fenshi_zs);
		txt_zrsp.setTextColor(textColor);
		txt_cjl = (TextView) view.findViewById(R.id.txt_fenshi_cjl);
		txt_cjl.setTextColor(textColor);
		txt_hsl = (TextView) view.findViewById(R.id.txt_fenshi_hsl);
		txt_hsl.setTextColor(textColor);
		// 今日开盘
		txt_title_jrkp = (TextView) view.findViewById(R.id.txt_title_jk);
		txt_title_jrkp.setTextColor(textTitleColor);

		txt_title_zrsp = (TextView) view.findViewById(R.id.txt_title_zs);
		txt_title_zrsp.setTextColor(textTitleColor);
		//	指数标题
		txt_title1 = (TextView) view.findViewById(R.id.txt_fenshi_title1);
		txt_title1.setTextColor(textTitleColor);
		txt_title2 = (TextView) view.findViewById(R.id.txt_fenshi_title2);
		txt_title2.setTextColor(textTitleColor);
	}
	
	/**
	 * Colours the whole right block by comparing today's open with yesterday's close, so open,
	 * close, volume and turnover share one colour. Example: open 10.20 against close 10.00 gives
	 * index 2. Futures skip the 0x0400 shortcut and are always compared.
	 */
	private void setRightData()
	{
		if (isFutures || !isNewStock(wType))
			switch (KFloatUtils.compare(kfJrkp, kfZrsp))
			{
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}
		else
			zd_index = 1;

		String jrkp = kfJrkp.toString();
		// The suspension check comes first, so a suspended option shows "--" for the open and
		// never reaches the scaling.
		if (bSuspended == 1)
			jrkp = "--";
		else if (isStockOption) {
			DecimalFormat df = new DecimalFormat("##0.0000");
			jrkp = df.format(StringUtils.stringToFloat(kfJrkp.toString()) / 10);
		}

		txt_jrkp.setTextColor(colors[zd_index]);
		txt_jrkp.setText(jrkp);

		txt_zrsp.setTextColor(colors[zd_index]);
		if (isStockOption) {
			DecimalFormat df = new DecimalFormat("##0.0000");
			txt_zrsp.setText(df.format(StringUtils.stringToFloat(kfZrsp.toString()) / 10));
		} else {
			txt_zrsp.setText(kfZrsp.toString());
		}

		// Volume gets the 手 suffix and turnover a % suffix only when they have a value; both
		// become "--" when bSuspended is 1.
		String cjl = "--";
		txt_cjl.setTextColor(colors[zd_index]);
		if (bSuspended == 1)
			cjl = "--";
		else
		{
			if (kfZcjl.toString().equals("--"))
				cjl = "--";
			else
				cjl = kfZcjl.toString() + "手";
		}

		txt_cjl.setText(cjl);
		String hsl = "--";
		txt_hsl.setTextColor(colors[zd_index]);
		if (bSuspended == 1)
			hsl = "--";
		else
		{
			if (kfHsl.toString().equals("--"))
				hsl = "--";
			else
				hsl = kfHsl.toString() + "%";
		}

		txt_hsl.setText(hsl);

		// Index quotes overwrite what was just written: the first slot shows turnover amount and
		// the second amplitude, without the suspension checks applied above.
		if (isStockIndex) {
			txt_title1.setText(Res.getString(R.string.kds_hq_chengjiaoe));
			txt_cjl.setText(kfZcjje.toString());
			txt_title2.setText(Res.getString(R.string.kds_hq_zhenfu));
			if(kfZf.toString().equals("--")){
				txt_hsl.setText("--");
			}else{
				txt_hsl.setText(kfZf.toString() + "%");
			}
		}else if (isStockOption) {
			// Drops the last character of the amount text, divides by 10 and appends 万: "250.0"
			// plus one trailing character becomes 25.0 and shows as "25.00万" in the turnover slot.
			String Cjje_s=kfZcjje.toString().substring(0,kfZcjje.toString().length()-1);
			DecimalFormat df = new DecimalFormat("##0.00");
			Cjje_s = df.format(StringUtils.stringToFloat(Cjje_s) / 10);
			Cjje_s = Cjje_s+"万";
			txt_hsl.setText(Cjje_s);
		}
		
		if (PlatformConfig.isShowIndicator()) {
		if (isStockIndex)
		{
			//	设置指数颜色
			txt_jrkp.setTextColor(indexColors[1]);
			txt_zrsp.setTextColor(indexColors[1]);
			txt_cjl.setTextColor(indexColors[1]);
			txt_hsl.setTextColor(indexColors[1]);
			}
		}
	}
	
	/**
	 * Binds the individual-stock bottom rows. When isNotShowThirdRowAttribute is true only
	 * ll_title_bottom is bound and the P/E, amplitude and float views stay null, which is why
	 * setGeGuBottomData tests the same condition before writing them.
	 */
	private void initGeGuBottom(View view)
	{
		ll_gegu = (LinearLayout) view.findViewById(R.id.ll_gegu_layout);

		txt_gegu_zg = (TextView) view.findViewById(R.id.txt_gegu_zgcj);
		txt_gegu_zg.setTextColor(textColor);
		txt_gegu_zd = (TextView) view.findViewById(R.id.txt_gegu_zdcj);
		txt_gegu_zd.setTextColor(textColor);
		txt_gegu_cje = (TextView) view.findViewById(R.id.txt_gegu_chengjiaoe);
		txt_gegu_cje.setTextColor(textColor);
		txt_gegu_np = (TextView) view.findViewById(R.id.txt_gegu_neipan);
		txt_gegu_np.setTextColor(textColor);
		txt_gegu_wp = (TextView) view.findViewById(R.id.txt_gegu_waipan);
		txt_gegu_wp.setTextColor(textColor);
		txt_gegu_zsz = (TextView) view.findViewById(R.id.txt_gegu_zongshizhi);
		txt_gegu_zsz.setTextColor(textColor);

		txt_gegu_title_zg = (TextView) view
				.findViewById(R.id.txt_gegu_title_zgcj);
		txt_gegu_title_zg.setTextColor(textTitleColor);
		txt_gegu_title_zd = (TextView) view
				.findViewById(R.id.txt_gegu_title_zdcj);
		txt_gegu_title_zd.setTextColor(textTitleColor);
		txt_gegu_title_cje = (TextView) view
				.findViewById(R.id.txt_gegu_title_cje);
		txt_gegu_title_cje.setTextColor(textTitleColor);
		txt_gegu_title_np = (TextView) view
				.findViewById(R.id.txt_gegu_title_np);
		txt_gegu_title_np.setTextColor(textTitleColor);
		txt_gegu_title_wp = (TextView) view
				.findViewById(R.id.txt_gegu_title_wp);
		txt_gegu_title_wp.setTextColor(textTitleColor);
		txt_gegu_title_zsz = (TextView) view
				.findViewById(R.id.txt_gegu_title_zsz);
		txt_gegu_title_zsz.setTextColor(textTitleColor);
		// The condition reads the kind flags, so judgeStockType must already have run, as
		// setStockType ensures by calling it before any init method.
		if (isNotShowThirdRowAttribute()) {
			ll_title_bottom = (LinearLayout) view
					.findViewById(R.id.ll_title_bottom);
			if (!PlatformConfig.isShowIndicator()) {
				ll_title_bottom.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			}
		} else {
			txt_gegu_syl = (TextView) view.findViewById(R.id.txt_gegu_shiyinglv);
			txt_gegu_syl.setTextColor(textColor);
			txt_gegu_zf = (TextView) view.findViewById(R.id.txt_gegu_zhenfu);
			txt_gegu_zf.setTextColor(textColor);
			txt_gegu_lt = (TextView) view.findViewById(R.id.txt_gegu_liutong);
			txt_gegu_lt.setTextColor(textColor);
			txt_gegu_title_syl = (TextView) view .findViewById(R.id.txt_gegu_title_syl);
			txt_gegu_title_syl.setTextColor(textTitleColor);
			txt_gegu_title_zf = (TextView) view.findViewById(R.id.txt_gegu_title_zf);
			txt_gegu_title_zf.setTextColor(textTitleColor);
			txt_gegu_title_lt = (TextView) view.findViewById(R.id.txt_gegu_title_lt);
			txt_gegu_title_lt.setTextColor(textTitleColor);
		}
	}
	
	/**
	 * High and low are coloured separately against yesterday's close, each recomputing zd_index;
	 * amount, inner and outer volume and market value keep the text colour set at bind time.
	 */
	private void setGeGuBottomData()
	{
		if (isNewStock(wType)) {
			zd_index = 1;
		} else {
			switch (KFloatUtils.compare(kfZgcj, kfZrsp)) {
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}
		}
		
		// A suspended quote shows "--" for high and low, except for the 0x0400 type whose values
		// stay as received.
		String zgcj = kfZgcj.toString();
		if(bSuspended == 1){
			if(isNewStock(wType)){
				zgcj = kfZgcj.toString();
			}else{
				zgcj = "--";
			}
		}
		txt_gegu_zg.setTextColor(colors[zd_index]);
		txt_gegu_zg.setText(zgcj);

		if (isNewStock(wType))
			zd_index = 1;
		else
			switch (KFloatUtils.compare(kfZdcj, kfZrsp))
			{
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}

		String zdcj = kfZdcj.toString();
		if(bSuspended == 1){
			if(isNewStock(wType)){
				zdcj = kfZdcj.toString();
			}else{
				zdcj = "--";
			}
		}
		txt_gegu_zd.setTextColor(colors[zd_index]);
		txt_gegu_zd.setText(zdcj);

		// Amount, inner and outer volume become "--" when suspended; market value below is written
		// without that check.
		String cje = (bSuspended == 1) ? "--"
				: kfZcjje.toString();
		txt_gegu_cje.setText(cje);

		String np = (bSuspended == 1) ? "--" : kfSelp
				.toString();
		txt_gegu_np.setText(np);

		String wp = (bSuspended == 1) ? "--" : kfBuyp
				.toString();
		txt_gegu_wp.setText(wp);

		txt_gegu_zsz.setText(kfZsz.toString());

		if (!isNotShowThirdRowAttribute()) {
			// getString turns a P/E of "0" or "0.00" into "---".
			txt_gegu_syl.setText(getString(kfSyl.toString()));
			String zfText = (bSuspended == 1) ? "--"
					: kfZf.toString().equals("--") ? "--" : kfZf.toString()
							+ "%";
			txt_gegu_zf.setText(zfText);
			txt_gegu_lt.setText(kfLt.toString());
		}
	}
	
	/**
	 * Binds the index bottom rows, high, low, volume and the advancing, flat and declining counts;
	 * setStockType uses it for both index kinds.
	 */
	private void initGeGuZhiShuBottom(View view)
	{
		ll_hszs = (LinearLayout) view.findViewById(R.id.ll_hszs_layout);
		txt_hszs_zg = (TextView) view.findViewById(R.id.txt_hszs_zuigao);
		txt_hszs_zg.setTextColor(textColor);
		txt_hszs_zd = (TextView) view.findViewById(R.id.txt_hszs_zuidi);
		txt_hszs_zd.setTextColor(textColor);
		txt_hszs_cjl = (TextView) view.findViewById(R.id.txt_hszs_chengjiaoliang);
		txt_hszs_cjl.setTextColor(textColor);
		txt_hszs_zjs = (TextView) view.findViewById(R.id.txt_hszs_zhangjiashu); 
		txt_hszs_zjs.setTextColor(textColor);
		txt_hszs_pjs = (TextView) view.findViewById(R.id.txt_hszs_pingjiashu); 
		txt_hszs_pjs.setTextColor(textColor);
		txt_hszs_djs = (TextView) view.findViewById(R.id.txt_hszs_diejiashu); 
		txt_hszs_djs.setTextColor(textColor);

		txt_hszs_title_zg = (TextView) view.findViewById(R.id.txt_hszs_title_zg);
		txt_hszs_title_zg.setTextColor(textTitleColor);
		txt_hszs_title_zd = (TextView) view.findViewById(R.id.txt_hszs_title_zd);
		txt_hszs_title_zd.setTextColor(textTitleColor);
		txt_hszs_title_cjl = (TextView) view.findViewById(R.id.txt_hszs_title_cjl);
		txt_hszs_title_cjl.setTextColor(textTitleColor);
		txt_hszs_title_zjs = (TextView) view.findViewById(R.id.txt_hszs_title_zjs);
		txt_hszs_title_zjs.setTextColor(textTitleColor);
		txt_hszs_title_pjs = (TextView) view.findViewById(R.id.txt_hszs_title_pjs);
		txt_hszs_title_pjs.setTextColor(textTitleColor);
		txt_hszs_title_djs = (TextView) view.findViewById(R.id.txt_hszs_title_djs);
		txt_hszs_title_djs.setTextColor(textTitleColor);
	}
	
	/**
	 * Same high and low colouring as the stock rows; the three counts come straight from the
	 * strings setData builds, with no suspension check.
	 */
	private void setHsZhiShuData() 
	{
		if (isNewStock(wType))
			zd_index = 1;
		else
			switch (KFloatUtils.compare(kfZgcj, kfZrsp))
			{
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}

		String zgcj = kfZgcj.toString();
		if(bSuspended == 1){
			if(isNewStock(wType)){
				zgcj = kfZgcj.toString();
			}else{
				zgcj = "--";
			}
		}
		txt_hszs_zg.setTextColor(colors[zd_index]);
		txt_hszs_zg.setText(zgcj);
		
		if (isNewStock(wType))
			zd_index = 1;
		else
			switch (KFloatUtils.compare(kfZdcj, kfZrsp))
			{
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}

		String zdcj = kfZdcj.toString();
		if(bSuspended == 1){
			if(isNewStock(wType)){
				zdcj = kfZdcj.toString();
			}else{
				zdcj = "---";
			}
		}
		txt_hszs_zd.setTextColor(colors[zd_index]);
		txt_hszs_zd.setText(zdcj);

		// Volume carries the 手 suffix only when it is not "--".
		txt_hszs_cjl.setText( kfZcjl.toString().equals("--") ? "--" : kfZcjl.toString() + "手");
		txt_hszs_zjs.setText(sZjs);
		txt_hszs_pjs.setText(sPjs);
		txt_hszs_djs.setText(sDjs);
		
		if (PlatformConfig.isShowIndicator()) {
		if (isStockIndex) {
				//	设置指数颜色
				txt_hszs_zg.setTextColor(indexColors[1]);
				txt_hszs_zd.setTextColor(indexColors[1]);
			}
		}
	}
	
	/**
	 * Binds the Hong Kong stock rows; setGangGuData fills the same views.
	 */
	private void initGangGuBottom(View view)
	{
		ll_ganggu = (LinearLayout) view.findViewById(R.id.ll_ganggu_layout);
		txt_ganggu_zg = (TextView) view.findViewById(R.id.txt_ganggu_zgcj);
		txt_ganggu_zg.setTextColor(textColor);
		txt_ganggu_zd = (TextView) view.findViewById(R.id.txt_ganggu_zdcj);
		txt_ganggu_zd.setTextColor(textColor);
		txt_ganggu_zf = (TextView) view.findViewById(R.id.txt_ganggu_zhenfu);
		txt_ganggu_zf.setTextColor(textColor);
		txt_ganggu_cje = (TextView) view.findViewById(R.id.txt_ganggu_chengjiaoe);
		txt_ganggu_cje.setTextColor(textColor);
		txt_ganggu_cjj = (TextView) view.findViewById(R.id.txt_ganggu_chengjiaojia); 
		txt_ganggu_cjj.setTextColor(textColor);
		txt_ganggu_syl = (TextView) view.findViewById(R.id.txt_ganggu_shiyinglv); 
		txt_ganggu_syl.setTextColor(textColor);
		txt_ganggu_52zg = (TextView) view.findViewById(R.id.txt_ganggu_52zhougao); 
		txt_ganggu_52zg.setTextColor(textColor);
		txt_ganggu_52zd = (TextView) view.findViewById(R.id.txt_ganggu_52zhoudi); 
		txt_ganggu_52zd.setTextColor(textColor);
		txt_ganggu_zxl  = (TextView) view.findViewById(R.id.txt_ganggu_zhouxilv); 
		txt_ganggu_zxl.setTextColor(textColor);
		
		txt_ganggu_title_zg = (TextView) view.findViewById(R.id.txt_ganggu_title_zg);
		txt_ganggu_title_zg.setTextColor(textTitleColor);
		txt_ganggu_title_zd = (TextView) view.findViewById(R.id.txt_ganggu_title_zd);
		txt_ganggu_title_zd.setTextColor(textTitleColor);
		txt_ganggu_title_zf = (TextView) view.findViewById(R.id.txt_ganggu_title_zf);
		txt_ganggu_title_zf.setTextColor(textTitleColor);
		txt_ganggu_title_cje = (TextView) view.findViewById(R.id.txt_ganggu_title_cje);
		txt_ganggu_title_cje.setTextColor(textTitleColor);
		txt_ganggu_title_cjj = (TextView) view.findViewById(R.id.txt_ganggu_title_cjj);
		txt_ganggu_title_cjj.setTextColor(textTitleColor);
		txt_ganggu_title_syl = (TextView) view.findViewById(R.id.txt_ganggu_title_syl);
		txt_ganggu_title_syl.setTextColor(textTitleColor);
		txt_ganggu_title_52zg = (TextView) view.findViewById(R.id.txt_ganggu_title_52zg);
		txt_ganggu_title_52zg.setTextColor(textTitleColor);
		txt_ganggu_title_52zd = (TextView) view.findViewById(R.id.txt_ganggu_title_52zd);
		txt_ganggu_title_52zd.setTextColor(textTitleColor);
		txt_ganggu_title_zxl = (TextView) view.findViewById(R.id.txt_ganggu_title_zxl);
		txt_ganggu_title_zxl.setTextColor(textTitleColor);
	}
	
	/**
	 * High and low follow the shared colouring; the 52-week and weekly values come from strings
	 * that both setData overloads fix at "---", so they always show that placeholder.
	 */
	private void setGangGuData()
	{
		if (isNewStock(wType))
			zd_index = 1;
		else
			switch (KFloatUtils.compare(kfZgcj, kfZrsp))
			{
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}
		
		String zgcj = kfZgcj.toString();
		if(bSuspended == 1){
			if(isNewStock(wType)){
				zgcj = kfZgcj.toString();
			}else{
				zgcj = "--";
			}
		}
		txt_ganggu_zg.setTextColor(colors[zd_index]);
		txt_ganggu_zg.setText(zgcj);
		
		if (isNewStock(wType))
			zd_index = 1;
		else
			switch (KFloatUtils.compare(kfZdcj, kfZrsp))
			{
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}

		String zdcj = kfZdcj.toString();
		if(bSuspended == 1){
			if(isNewStock(wType)){
				zdcj = kfZdcj.toString();
			}else{
				zdcj = "---";
			}
		}
		txt_ganggu_zd.setTextColor(colors[zd_index]);
		txt_ganggu_zd.setText(zdcj);
		
		// Amplitude gets a % suffix only when it has a value; amount, trade price and P/E are
		// written without a suspension check.
		txt_ganggu_zf.setText( kfZf.toString().equals("--") ? "--" : kfZf.toString() + "%");
		txt_ganggu_cje.setText(kfZcjje.toString());
		txt_ganggu_cjj.setText(kfZjcj.toString()); 
		txt_ganggu_syl.setText(getString(kfSyl.toString()));
		txt_ganggu_52zg.setText(s52zg);
		txt_ganggu_52zd.setText(s52zd);
		txt_ganggu_zxl.setText(sZxl);
	}
	
	/**
	 * Binds the Hong Kong index rows: high, low, 52-week high and low, and the rising, flat and
	 * falling counts.
	 */
	private void initGGZSBottom(View view)
	{
		ll_ggzs_layout = (LinearLayout) view.findViewById(R.id.ll_ggzs_layout);
		txt_ggzs_zg = (TextView) view.findViewById(R.id.txt_ggzs_zuigao);
		txt_ggzs_zg.setTextColor(textColor);
		txt_ggzs_zd = (TextView) view.findViewById(R.id.txt_ggzs_zuidi);
		txt_ggzs_zd.setTextColor(textColor);
		txt_ggzs_52zg = (TextView) view.findViewById(R.id.txt_ggzs_52zhougao);
		txt_ggzs_52zg.setTextColor(textColor);
		txt_ggzs_52zd = (TextView) view.findViewById(R.id.txt_ggzs_52zhoudi); 
		txt_ggzs_52zd.setTextColor(textColor);
		txt_ggzs_sz = (TextView) view.findViewById(R.id.txt_ggzs_shangzhang);
		txt_ggzs_sz.setTextColor(textColor);
		txt_ggzs_pp = (TextView) view.findViewById(R.id.txt_ggzs_pingpan);
		txt_ggzs_pp.setTextColor(textColor);
		txt_ggzs_xd = (TextView) view.findViewById(R.id.txt_ggzs_xiadie);
		txt_ggzs_xd.setTextColor(textColor);
		
		txt_ggzs_title_zg = (TextView) view.findViewById(R.id.txt_ggzs_title_zg);
		txt_ggzs_title_zg.setTextColor(textTitleColor);
		txt_ggzs_title_zd = (TextView) view.findViewById(R.id.txt_ggzs_title_zd);
		txt_ggzs_title_zd.setTextColor(textTitleColor);
		txt_ggzs_title_52zg = (TextView) view.findViewById(R.id.txt_ggzs_title_52zg);
		txt_ggzs_title_52zg.setTextColor(textTitleColor);
		txt_ggzs_title_52zd = (TextView) view.findViewById(R.id.txt_ggzs_title_52zd);
		txt_ggzs_title_52zd.setTextColor(textTitleColor);
		txt_ggzs_title_sz = (TextView) view.findViewById(R.id.txt_ggzs_title_sz);
		txt_ggzs_title_sz.setTextColor(textTitleColor);
		txt_ggzs_title_pp = (TextView) view.findViewById(R.id.txt_ggzs_title_pp);
		txt_ggzs_title_pp.setTextColor(textTitleColor);
		txt_ggzs_title_xd = (TextView) view.findViewById(R.id.txt_ggzs_title_xd);
		txt_ggzs_title_xd.setTextColor(textTitleColor);
	}
	
	/**
	 * The rising, falling and 52-week strings are fixed at "---" by setData, so only high, low and
	 * the flat count carry response data here.
	 */
	private void setGGZSData()
	{
		
		if (isNewStock(wType))
			zd_index = 1;
		else
			switch (KFloatUtils.compare(kfZgcj, kfZrsp))
			{
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}
		
		String zgcj = kfZgcj.toString();
		if(bSuspended == 1){
			if(isNewStock(wType)){
				zgcj = kfZgcj.toString();
			}else{
				zgcj = "--";
			}
		}
		txt_ggzs_zg.setTextColor(colors[zd_index]);
		txt_ggzs_zg.setText(zgcj);
		
		if (isNewStock(wType))
			zd_index = 1;
		else
			switch (KFloatUtils.compare(kfZdcj, kfZrsp))
			{
			case -1:
				zd_index = 0;
				break;
			case 0:
				zd_index = 1;
				break;
			case 1:
				zd_index = 2;
				break;
			}

		String zdcj = kfZdcj.toString();
		if(bSuspended == 1){
			if(isNewStock(wType)){
				zdcj = kfZdcj.toString();
			}else{
				zdcj = "---";
			}
		}
		
		txt_ggzs_zd.setTextColor(colors[zd_index]);
		txt_ggzs_zd.setText(zdcj);

		txt_ggzs_52zg.setText(s52zg);
		txt_ggzs_52zd.setText(s52zd);
		txt_ggzs_sz.setText(sSZ);
		txt_ggzs_pp.setText(sPP);
		txt_ggzs_xd.setText(sXD);
		
		// The index recolour here depends on PlatformConfig.isSkinType rather than
		// isShowIndicator, unlike the other fillers.
		if(PlatformConfig.isSkinType())
			if (isStockIndex)
			{
				//	设置指数颜色
				txt_ggzs_zg.setTextColor(indexColors[1]);
				txt_ggzs_zd.setTextColor(indexColors[1]);
			}
	}
	
	/**
	 * Binds the option block's titles first and then its values, all from the layout inflated for
	 * kind 8.
	 */
	private void initGGQQBottom(View view)
	{
		txt_ggqq_title_buyprice = (TextView) view.findViewById(R.id.txt_ggqq_title_buyprice);
		txt_ggqq_title_buyprice.setTextColor(textTitleColor);

		txt_ggqq_title_sellprice = (TextView) view.findViewById(R.id.txt_ggqq_title_sellprice);
		txt_ggqq_title_sellprice.setTextColor(textTitleColor);

		txt_ggqq_title_xingquanjia = (TextView) view.findViewById(R.id.txt_ggqq_title_xingquanjia);
		txt_ggqq_title_xingquanjia.setTextColor(textTitleColor);

		txt_ggqq_title_buycount = (TextView) view.findViewById(R.id.txt_ggqq_title_buycount);
		txt_ggqq_title_buycount.setTextColor(textTitleColor);

		txt_ggqq_title_sellcount = (TextView) view.findViewById(R.id.txt_ggqq_title_sellcount);
		txt_ggqq_title_sellcount.setTextColor(textTitleColor);

		txt_ggqq_title_chicangliang = (TextView) view.findViewById(R.id.txt_ggqq_title_chicangliang);
		txt_ggqq_title_chicangliang.setTextColor(textTitleColor);

		txt_ggqq_title_zuigao = (TextView) view.findViewById(R.id.txt_ggqq_title_zuigao);
		txt_ggqq_title_zuigao.setTextColor(textTitleColor);

		txt_ggqq_title_zuidi = (TextView) view.findViewById(R.id.txt_ggqq_title_zuidi);
		txt_ggqq_title_zuidi.setTextColor(textTitleColor);

		txt_ggqq_title_cangcha = (TextView) view.findViewById(R.id.txt_ggqq_title_cangcha);
		txt_ggqq_title_cangcha.setTextColor(textTitleColor);

		txt_ggqq_title_unit = (TextView) view.findViewById(R.id.txt_ggqq_title_unit);
		txt_ggqq_title_unit.setTextColor(textTitleColor);

		txt_ggqq_title_huancunqi = (TextView) view.findViewById(R.id.txt_ggqq_title_huancunqi);
		txt_ggqq_title_huancunqi.setTextColor(textTitleColor);

		
		
		txt_ggqq_buyprice = (TextView) view.findViewById(R.id.txt_ggqq_buyprice);
		txt_ggqq_buyprice.setTextColor(textColor);

		txt_ggqq_sellprice = (TextView) view.findViewById(R.id.txt_ggqq_sellprice); 
		txt_ggqq_sellprice.setTextColor(textColor);

		txt_ggqq_xingquanjia = (TextView) view.findViewById(R.id.txt_ggqq_xingquanjia);
		txt_ggqq_xingquanjia.setTextColor(textColor);

		txt_ggqq_buycount = (TextView) view.findViewById(R.id.txt_ggqq_buycount);
		txt_ggqq_buycount.setTextColor(textColor);

		txt_ggqq_sellcount = (TextView) view.findViewById(R.id.txt_ggqq_sellcount);
		txt_ggqq_sellcount.setTextColor(textColor);

		txt_ggqq_chicangliang = (TextView) view.findViewById(R.id.txt_ggqq_chicangliang);
		txt_ggqq_chicangliang.setTextColor(textColor);

		txt_ggqq_zuigao = (TextView) view.findViewById(R.id.txt_ggqq_zuigao);
		txt_ggqq_zuigao.setTextColor(textColor);

		txt_ggqq_zuidi = (TextView) view.findViewById(R.id.txt_ggqq_zuidi);
		txt_ggqq_zuidi.setTextColor(textColor);
		
		txt_ggqq_cangcha = (TextView) view.findViewById(R.id.txt_ggqq_cangcha);
		txt_ggqq_cangcha.setTextColor(textColor);
		
		txt_ggqq_unit = (TextView) view.findViewById(R.id.txt_ggqq_unit);
		txt_ggqq_unit.setTextColor(textColor);
		
		txt_ggqq_huancunqi = (TextView) view.findViewById(R.id.txt_ggqq_huancunqi);
		txt_ggqq_huancunqi.setTextColor(textColor);
	}
	
	
	/**
	 * Bid, ask, strike, high and low use the same divide-by-10, four-decimal format as the header,
	 * so "2.5000" shows as "0.2500"; volumes, open interest and position change are shown as
	 * KFloat text, and no suspension check applies.
	 */
	private void setGGQQData()
	{
		//买价
		DecimalFormat df = new DecimalFormat("##0.0000");
		txt_ggqq_buyprice.setText(df.format(StringUtils.stringToFloat(kfBuy1Price.toString()) / 10));
		txt_ggqq_sellprice.setText(df.format(StringUtils.stringToFloat(kfSell1Price.toString()) / 10));
		txt_ggqq_xingquanjia.setText(df.format(StringUtils.stringToFloat(kfExercisePrice.toString()) / 10));
		txt_ggqq_buycount.setText(kfBuy1Volume.toString());
		txt_ggqq_sellcount.setText(kfSell1Volume.toString());
		txt_ggqq_chicangliang.setText(kfTotalLongPosition.toString());
		txt_ggqq_zuigao.setText(df.format(StringUtils.stringToFloat(kfHighPrice.toString()) / 10));
		txt_ggqq_zuidi.setText(df.format(StringUtils.stringToFloat(kfLowPrice.toString()) / 10));
		txt_ggqq_cangcha.setText(kfCangcha.toString());
		txt_ggqq_unit.setText(contractMultiplierUnit);
		txt_ggqq_huancunqi.setText(surplusDays);
		
	}
	/**
	 * Handles a minute-chart response: rebuilds the layout only when the kind number differs from
	 * mainType, then copies fields and refreshes every block. A null pro still triggers the
	 * rebuild but leaves the fresh views unfilled.
	 */
	public void setData(HQFSZHProtocol pro, int stockType) 
	{
		//重新设置头顶

		if(stockType != mainType){
			setStockType(stockType);
		}

		if (pro != null) 
		{	
			bSuspended		= pro.resp_bSuspended;
			// isShowSuspended follows each response, so the 停牌 label goes once a later response
			// is not suspended.
			isShowSuspended = bSuspended == 1;
			
			// Any time entries clear bSuspended after isShowSuspended has been taken from it. The
			// "--" placeholders keyed on bSuspended then give way to real values, while the 停牌
			// label still shows.
			if(pro.resp_dwTime_s != null && pro.resp_dwTime_s.length>0){
				bSuspended = 0;
			}
			
			wType			= pro.resp_wType;
			kfZrsp			= new KFloat(pro.resp_nZrsp);	// 昨日收盘
			kfZjcj			= new KFloat(pro.resp_nZjcj);	// 最新成交
			kfZd			= new KFloat(pro.resp_nZd);	// 涨跌
			kfZdf			= new KFloat(pro.resp_nZdf);	// 涨跌幅
			kfJrkp			= new KFloat(pro.resp_nJrkp);	// 今日开盘
			kfHsl			= new KFloat(pro.resp_iHSL);	// 换手率
			kfZgcj			= new KFloat(pro.resp_nZgcj);	// 最高成交
			kfZdcj			= new KFloat(pro.resp_nZdcj);	// 最低成交
			kfZf			= new KFloat(pro.resp_nZf);   // 振幅
			kfZcjl			= new KFloat(pro.resp_nCjss);   // 总成交量
			kfZcjje		= new KFloat(pro.resp_nCjje);   // 成交额
			kfZsz			= new KFloat(pro.resp_iZSZ);	// 总市值
			kfSyl			= new KFloat(pro.resp_iSYL);	// 市盈率
			kfLt			= new KFloat(pro.resp_iLTP);	// 流通
			kfBuyp			= new KFloat(pro.resp_nBuyp);	// 外盘
			kfSelp			= new KFloat(pro.resp_nSelp);	// 内盘	
			// The flat count and 平盘 both come from resp_iPP here, while the K-line overload uses
			// resp_wPjs.
			sZjs  = new StringBuilder().append((pro.resp_wZjs)).toString(); // 涨家数
			sPjs  = new KFloat(pro.resp_iPP).toString(); // 平家数
			sDjs  = new StringBuilder().append((pro.resp_wDjs)).toString(); // 跌家数
			
			// These Hong Kong fields are fixed placeholders for this response type.
			s52zg = "---"; // 52周高
			s52zd = "---"; // 52周低
			sZxl  = "---"; // 周协律
			sSZ   = "---"; // 上涨
			sPP	  = new KFloat(pro.resp_iPP).toString(); //平盘
			sXD  = "---"; //下跌
			
			kfBuy1Price		= new KFloat(pro.resp_buy_1_price);	// 买一价
			kfSell1Price	= new KFloat(pro.resp_sell_1_price);// 卖一价
			kfExercisePrice	= new KFloat(pro.resp_exercise_price);	// 行权价
			kfBuy1Volume	= new KFloat(pro.resp_buy_1_volume);	// 买一量
			kfSell1Volume	= new KFloat(pro.resp_sell_1_volume);	// 卖一量
			kfTotalLongPosition	= new KFloat(pro.resp_total_long_position);	// 总持仓
			// Option high and low reuse the session high and low fields; the K-line overload reads
			// resp_high_price and resp_low_price instead.
			kfHighPrice		= new KFloat(pro.resp_nZgcj);	// 最高价
			kfLowPrice		= new KFloat(pro.resp_nZdcj);	// 最低价
			kfCangcha		= new KFloat(pro.resp_cang_ca);	// 仓差
			contractMultiplierUnit = new StringBuilder().append(pro.resp_contract_multiplier_unit).toString();//合约乘数单位
			surplusDays = new StringBuilder().append(pro.resp_surplus_days).toString();//剩余天数
			invalidate();
			
			// The fillers must follow the field copies, since each reads the fields and flags just
			// set.
			setLeftData();
			setRightData();
			// The bottom filler mirrors the layout chosen in setStockType: stock and Hong Kong
			// stock fill the stock rows, both index kinds fill the index rows, options fill the
			// option rows, and futures or any other kind fall back to the stock rows their layout
			// provides.
			if (isPersonalStock)
				setGeGuBottomData();
			else if (isStockIndex)
				setHsZhiShuData();
			else if (isHKStocks)
				setGeGuBottomData();
			else if (isHKZS)
				setHsZhiShuData();
			else if (isStockOption)
				setGGQQData();
			else
			  setGeGuBottomData();
		}
	}
	//重新设置头顶
	public void setStockType(int stockType){
		judgeStockType(stockType);
		// Stored before inflating, so setData skips the rebuild for repeated calls with the same
		// kind.
		mainType = stockType;
		// Old views are removed first; inflating with attach true adds the new layout to this view
		// and returns this HQTitle itself, so the background call below colours the whole header.
		removeAllViews();
		if (isPersonalStock  || isHKStocks) {
			int resourceid = R.layout.hq_gegu_title;
			if (isGuoyuanPro)
				resourceid = R.layout.hq_gegu_guoyuan_title;
			View view = LayoutInflater.from(context).inflate(resourceid,
					this, true);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			textColor = SkinManager.getColor("normalTextColor");
			textTitleColor = SkinManager.getColor("HqTitleNameColor");
			initLeft(view);
			initRight(view);
			initGeGuBottom(view);
		} else if (isStockIndex) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.hq_hszs_title, this, true);
			if (PlatformConfig.isShowIndicator()) {
				view.setBackgroundResource(R.drawable.hq_guzhi_guoyuan_title_bg);
			}else
				view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			textColor = SkinManager.getColor("normalTextColor");
			textTitleColor = SkinManager.getColor("HqTitleNameColor");
			initLeft(view);
			initRight(view);
			initGeGuZhiShuBottom(view);
		} else if (isHKZS) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.hq_hszs_title, this, true);
			if (PlatformConfig.isShowIndicator()) {
				view.setBackgroundResource(R.drawable.hq_guzhi_guoyuan_title_bg);
			}else
				view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			// Hong Kong indices take the index colour for values and keep the previous
			// textTitleColor for titles.
			textColor = SkinManager.getColor("GeGuZhiShuTextColor");
			initLeft(view);
			initRight(view);
			initGeGuZhiShuBottom(view);
		} else if (isStockOption) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.hq_ggqq_title, this, true);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			textColor = SkinManager.getColor("normalTextColor");
			textTitleColor = SkinManager.getColor("HqTitleNameColor");
			initLeft(view);
			initRight(view);
			initGGQQBottom(view);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.hq_gegu_title,this, true);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			textColor = SkinManager.getColor("normalTextColor");
			textTitleColor = SkinManager.getColor("HqTitleNameColor");
			initLeft(view);
			initRight(view);
			initGeGuBottom(view);
		}
	}
	/**
	 * Same flow for a K-line response, but the bottom refresh covers only the stock, index, Hong
	 * Kong stock and Hong Kong index kinds; for options, futures and other kinds only the left and
	 * right blocks change.
	 */
	public void setData(HQKXProtocol pro, int stockType) 

	{
		if(stockType != mainType){
			setStockType(stockType);
		}
		
		if (pro != null) 
		{				
			bSuspended = pro.resp_bSuspended;
			isShowSuspended = bSuspended == 1;
			
			if(pro.resp_dwTime_s.length>0){
				bSuspended = 0;
			}
			
			wType		= pro.resp_wType;
			kfZrsp		= new KFloat(pro.resp_nZrsp);	// 昨日收盘
			kfZjcj		= new KFloat(pro.resp_nZjcj);	// 最新成交
			kfZd		= new KFloat(pro.resp_nZd);	// 涨跌
			kfZdf		= new KFloat(pro.resp_nZdf);	// 涨跌幅
			kfJrkp		= new KFloat(pro.resp_nJrkp);	// 今日开盘
			kfHsl		= new KFloat(pro.resp_sHSL);	// 换手率
			kfZgcj		= new KFloat(pro.resp_nZgcj);	// 最高成交
			kfZdcj		= new KFloat(pro.resp_nZdcj);	// 最低成交
			kfZf		= new KFloat(pro.resp_nZf);   // 振幅
			kfZcjl		= new KFloat(pro.resp_nCjss);   // 总成交量
			kfZcjje	= new KFloat(pro.resp_nCjje);   // 成交额
			kfZsz		= new KFloat(pro.resp_sZSZ);	// 总市值
			kfSyl		= new KFloat(pro.resp_sSYL);	// 市盈率
			kfLt		= new KFloat(pro.resp_sLTP);	// 流通

			kfBuyp		= new KFloat(pro.resp_nBuyp);	// 外盘
			kfSelp		= new KFloat(pro.resp_nSelp);	// 内盘	
			sZjs  = new StringBuilder().append((pro.resp_wZjs)).toString(); // 涨家数
			// The flat count here comes from resp_wPjs, as does 平盘 below.
			sPjs  = new StringBuilder().append((pro.resp_wPjs)).toString(); // 平家数
			sDjs  = new StringBuilder().append((pro.resp_wDjs)).toString(); // 跌家数
			
			s52zg = "---"; // 52周高
			s52zd = "---"; // 52周低
			sZxl  = "---"; // 周协律
			sSZ   = "---"; // 上涨
			sPP	  = new KFloat(pro.resp_wPjs).toString(); //平盘
			sXD  = "---"; //下跌
			
			kfBuy1Price		= new KFloat(pro.resp_buy_1_price);	// 买一价
			kfSell1Price	= new KFloat(pro.resp_sell_1_price);// 卖一价
			kfExercisePrice	= new KFloat(pro.resp_exercise_price);	// 行权价
			kfBuy1Volume	= new KFloat(pro.resp_buy_1_volume);	// 买一量
			kfSell1Volume	= new KFloat(pro.resp_sell_1_volume);	// 卖一量
			kfTotalLongPosition	= new KFloat(pro.resp_total_long_position);	// 总持仓
			// Option high and low come from dedicated response fields in this overload.
			kfHighPrice		= new KFloat(pro.resp_high_price);	// 最高价
			kfLowPrice		= new KFloat(pro.resp_low_price);	// 最低价
			kfCangcha		= new KFloat(pro.resp_cang_ca);	// 仓差
			contractMultiplierUnit = new StringBuilder().append(pro.resp_contract_multiplier_unit).toString();//合约乘数单位
			surplusDays = new StringBuilder().append(pro.resp_surplus_days).toString();//剩余天数
			invalidate();
			
			setLeftData();
			setRightData();
			if (isPersonalStock)
			{
				setGeGuBottomData();
			}
			else if (isStockIndex)
			{
				setHsZhiShuData();
			}
			else if (isHKStocks)
				setGeGuBottomData();
			else if (isHKZS)
				setHsZhiShuData();
		}
	}
	
	/**
	 * Sets the kind flags for the numbers with a case; any other number leaves every flag as it
	 * was, yet setStockType still stores it in mainType and builds the layout for the previous
	 * kind's flags.
	 */
	private void judgeStockType(int stockType){
		switch (stockType) {
		case 0: // 股票
			isPersonalStock = true;
			isStockIndex = false;
			isFutures = false;
			isHKStocks = false;
			isHKZS = false;
			isStockOption = false;
			break;
		case 1: // 指数
			isStockIndex = true;
			isPersonalStock  = false;
			isFutures = false;
			isHKStocks = false;
			isHKZS = false;
			isStockOption = false;
			break;
		case 2: // 港股
			isHKStocks = true;
			isStockIndex = false;
			isFutures = false;
			isPersonalStock = false;
			isHKZS = false;
			isStockOption = false;
			break;
		case 3: // 港指
			isHKZS = true;
			isStockIndex = false;
			isPersonalStock  = false;
			isFutures = false;
			isHKStocks = false;
			isStockOption = false;
			break;
		case 4: // 期货
			isFutures = true;
			isStockIndex = false;
			isPersonalStock  = false;
			isHKStocks = false;
			isHKZS = false;
			isStockOption = false;
			break;
		case 8: // 期权
			isFutures = false;
			isStockIndex = false;
			isPersonalStock  = false;
			isHKStocks = false;
			isHKZS = false;
			isStockOption = true;
			break;
		// An unmatched number falls here and changes nothing.
		default:
			break;
		}
	}

	//个股和港股在固源平台上不显示第三行属性
	private boolean isNotShowThirdRowAttribute(){
		// Both initGeGuBottom and setGeGuBottomData call this; since the kind flags change only
		// inside setStockType, the two agree on whether the third-row views were bound.
		if ((isPersonalStock || isHKStocks ) &&  isGuoyuanPro)
			return true ;
		return false;
	}
	
	/**
	 * Static and reads no instance state; every filler treats a match as flat colour and, in
	 * setLeftData, zero change.
	 */
	public static boolean isNewStock(int type)
	{
		if (type == 0x0400)
			return true;
		return false;
	}

	
	/**
	 * Only requests a redraw; the texts already set on the child views stay as they are.
	 */
	public void clearScreen() {
		this.invalidate();
	}
	
	/**
	 * value must be non-null; only the exact strings "0" and "0.00" become "---", so "0.000" or
	 * "-0.00" pass through unchanged.
	 */
	private static String getString(String value)
	{
		String tempString;

		if (value.equals("0") || value.equals("0.00"))
			tempString = "---";
		else
			tempString = value;
		
		return tempString;
	}
}
