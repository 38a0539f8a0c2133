package com.fennovik.android.phone.data;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.common.android.base.Res;

/**
 * The column titles of the refinancing tables (lending, agreed borrowing, special margin). The
 * other names the refinancing screens use for these titles are this class under their names.
 */
public class ColumnConfig {
	protected ColumnConfig() {
	}

	/** Target securities: the credit underlying securities' titles. */
	public static String[] getTargetSecurityColumns() {
		return MenuData.getUnderlyingColumns();
	}

	/** Applications: name, order number, business, code, quantity, amount, term, status, date. */
	public static String[] getOrderColumns() {
		return Res.getStringArray(R.array.zrt_order_columns);
	}

	public static String[] getCancelOrderColumns() {
		return getOrderColumns();
	}

	/** Contracts: name, contract number, business, code, quantity, amount, term, rate, start, end, interest, status. */
	public static String[] getUnterminatedContractColumns() {
		return Res.getStringArray(R.array.zrt_contract_columns);
	}

	public static String[] getTerminatedContractColumns() {
		return getUnterminatedContractColumns();
	}

	/** Special-margin contracts: the credit contract query's titles (open and ended). */
	public static String[] contractColumns() {
		return RzrqTableHeaders.getOpenContractHeaders();
	}

	public static String[] getFzhycxTitles() {
		return RzrqTableHeaders.getOpenContractHeaders();
	}

	public static String[] getTradeListStyle() {
		return RzrqTableHeaders.getClosedContractHeaders();
	}

	/** Extension applications: name, application number, contract, code, days, new end date, status, date. */
	public static String[] getExtensionApplyColumns() {
		return Res.getStringArray(R.array.zrt_extension_columns);
	}


	/** Repayments of a contract: contract number, date, kind, amount, interest. */
	public static String[] getRepaymentDetailColumns() {
		return Res.getStringArray(R.array.zrt_repayment_columns);
	}

	/** Special-margin positions: name, code, quantity, available, amount, available amount, end date. */
	public static String[] getTczjchTitles() {
		return getTccccxTitles();
	}

	public static String[] getTccccxTitles() {
		return Res.getStringArray(R.array.zrt_position_columns);
	}

	/** Special-margin orders: name, order number, code, business, price, quantity, filled, status, time. */
	public static String[] entrustColumns() {
		return Res.getStringArray(R.array.zrt_entrust_columns);
	}

	public static String[] cancelColumns() {
		return entrustColumns();
	}
}
