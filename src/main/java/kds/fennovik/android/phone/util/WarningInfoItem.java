package kds.fennovik.android.phone.util;

/** One pushed price warning kept on the phone (message centre): when, which stock, what, read or not. */
public class WarningInfoItem {
	public long tv_date;
	public String tv_stockName;
	public String tv_stockCode;
	public int tv_marketId;
	public String tv_warning_message;
	public boolean isRead;
}
