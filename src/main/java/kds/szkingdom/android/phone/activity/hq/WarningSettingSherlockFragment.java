/*
 * Shows the latest quote for one stock and lets the user set up to six alert switches for it, four
 * of them paired with a numeric field. Saved values from KdsSysConfig prefill the fields and
 * switch states. On finish, each switch is compared with its saved value and stored order code to
 * build add, modify or delete orders, which are sent as one JSON array. NetListener receives both
 * the quote reply, which fills the header views and stockName, and the alert reply, which marks
 * the stock locally and closes the screen. The listener must exist before onResume fires the quote
 * request, which onAttach ensures.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.view.Menu;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.view.Theme;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolUtils;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.util.KFloatUtils;
import com.fennovik.common.protocol.xt.YJDZProtocol;
import com.fennovik.common.protocol.yj.YuJingSetProtocol;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.framework.view.KdsSlipButton;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.abs.graphics.shapes.BorderShapeDrawable;
import kds.szkingdom.android.phone.util.ThemeHqMgr;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.tougu.TouguUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views, the stock identity read from ViewParams.bundle, and the last quote reply, all
 * shared between the view setup, the submit path and NetListener.
 */
public class WarningSettingSherlockFragment extends BaseHangQingFragment {
	private TextView tv_stock_name_code;
	private TextView tv_current_price, tv_zhangdie,tv_zg,tv_zdf,tv_zuidi;
	private EditText et_shares_rise_up, et_shares_down, et_day_rise, et_day_down;
	private LinearLayout ll_hq_info;
	private KdsSlipButton mKdsSlipButton1, mKdsSlipButton2, mKdsSlipButton3,mKdsSlipButton4,mKdsSlipButton5,mKdsSlipButton6 ;
	/**
	 * stockCode and stockType come from the bundle in onCreateView; stockName stays unset until a
	 * quote reply arrives in NetListener, and every alert order copies it as it is at submit time.
	 */
	private String stockCode, stockName, stockType;
	private int marketId;
	/**
	 * productType is 1 or 2, worked out once in onCreateView and copied into every alert order.
	 */
	private int productType, mainType;
	/**
	 * Created in onAttach and used for both the quote request and the alert request, so one
	 * callback object receives both kinds of reply.
	 */
	private NetListener listener;
	/**
	 * hqzx keeps the last quote reply and temp the index of the row read from it, which is always
	 * the last row.
	 */
	private HQZXProtocol hqzx;
	private int temp;
	/**
	 * kfTmp is a scratch KFloat that is re-initialised for each quote field instead of allocating
	 * a new one.
	 */
	private KFloat kfTmp, kfZjcj, kfZrsp;

