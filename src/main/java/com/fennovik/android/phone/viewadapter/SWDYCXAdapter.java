/*
 * Lists warning subscriptions as rows of title, subtitle and value, and lets the user edit or
 * submit the one at selectedPosition through an edit strip that only that row carries. getView
 * builds a fresh row on each call; for the selected row it also stores the strip's amount EditText
 * and container in amountInput and selectedRow, which ButtonClickListener later reads. A button
 * click runs prepareSubmitData to copy the chosen subscription from data into one-element arrays,
 * then hands them to GPYJActivity.queryWarnings. The close button fades the strip, and
 * SlideAnimationListener clears the selection and redraws when the fade ends.
 */
package com.fennovik.android.phone.viewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.stockwarning.activity.GPYJActivity;
import com.fennovik.base.util.ArithUtil;
import com.fennovik.common.protocol.warning.WarningSubscriptionResponse;

import custom.android.widget.ToastUtil;

public class SWDYCXAdapter extends BaseAdapter {

	private String titles[] = null;
	private String subtitles[] = null;
	private String values[] = null;

	GPYJActivity activity = null;
	/**
	 * Number of entries in the one-element request arrays below; prepareSubmitData always sets it
	 * to 1.
	 */
	int orderCount;
	/**
	 * -1 means no row is chosen, so no row draws the edit strip.
	 */
	int selectedPosition = -1;
	WarningSubscriptionResponse data = null;
	int[] exchangeCodes;
	String[] stockCodes;
	int[] businessTypes;
	String[] prices;
	String[] amounts;
	short[] positions;
	short[] flags;
	/**
	 * Row count from setData; titles, subtitles and values need at least this many entries.
	 */
	private int count = 0;

	EditText amountInput = null; // 输入框

	LinearLayout selectedRow = null;
	private LayoutInflater inflater;

	private Animation slideInAnimation;
	Animation fadeAnimation;

