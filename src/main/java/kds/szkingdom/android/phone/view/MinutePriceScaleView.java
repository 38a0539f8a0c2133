/*
 * Shows a price-by-amount breakdown beside a chart. showPriceScale draws a header row of three
 * labels onto a caller's canvas. When data is present, it merges parallel price and amount arrays
 * into one total per distinct price, sorts the prices highest first, and refreshes an embedded
 * ListView. The list's adapter reads the shared map and keys and formats each row through one
 * reused KFloat. fjData must hold an int[] of prices at index 0, an int[] of amounts at 1 and an
 * Integer total at 2.
 */
package kds.szkingdom.android.phone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.util.KFloatUtils;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class MinutePriceScaleView extends LinearLayout {
	private ListView listView;
	private LayoutInflater inflater;
	/**
	 * Scratch decoder reused by showPriceScale and every adapter row; each init overwrites it, so
	 * its fields only hold the value from the most recent init.
	 */
	private KFloat kFloat;
	private int totalAmount;
	private int divisor;
	/**
	 * Decoded amount summed per price; the adapter looks up each row's amount here by the price
	 * taken from keys.
	 */
	private HashMap<Integer, Integer> map;
	/**
	 * Distinct prices, sorted descending after each update; a list position is an index into this
	 * list.
	 */
	private ArrayList<Integer> keys;
	/**
	 * Digit and unit of the single largest decoded amount, forced onto every row's amount so all
	 * rows share one format.
	 */
	public int aDigit;
	public int aUnit;
	private KFloat colorFloat;
	
	public MinutePriceScaleView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		listView = new ListView(context);
		listView.setCacheColorHint(Res.getColor(R.color.transparent));
		listView.setDivider(null);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		kFloat = new KFloat();
		map = new HashMap<Integer, Integer>();
		keys = new ArrayList<Integer>();
	}

	public void showPriceScale(Canvas canvas, Rect rectBS5_t, Rect rect,
			Object[] fjData, KFloat kfZrsp, int[] standard) {
		// With no prices, only the header and prompt are drawn; map, keys and the list keep
		// whatever they held before.
		boolean isNullData = (fjData[0] == null ? true : false);
		printTitle(canvas, rectBS5_t, rect, isNullData);
		if (isNullData) {
			return;
		}
		int[] prices = (int[]) fjData[0];
		int[] amounts = (int[]) fjData[1];
		// Decoded total amount, used as the denominator of every row's percentage.
		this.totalAmount = kFloat.init((Integer) fjData[2]).nValue;
		this.divisor = 0;
		this.colorFloat = kfZrsp;
		keys.clear();
		map.clear();
		int mixAmount = 0;
		int mixAmountForUnit = 0;
		int count = prices.length;
		// Example: prices {1050,1050,1040} with amounts decoding to {3,2,5} give map {1050:5,
		// 1040:5} and keys [1050,1040]; mixAmount becomes 5, the largest single decoded amount,
		// not the largest sum.
		for (int i = 0; i < count; i++) {
			Integer key = prices[i];
			Integer value = map.get(key);
			if (value == null) {
				map.put(key, kFloat.init(amounts[i]).nValue);
				keys.add(key);
			} else {
				map.put(key, value + kFloat.init(amounts[i]).nValue);
			}
			// kFloat here still holds amounts[i] from the init in whichever branch ran above.
			if (mixAmount < kFloat.nValue) {
				mixAmount = kFloat.nValue;
				mixAmountForUnit = amounts[i];
			}
		}
		// Ascending sort then reverse yields descending order, so the highest price is the first
		// row.
		Collections.sort(keys);
		Collections.reverse(keys);
		// Re-decodes the raw amount that produced the largest value to take its digit and unit.
		kFloat.init(mixAmountForUnit);
		this.aDigit = kFloat.nDigit;
		this.aUnit = kFloat.nUnit;
		// The first update attaches the adapter; later updates only notify it, so the list keeps
		// its scroll state.
		setListData();
	}

	/**
	 * Labels sit on a baseline one text size below rectBS5_t, aligned left, centered and right
	 * across rect; the optional prompt goes below a separator line.
	 */
	private void printTitle(Canvas canvas, Rect rectBS5_t, Rect rect,
			boolean isShowPrompt) {
		Paint paint = new Paint();
		paint.setTextSize(MinuteBaseDrawer.theme_fs_mx_textsize);
		int y = rectBS5_t.bottom + MinuteBaseDrawer.theme_fs_mx_textsize;
		paint.setColor(MinuteBaseDrawer.mTextColor);
		canvas.save();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(Res.getString(R.string.kds_hq_trade_hq_price), rect.left + 5, y, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(Res.getString(R.string.kds_hq_trade_hq_amount),rect.centerX()-5, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(Res.getString(R.string.kds_hq_trade_hq_percent), rect.right-13, y,paint);

		if (isShowPrompt) {
			paint.setColor(0xFF1F262E);
			paint.setStrokeWidth(2);
			canvas.drawLine(rectBS5_t.left, y + 10, rectBS5_t.right, y + 10,paint);
			paint.setColor(MinuteBaseDrawer.mTextColor);
			String prompt = Res.getString(R.string.kds_hq_trade_hq_percent_null_data);
			// Align is still RIGHT here, so x is the text's right edge: width 300 and text 100
			// give x = left + 200, centering the text in rectBS5_t.
			canvas.drawText(prompt, rectBS5_t.left
					+ (rectBS5_t.width() + paint.measureText(prompt)) / 2f, y
					+ 15 + paint.getTextSize(), paint);
		}
		canvas.restore();
	}

	private void setListData() {
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reuses recycled rows through the ViewHolder stored as each row's tag, so findViewById runs
	 * only when a row is first inflated.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		int price;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			View itemView;
			if (convertView == null) {
				vHolder = new ViewHolder();
				itemView = inflater.inflate(
						R.layout.hq_stock_detail_price_scale_cell, null);
				vHolder.priceTxt = (TextView) itemView
						.findViewById(R.id.stock_detail_price_cell_price);
				vHolder.amountTxt = (TextView) itemView
						.findViewById(R.id.stock_detail_price_cell_amount);
				vHolder.percentTxt = (TextView) itemView
						.findViewById(R.id.stock_detail_price_cell_percent);
				itemView.setTag(vHolder);
				itemView.setOnClickListener(clickLiteners);
			} else {
				itemView = convertView;
				vHolder = (ViewHolder) itemView.getTag();
			}
			setTxtData(position, vHolder);
			return itemView;
		}

		private void setTxtData(int position, ViewHolder viewHolder) {
			this.price = keys.get(position);
			// The price is decoded into kFloat before getColor so it is compared with the
			// reference value colorFloat.
			viewHolder.priceTxt.setText(kFloat.init(price).toString());
			getColor(kFloat, viewHolder.priceTxt);
			int mapAmount = map.get(price);
			// kFloat's fields are overwritten directly rather than through init so the summed
			// amount uses the shared digit and unit.
			kFloat.nValue = mapAmount;
			kFloat.nDigit = aDigit;
			kFloat.nUnit = aUnit;
			viewHolder.amountTxt.setText(kFloat.toString());
			getColor(kFloat, viewHolder.amountTxt);
			int divisor = getDivisor(mapAmount);
			// The long cast keeps mapAmount * 100 from overflowing int; the integer division
			// truncates, e.g. 5 of 12 gives 500/12 = 41, shown as 41/100f*100, about 41%.
			int percentValue = (int) ((long) mapAmount * divisor / totalAmount);
			viewHolder.percentTxt.setText(percentValue/(float)divisor*100 + "%");
			viewHolder.percentTxt.setTextColor(MinuteBaseDrawer.mTextColor);
		}

		private int getDivisor(int mapAmount) {
			// Always 100, so percentages are truncated to whole percents.
			int divisor = 100;
			return divisor;
		}

		// Compare result 1 gives red, 0 the normal text color and -1 green; any other result sets
		// color 0.
		private void getColor(KFloat kFloat, TextView txtView) {
			int color = 0;
			switch (KFloatUtils.compare(kFloat, colorFloat)) {
			case 1:
				color = MinuteBaseDrawer.clr_fs_red;
				break;
			case 0:
				color = MinuteBaseDrawer.mTextColor;
				break;
			case -1:
				color = MinuteBaseDrawer.clr_fs_green;
				break;

			default:
				break;
			}
			txtView.setTextColor(color);
		}

		private OnClickListener clickLiteners = new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// One row per distinct price.
			return keys.size();
		}
	};
}