	/**
	 * Reads the stock identity from the static ViewParams.bundle before inflating, so the bundle
	 * must already hold HQ_STOCKTYPE, HQ_STOCKCODE and HQ_MARKETID when the fragment is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		stockType = ViewParams.bundle.getString("HQ_STOCKTYPE");
		stockCode = ViewParams.bundle.getString("HQ_STOCKCODE");
		marketId = ViewParams.bundle.getInt("HQ_MARKETID");
		int type = ProtocolUtils.getTypeAsMarketIdWType(marketId,
				NumberUtils.toInt(stockType));
		// Market and stock type collapse to two product types: type 0 or 2 gives 1, and any other
		// value, for example 1, gives 2.
		productType = (type == 0 || type == 2) ? 1
				: 2;
		// Inflated without a parent and with attachToRoot false, so the fragment manager adds the
		// returned view itself.
		return inflater.inflate(R.layout.kds_set_warning_view_layout, null,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_hq_info = (LinearLayout) view.findViewById(R.id.ll_hq_info);
		ll_hq_info.setBackgroundColor(ThemeHqMgr.getThemeActionBarBgColor());
		tv_stock_name_code = (TextView) view
				.findViewById(R.id.tv_stock_name_code);
		tv_current_price = (TextView) view.findViewById(R.id.tv_current_price);
		tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
		tv_zg = (TextView)view.findViewById(R.id.tv_zg);
		tv_zdf = (TextView)view.findViewById(R.id.tv_zdf);
		tv_zuidi = (TextView)view.findViewById(R.id.tv_zuidi);
		// One rounded border drawable, with 5-pixel corners and a 2.0F stroke, is built once and
		// set as the background of all four edit texts.
		final int mCorner = 5;
		ShapeDrawable mDrawable = new BorderShapeDrawable(new RoundRectShape(
				new float[] { mCorner, mCorner, mCorner, mCorner, mCorner,
						mCorner, mCorner, mCorner }, null, null), Res
				.getColor(R.color.notice_text_color), 2.0F);
		mDrawable.getPaint().setColor(SkinManager.getColor("contentBackgroundColor"));
		et_shares_rise_up = (EditText) view
				.findViewById(R.id.et_shares_rise_up);
		// Each field is prefilled with the value saved for this stockCode; addStockWarning later
		// compares the current text against these same saved values to decide whether an order
		// must be sent.
		et_shares_rise_up.setText(KdsSysConfig.getYJ_stockprice_up(stockCode));
		et_shares_down = (EditText) view.findViewById(R.id.et_shares_down);
		et_shares_down.setText(KdsSysConfig.getYJ_stockprice_down(stockCode));
		et_day_rise = (EditText) view.findViewById(R.id.et_day_rise);
		et_day_rise.setText(KdsSysConfig.getYJ_dayup(stockCode));
		et_day_down = (EditText) view.findViewById(R.id.et_day_down);
		et_day_down.setText(KdsSysConfig.getYJ_daydown(stockCode));
		// The four fields share one keyboard layout, which allows a decimal point.
		int keyBoardId = R.xml.kds_stock_keyboard_point_symbols;
		bundingKdsKeyboard(et_shares_rise_up, keyBoardId);
		bundingKdsKeyboard(et_shares_down, keyBoardId);
		bundingKdsKeyboard(et_day_rise, keyBoardId);
		bundingKdsKeyboard(et_day_down, keyBoardId);
		et_shares_rise_up.setBackgroundDrawable(mDrawable);
		et_shares_down.setBackgroundDrawable(mDrawable);
		et_day_rise.setBackgroundDrawable(mDrawable);
		et_day_down.setBackgroundDrawable(mDrawable);
		
		// Keeps the field and its switch in step: gaining focus turns switch 1 on, and leaving the
		// field empty turns it off again. The slip button fields are assigned further down, so
		// this relies on focus events arriving only after onViewCreated has finished.
		et_shares_rise_up.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// true，获得焦点
					mKdsSlipButton1.setChecked(true);
				} else if (hasFocus == false) {
					// false，失去焦点
					if (StringUtils.isEmpty(et_shares_rise_up.getText()
							.toString())) {
						mKdsSlipButton1.setChecked(false);
					}
				}
			}
		});
		// Same pairing as above, between et_shares_down and switch 2.
		et_shares_down.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// true，获得焦点
					mKdsSlipButton2.setChecked(true);
				} else if (hasFocus == false) {
					// false，失去焦点
					if (StringUtils.isEmpty(et_shares_down.getText().toString())) {
						mKdsSlipButton2.setChecked(false);
					}
				}
			}
		});
		// Same pairing between et_day_rise and switch 3.
		et_day_rise.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// true，获得焦点
					mKdsSlipButton3.setChecked(true);
				} else if (hasFocus == false) {
					// false，失去焦点
					if (StringUtils.isEmpty(et_day_rise.getText().toString())) {
						mKdsSlipButton3.setChecked(false);
					}
				}
			}
		});
		// Same pairing between et_day_down and switch 4.
		et_day_down.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// true，获得焦点
					mKdsSlipButton4.setChecked(true);
				} else if (hasFocus == false) {
					// false，失去焦点
					if (StringUtils.isEmpty(et_day_down.getText().toString())) {
						mKdsSlipButton4.setChecked(false);
					}
				}
			}
		});

		// The initial state follows the prefilled text after trimming, so a saved value made only
		// of spaces starts with the switch off.
		mKdsSlipButton1 = (KdsSlipButton) view
				.findViewById(R.id.ksb_slipButton1);
		if (!et_shares_rise_up.getText().toString().trim().equals("")) {
			mKdsSlipButton1.setChecked(true);
		} else {
			mKdsSlipButton1.setChecked(false);
		}
		et_shares_down.setBackgroundDrawable(mDrawable);
		et_day_rise.setBackgroundDrawable(mDrawable);
		et_day_down.setBackgroundDrawable(mDrawable);

		// The initial setChecked runs before this listener is attached, so restoring the saved
		// state never clears the text. Turning the switch off empties the field; if the saved
		// value was 10.5, submit then sees "" differ from "10.5" and sends a delete order.
		mKdsSlipButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					et_shares_rise_up.setText("");
				}
			}
		});

		mKdsSlipButton2 = (KdsSlipButton) view
				.findViewById(R.id.ksb_slipButton2);
		if (!et_shares_down.getText().toString().trim().equals("")) {
			mKdsSlipButton2.setChecked(true);
		} else {
			mKdsSlipButton2.setChecked(false);
		}
		mKdsSlipButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					et_shares_down.setText("");
				}
			}
		});
		mKdsSlipButton3 = (KdsSlipButton) view
				.findViewById(R.id.ksb_slipButton3);
		if (!et_day_rise.getText().toString().trim().equals("")) {
			mKdsSlipButton3.setChecked(true);
		} else {
			mKdsSlipButton3.setChecked(false);
		}
		mKdsSlipButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					et_day_rise.setText("");
				}
			}
		});
		mKdsSlipButton4 = (KdsSlipButton) view
				.findViewById(R.id.ksb_slipButton4);
		if (!et_day_down.getText().toString().trim().equals("")) {
			mKdsSlipButton4.setChecked(true);
		} else {
			mKdsSlipButton4.setChecked(false);
		}
		mKdsSlipButton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					et_day_down.setText("");
				}
			}
		});
		// Switches 5 and 6 have no text field; their initial state comes straight from boolean
		// flags saved for this stockCode.
		mKdsSlipButton5 = (KdsSlipButton) view.findViewById(R.id.ksb_slipButton5);
		if (KdsSysConfig.getYJ_down_all(stockCode)) {
			mKdsSlipButton5.setChecked(true);
		} else {
			mKdsSlipButton5.setChecked(false);
		}

		mKdsSlipButton6 = (KdsSlipButton) view.findViewById(R.id.ksb_slipButton6);
		if (KdsSysConfig.getYJ_reserve(stockCode)) {
			mKdsSlipButton6.setChecked(true);
		} else {
			mKdsSlipButton6.setChecked(false);
		}
		
		// All six switches share one pair of colours, the first used for on and the second for
		// off.
		int[] colors = new int[] {
				Res.getColor(R.color.hq_slip_button_green),
				Res.getColor(R.color.hq_slip_button_gray) };
		mKdsSlipButton1.setOnOffBackground(colors);
		mKdsSlipButton2.setOnOffBackground(colors);
		mKdsSlipButton3.setOnOffBackground(colors);
		mKdsSlipButton4.setOnOffBackground(colors);
		mKdsSlipButton5.setOnOffBackground(colors);
		mKdsSlipButton6.setOnOffBackground(colors);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here rather than in onResume because reqHq passes it to the request when the
		// fragment resumes.
		listener = new NetListener(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The quote is requested again on every resume, so the header views are refreshed whenever
		// the screen comes back into view.
		reqHq(stockCode, (short) marketId);
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
	}

	/**
	 * The count is the number of comma-separated codes, which is 1 for a single stock code. The
	 * reply is tagged "hqzx" and handled in the HQZXProtocol branch of NetListener.
	 */
	private void reqHq(String stockCode, short marketid) {
		String[] stockCodes = stockCode.split(",");
		int count = stockCodes.length;
		UserStockReq.req(stockCode, count, (byte) 0, 0, 0,
				String.valueOf(marketid), listener, "hqzx", false);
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
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Replaces the right side of the action bar with a finish icon drawn from an SVG. Tapping
		// it submits only when msgCorrected passes.
		getSherlockActivity().getSupportActionBar().setMenuLayout(R.layout.kds_mystock_edit_actionbar_right_layout, new ActionBarView.OnCompleteMenuLayoutListener() {
			@Override
			public void onCompleted(View view) {	
				SVGView iv_right_finish = (SVGView)view.findViewById(R.id.iv_right_finish);
				iv_right_finish.setSVGRenderer(SvgRes1.getSVGParserRenderer(mActivity, R.drawable.kds_hq_svg_finish), null);
				iv_right_finish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (msgCorrected()) {
							addStockWarning();
						}
					}
				});
			}
		});
	}

	/**
	 * Returns true only if at least one switch is on, or an alert is already saved for this stock,
	 * and every checked price switch has non-empty text. The checks stop at the first failure and
	 * show one message, so with only switch 2 on and et_shares_down empty, the not-null message
	 * appears and false is returned. The text is compared with "" untrimmed, so a field holding
	 * only spaces passes.
	 */
	private boolean msgCorrected() {
		boolean flag = false;
		if (!mKdsSlipButton1.isChecked() && !mKdsSlipButton2.isChecked()
				&& !mKdsSlipButton3.isChecked()
				&& !mKdsSlipButton4.isChecked()
				&& !mKdsSlipButton5.isChecked()
				&& !mKdsSlipButton6.isChecked()
				&& !KdsSysConfig.getYJ(stockCode)) {
			SysInfo.showMessage(mActivity, Res.getString(R.string.kds_hq_zixuan_yujing_msg));
		} else {
			String notNull = Res.getString(R.string.kds_hq_zixuan_yujing_not_null);
			if (mKdsSlipButton1.isChecked()
					&& et_shares_rise_up.getText().toString().equals("")) {
				SysInfo.showMessage(mActivity, notNull);
			}else if (mKdsSlipButton2.isChecked()
					&& et_shares_down.getText().toString().equals("")) {
				SysInfo.showMessage(mActivity, notNull);
			}else if (mKdsSlipButton3.isChecked()
					&& et_day_rise.getText().toString().equals("")) {
				SysInfo.showMessage(mActivity, notNull);
			}else if (mKdsSlipButton4.isChecked()
					&& et_day_down.getText().toString().equals("")) {
				SysInfo.showMessage(mActivity, notNull);
			}else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * A guest gets a message and nothing is sent. Otherwise the request identifies the user by
	 * fund id (type "2") if one exists, then by username (type "1"), and else sends both as empty
	 * strings.
	 */
	private void addStockWarning() {
		int num = 0;
		if (mKdsSlipButton1.isChecked()) {
			num = num + 1;
		}
		if (mKdsSlipButton2.isChecked()) {
			num = num + 1;
		}
		if (mKdsSlipButton3.isChecked()) {
			num = num + 1;
		}
		if (mKdsSlipButton4.isChecked()) {
			num = num + 1;
		}
		if (mKdsSlipButton5.isChecked()) {
			num = num + 1;
		}
		if (mKdsSlipButton6.isChecked()) {
			num = num + 1;
		}
		String identifierType = "";
		String identifier = "";
		if (KdsUserAccount.isGuest()) {
			SysInfo.showMessage(mActivity, "游客无设置预警权限");
		} else {
			// The push alias defaults to an empty string when the preference has never been
			// written.
			final String pushId = SharedPreferenceUtils.getPreference("user_data", "name_ts_alias", "");
			final String appType = "1";
			final String userName = KdsUserAccount.getUsername();
			final String fundaccount = TouguUserInfo.getFundId();
			if(!fundaccount.equals("")){
				identifierType = "2";
				identifier = fundaccount;
			}else if(!userName.equals("")){
				identifierType = "1";
				identifier = userName;
			}else{
				identifierType = "";
				identifier = "";
			}
			// Each of the six switches gets its own order object and commit flag; only flagged
			// orders end up in the array that is sent.
			Boolean needCommit1 = false, needCommit2 = false, needCommit3 = false, needCommit4 = false,needCommit5=false,needCommit6=false;
			try {
				JSONObject order1 = new JSONObject();
				JSONObject order2 = new JSONObject();
				JSONObject order3 = new JSONObject();
				JSONObject order4 = new JSONObject();
				JSONObject order5 = new JSONObject();
				JSONObject order6 = new JSONObject();

				// order1
				int yi;
				// The stored order code is read with a key made from the stock code plus a
				// per-switch suffix; 0 means no server-side order is stored for that switch.
				int ordercode1 = KdsSysConfig.getYJ_ordercode(stockCode
						+ "name_yj_sz");
				String price1 = et_shares_rise_up.getText().toString();
				String savedPrice1 = KdsSysConfig
						.getYJ_stockprice_up(stockCode);
				// Decision table: on with code 0 adds; on with a stored code and changed text
				// modifies; off with changed text deletes; anything else sends nothing. For
				// example, with code 37 and text "12" against a saved "11", the order type is 2.
				// With the switch on and the text unchanged, no order is sent.
				if (ordercode1 == 0 && mKdsSlipButton1.isChecked()) {
					yi = 1;// 1 新增 2 修改 0 删除
					needCommit1 = true;
				} else if (mKdsSlipButton1.isChecked() && ordercode1 != 0
						&& !price1.equals(savedPrice1)) {
					yi = 2;
					needCommit1 = true;
				} else if (!mKdsSlipButton1.isChecked() && !price1.equals(savedPrice1)) {
					yi = 0;
					needCommit1 = true;
				} else if (!mKdsSlipButton1.isChecked() && price1.equals(savedPrice1)) {
					yi = 0;
					needCommit1 = false;
				} else {
					yi = 0;
					needCommit1 = false;
				}
				if (needCommit1) {
					order1.put("orderId", ordercode1 + "");
					order1.put("orderType", yi);
					// Both price fields use serviceId 8201 and differ only by "up": "1" for
					// et_shares_rise_up and "2" for et_shares_down.
					order1.put("serviceId", 8201);
					order1.put("marketId", marketId);
					order1.put("productType", productType);
					order1.put("stockCode", stockCode);
					order1.put("stockName", stockName);
					order1.put("price", price1);
					order1.put("up", "1");
				}

				// order2
				int er;
				// Same decision table as order1, applied to et_shares_down and its saved value.
				int ordercode2 = KdsSysConfig.getYJ_ordercode(stockCode
						+ "name_yj_xd");
				String price2 = et_shares_down.getText().toString();
				String savedPrice2 = KdsSysConfig
						.getYJ_stockprice_down(stockCode);
				if (ordercode2 == 0 && mKdsSlipButton2.isChecked()) {
					er = 1;// 1 新增 2 修改 0 删除
					needCommit2 = true;
				} else if (mKdsSlipButton2.isChecked() && ordercode2 != 0
						&& !price2.equals(savedPrice2)) {
					er = 2;
					needCommit2 = true;
				} else if (!mKdsSlipButton2.isChecked() && !price2.equals(savedPrice2)) {
					er = 0;
					needCommit2 = true;
				} else if (!mKdsSlipButton2.isChecked() && price2.equals(savedPrice2)) {
					er = 0;
					needCommit2 = false;
				} else {
					er = 0;
					needCommit2 = false;
				}

				if (needCommit2) {
					order2.put("orderId", ordercode2);
					order2.put("orderType", er);
					order2.put("serviceId", 8201);
					order2.put("marketId", marketId);
					order2.put("productType", productType);
					order2.put("stockCode", stockCode);
					order2.put("stockName", stockName);
					order2.put("price", price2);
					order2.put("up", "2");
				}

				// order3
				int san;
				// Same decision table; the comparison uses the raw percentage text, while only the
				// sent price is divided.
				int ordercode3 = KdsSysConfig.getYJ_ordercode(stockCode
						+ "name_yj_rz");
				String price3 = et_day_rise.getText().toString();
				String savedPrice3 = KdsSysConfig
						.getYJ_dayup(stockCode);
				if (ordercode3 == 0 && mKdsSlipButton3.isChecked()) {
					san = 1;// 1 新增 2 修改 0 删除
					needCommit3 = true;
				} else if (mKdsSlipButton3.isChecked() && ordercode3 != 0
						&& !price3.equals(savedPrice3)) {
					san = 2;
					needCommit3 = true;
				} else if (!mKdsSlipButton3.isChecked() && !price3.equals(savedPrice3)) {
					san = 0;
					needCommit3 = true;
				} else if (!mKdsSlipButton3.isChecked() && price3.equals(savedPrice3)) {
					san = 0;
					needCommit3 = false;
				} else {
					san = 0;
					needCommit3 = false;
				}
				if (needCommit3) {
					order3.put("orderId", ordercode3);
					order3.put("orderType", san);
					// The two day fields use serviceId 8202, with "up" 1 for et_day_rise and 2 for
					// et_day_down.
					order3.put("serviceId", 8202);
					order3.put("marketId", marketId);
					order3.put("productType", productType);
					order3.put("stockCode", stockCode);
					order3.put("stockName", stockName);
					// 百分比换算为小数
					order3.put("price", StringUtils.div(price3, "100"));
					order3.put("up", "1");
				}

				// order4
				int si;
				// Same decision table as order3, applied to et_day_down.
				int ordercode4 = KdsSysConfig.getYJ_ordercode(stockCode
						+ "name_yj_rd");
				String price4 = et_day_down.getText().toString();
				String savedPrice4 = KdsSysConfig
						.getYJ_daydown(stockCode);
				if (ordercode4 == 0 && mKdsSlipButton4.isChecked()) {
					si = 1;// 1 新增 2 修改 0 删除
					needCommit4 = true;
				} else if (mKdsSlipButton4.isChecked() && ordercode4 != 0
						&& !price4.equals(savedPrice4)) {
					si = 2;
					needCommit4 = true;
				} else if (!mKdsSlipButton4.isChecked() && !price4.equals(savedPrice4)) {
					si = 0;
					needCommit4 = true;
				} else if (!mKdsSlipButton4.isChecked() && price4.equals(savedPrice4)) {
					si = 0;
					needCommit4 = false;
				} else {
					si = 0;
					needCommit4 = false;
				}
				if (needCommit4) {
					order4.put("orderId", ordercode4);
					order4.put("orderType", si);
					order4.put("serviceId", 8202);
					order4.put("marketId", marketId);
					order4.put("productType", productType);
					order4.put("stockCode", stockCode);
					order4.put("stockName", stockName);
					// 百分比换算为小数
					order4.put("price", StringUtils.div(price4, "100"));
					order4.put("up", "2");
				}

				// order5
				int wu;
				int ordercode5 = KdsSysConfig.getYJ_ordercode(stockCode
						+ "name_yj_zdt");
				Boolean savedFlag5 = KdsSysConfig.getYJ_down_all(stockCode);
				// Switches 5 and 6 carry no value, so there is no modify case. They add when on
				// with no stored code, and delete only when off with a stored code and a saved
				// flag that is true.
				if (mKdsSlipButton5.isChecked() && ordercode5 == 0) {
					wu = 1;// 1 新增 2 修改 0 删除
					needCommit5 = true;
				} else if (!mKdsSlipButton5.isChecked() && ordercode5 != 0
						&& savedFlag5) {
					wu = 0;
					needCommit5 = true;
				} else {
					wu = 0;
					needCommit5 = false;
				}
				if (needCommit5) {
					order5.put("orderId", ordercode5);
					order5.put("orderType", wu);
					// serviceId 8207 with empty price and up fields, since this switch has no
					// value.
					order5.put("serviceId", 8207);
					order5.put("marketId", marketId);
					order5.put("productType", productType);
					order5.put("stockCode", stockCode);
					order5.put("stockName", stockName);
					order5.put("price", "");
					order5.put("up", "");
				}

				// order6
				int liu;
				int ordercode6 = KdsSysConfig.getYJ_ordercode(stockCode
						+ "name_yj_yd");
				Boolean savedFlag6 = KdsSysConfig.getYJ_reserve(stockCode);
				if (mKdsSlipButton6.isChecked() && ordercode6 == 0) {
					liu = 1;// 1 新增 2 修改 0 删除
					needCommit6 = true;
				} else if (!mKdsSlipButton6.isChecked() && ordercode6 != 0
						&& savedFlag6) {
					liu = 0;
					needCommit6 = true;
				} else {
					liu = 0;
					needCommit6 = false;
				}
				if (needCommit6) {
					order6.put("orderId", ordercode6+"");
					order6.put("orderType", liu);
					// serviceId 8310, also with empty price and up fields.
					order6.put("serviceId", 8310);
					order6.put("marketId", marketId);
					order6.put("productType", productType);
					order6.put("stockCode", stockCode);
					order6.put("stockName", stockName);
					order6.put("price", "");
					order6.put("up", "");
				}

				// A request goes out only if at least one order changed, and the entries always
				// keep the order 1 to 6. If nothing changed, the tap does nothing and shows no
				// message.
				if (needCommit1 || needCommit2 || needCommit3 || needCommit4 || needCommit5 || needCommit6) {
					JSONArray jsonArray = new JSONArray();
					if (needCommit1) {
						jsonArray.put(order1);
					}
					if (needCommit2) {
						jsonArray.put(order2);
					}
					if (needCommit3) {
						jsonArray.put(order3);
					}
					if (needCommit4) {
						jsonArray.put(order4);
					}
					if (needCommit5) {
						jsonArray.put(order5);
					}
					if (needCommit6) {
						jsonArray.put(order6);
					}
					reqDz(jsonArray,identifierType, identifier,
							pushId, appType);
				}
			} catch (Exception e) {
				// A JSON failure while building any order is only printed, and no request is sent
				// for the whole batch.
				e.printStackTrace();
			}

		}
	}

	/**
	 * The reply is tagged "hq_yujing_set" and comes back to NetListener as either a YJDZProtocol
	 * or a YuJingSetProtocol.
	 */
	private void reqDz(JSONArray jsonString, String req_identifierType,
			String req_identifier, String pushId,String appType) {
		HQReq.reqYuJing(jsonString, req_identifierType, req_identifier,
				pushId, appType, listener, "hq_yujing_set", false);
	}

	/**
	 * Dispatches each successful reply by its protocol class: the two alert reply types close the
	 * screen, and the quote type fills the header.
	 */
	private class NetListener extends UINetReceiveListener {
		public NetListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The request dialog is hidden first, whatever type of reply arrived.
			WarningSettingSherlockFragment.this.hideNetReqDialog();
			// On this reply type, success is assumed without checking a count. The stock is marked
			// with "1" in the local user-stock store, and the activity closes after 3000 ms so the
			// message can be seen.
			if (ptl instanceof YJDZProtocol) {
				UserStockSQLMgr.updateStockWarningIdentify(WarningSettingSherlockFragment.this.getActivity(), "1",
						stockCode, marketId + "");
				SysInfo.showMessage(WarningSettingSherlockFragment.this.mActivity, "预警设置成功");
				tv_stock_name_code.postDelayed(new Runnable() {
					@Override
					public void run() {
						Activity activity = WarningSettingSherlockFragment.this.getActivity();
						// By the time the delayed task runs the fragment may be detached, and
						// getActivity then returns null, so the finish is skipped.
						if (activity != null) {
							activity.finish();
						}
					}
					
				},3000);
			} else if (ptl instanceof YuJingSetProtocol) {
				// This reply type counts as success only if resp_count is positive, and the screen
				// then closes after 1000 ms. Otherwise it shows a failure message and leaves the
				// screen open.
				YuJingSetProtocol yjset = (YuJingSetProtocol) ptl;
				int count = yjset.resp_count;
				if (count > 0) {
					UserStockSQLMgr.updateStockWarningIdentify(WarningSettingSherlockFragment.this.getActivity(),
							"1", stockCode, marketId + "");
					SysInfo.showMessage(WarningSettingSherlockFragment.this.mActivity, "预警设置成功");
					tv_stock_name_code.postDelayed(new Runnable() {
						@Override
						public void run() {
							Activity activity = WarningSettingSherlockFragment.this.getActivity();
							if (activity != null) {
								activity.finish();
							}
						}
					},1000);
				} else {
					SysInfo.showMessage(WarningSettingSherlockFragment.this.mActivity, "设置失败");
				}
			} else if (ptl instanceof HQZXProtocol) {
				kfTmp = new KFloat();
				hqzx = (HQZXProtocol) ptl;
				// Only the last row of the reply is read, and a reply with no rows leaves every
				// view unchanged.
				if (hqzx.resp_wCount > 0) {
					temp = hqzx.resp_wCount - 1;
					kfZjcj = new KFloat(hqzx.resp_nZjcj_s[temp]);
					kfZrsp = new KFloat(hqzx.resp_nZrsp_s[temp]);
					// The comparison of the two KFloat values is shifted by one to index
					// hqDPZColors. A nonzero suspension flag replaces that colour with entry 1,
					// and all five value views share the resulting colour.
					int zpdcolor = Theme.hqDPZColors[KFloatUtils.compare(kfZjcj, kfZrsp) + 1];
					int Color = Theme.hqDPZColors[1]; // 停牌的颜色
					int tpbz = hqzx.resp_bSuspended_s[temp];
					
					int TextColor;
					if (tpbz == 0) {
						TextColor = zpdcolor;
					} else {
						TextColor = Color;
					}
					
					// The trimmed name goes into the alert orders; the title view below shows it as
					// received.
					stockName = hqzx.resp_pszName_s[temp].toString().trim();
					stockName.length();
					
					tv_stock_name_code.setText(hqzx.resp_pszName_s[temp]+ "(" + hqzx.resp_pszCode_s[temp] + ")");
					tv_current_price.setText(kfZjcj.toString());
					tv_current_price.setTextColor(TextColor);
					
					// kfTmp is re-initialised for each field. A "---" result is shown as "0.00",
					// and the second field shows "0.00%" or the value with "%" appended.
					String zd_s = kfTmp.init(hqzx.resp_nZd_s[temp]).toString();
					tv_zhangdie.setText(zd_s.equals("---")?"0.00":zd_s);
					tv_zhangdie.setTextColor(TextColor);
					
					String zdf_s = kfTmp.init(hqzx.resp_nZdf_s[temp]).toString();
					tv_zdf.setText(zdf_s.equals("---")?"0.00%":zdf_s + "%");
					tv_zdf.setTextColor(TextColor);
					
					// The KFloat returned by init is converted to text straight away, before kfTmp
					// is initialised again for the next field.
					KFloat kfZdcj =kfTmp.init(hqzx.resp_nZdcj_s[temp]);
					int lowColor = Theme.hqDPZColors[KFloatUtils.compare(kfZdcj, kfZrsp)+ 1];
					tv_zuidi.setText(kfZdcj.toString());
					tv_zuidi.setTextColor(TextColor);
					
					KFloat kfZgcj = kfTmp.init(hqzx.resp_nZgcj_s[temp]);
					int highColor = Theme.hqDPZColors[KFloatUtils.compare(kfZgcj, kfZrsp)+ 1];
					tv_zg.setText(kfZgcj.toString());
					tv_zg.setTextColor(TextColor);
				}
			}
		}

		/**
		 * Any status other than SUCCESS shows a connection-failure message and hides the request
		 * dialog, for quote and alert requests alike.
		 */
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			if (status != SUCCESS) {
				SysInfo.showMessage(WarningSettingSherlockFragment.this.mActivity, "网络不通或者跟服务器连接失败");
				WarningSettingSherlockFragment.this.hideNetReqDialog();
			}
		}
	}
}