	public SWDYCXAdapter(GPYJActivity activity) {

		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.slideInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.q);
		this.fadeAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.p);
		// Field initializers run before this body, so animationListener already exists here.
		this.fadeAnimation.setAnimationListener(this.animationListener);
	}

	/** 按选中项和输入内容组装提交数据 */
	void prepareSubmitData(int operationType) {
		this.orderCount = 1;
		this.exchangeCodes = new int[this.orderCount];
		this.flags = new short[this.orderCount];
		this.businessTypes = new int[this.orderCount];
		this.stockCodes = new String[this.orderCount];
		this.amounts = new String[this.orderCount];
		this.prices = new String[this.orderCount];
		this.positions = new short[this.orderCount];

		// Needs data set and selectedPosition inside its arrays, which holds because only the
		// selected row shows the buttons that lead here.
		this.positions[0] = data.positions[selectedPosition];
		this.exchangeCodes[0] = data.exchangeCodes[selectedPosition];
		this.flags[0] = (short) operationType;
		this.businessTypes[0] = data.businessTypes[selectedPosition];
		this.stockCodes[0] = data.stockCodes[selectedPosition];
		this.amounts[0] = amountInput.getText().toString();

		// Business type 8207 may submit an empty amount; any other type with empty input only
		// shows the toast and leaves prices[0] null, which ButtonClickListener checks before
		// submitting.
		if (this.amounts[0].equals("") && this.businessTypes[0] != 8207) {
			ToastUtil.show(activity, "\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
		}
		else {
			// Types 8202 and 8223 show the amount divided by 100 in getView, so it is multiplied
			// back here: an entry of "15" goes out as the product of "15" and "100" from
			// ArithUtil. Other types keep the raw text.
			if (data.businessTypes[selectedPosition] != 8201 && data.businessTypes[selectedPosition] != 8222) {
				if (data.businessTypes[selectedPosition] == 8202 || data.businessTypes[selectedPosition] == 8223) {
					this.amounts[0] = "" + ArithUtil.multiply(amountInput.getText().toString(), "100");
				}
			}
			else {
				this.amounts[0] = amountInput.getText().toString();
			}
			this.prices[0] = data.prices[selectedPosition];
		}
	}

	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public final void setData(int count, String subtitles[], String values[], String titles[], WarningSubscriptionResponse data) {

		this.data = data;
		this.count = count;
		this.titles = titles;
		this.subtitles = subtitles;
		this.values = values;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int myPos = position;
		// A new row is inflated on every call and convertView is ignored, so the edit strip cannot
		// linger on a recycled row.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.ex, null);
		LinearLayout llEdit = (LinearLayout) ll.findViewById(R.id.mo);
		LinearLayout llEditRow = (LinearLayout) this.inflater.inflate(R.layout.ey, null);
		LinearLayout editRow = (LinearLayout) llEditRow.findViewById(R.id.mp);

		if (this.selectedPosition == myPos) {
			llEdit.addView(editRow);
			editRow.startAnimation(this.slideInAnimation);
			selectedRow = editRow;

			amountInput = (EditText) llEditRow.findViewById(R.id.hg);

			Button minPriceButton = (Button) llEditRow.findViewById(R.id.bO);
			Button maxPriceButton = (Button) llEditRow.findViewById(R.id.bM);
			Button amountButton = (Button) llEditRow.findViewById(R.id.bN);

			// For type 8207 the amount box and the bO button are hidden, leaving only bM and bN to
			// act.
			if (data.businessTypes[selectedPosition] == 8207) {
				minPriceButton.setVisibility(View.GONE);
				amountInput.setVisibility(View.GONE);

				maxPriceButton.setOnClickListener(this.buttonClickListener);
				amountButton.setOnClickListener(this.buttonClickListener);
			}
			else {
				minPriceButton.setOnClickListener(this.buttonClickListener);
				maxPriceButton.setOnClickListener(this.buttonClickListener);
				amountButton.setOnClickListener(this.buttonClickListener);

				if (data.businessTypes[selectedPosition] == 8202
						|| data.businessTypes[selectedPosition] == 8223) {

					// E.g. a stored amount of "1500" shows as 15.0, and Double.toString keeps the
					// decimal form that prepareSubmitData later multiplies back.
					double amount = ArithUtil.divide(data.amounts[selectedPosition], "100");
					amountInput.setText(Double.toString(amount));

				}
				else {
					amountInput.setText(data.amounts[selectedPosition]);
				}
			}
		}

		TextView tvTitle = (TextView) ll.findViewById(R.id.pj);
		TextView tvSubtitle = (TextView) ll.findViewById(R.id.pl);
		TextView tvValue = (TextView) ll.findViewById(R.id.pi);
		ll.findViewById(R.id.pk);

		// 显示数据
		tvTitle.setText(titles[myPos]);
		tvSubtitle.setText(subtitles[myPos]);
		tvValue.setText(values[myPos]);

		return ll;
	}

	/** 布局按钮点击事件监听 */
	private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	/** 编辑行动画监听 */
	private Animation.AnimationListener animationListener = new SlideAnimationListener(this);


	/** The edit strip: bO changes the value (operation 1), bM removes the warning (2), bN closes the strip. */
	static final class ButtonClickListener implements View.OnClickListener {
		private final SWDYCXAdapter adapter;

		ButtonClickListener(SWDYCXAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// The close button only fades the strip; the selection is cleared when the fade ends.
			if (v.getId() == R.id.bN) {
				adapter.selectedRow.startAnimation(adapter.fadeAnimation);
				return;
			}
			adapter.prepareSubmitData(v.getId() == R.id.bO ? 1 : 2);
			// prices[0] is filled only when the empty-input check passed, and type 8207 always
			// passes that check.
			if (adapter.prices[0] != null || adapter.businessTypes[0] == 8207) {
				adapter.activity.queryWarnings(adapter.orderCount, adapter.exchangeCodes, adapter.flags, adapter.businessTypes,
						adapter.stockCodes, adapter.amounts, adapter.prices, adapter.positions);
			}
		}
	}

	/** When the strip has faded out, no row is chosen any more. */
	static final class SlideAnimationListener implements Animation.AnimationListener {
		private final SWDYCXAdapter adapter;

		SlideAnimationListener(SWDYCXAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Resetting to -1 and redrawing rebuilds every row without the strip.
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
