package kds.szkingdom.android.phone.adapter;

/** One user stock as the edit list holds it: the user_stock row's columns and whether it is ticked. */
public class UserStockInfo {
	public String stockName;
	public String stockCode;
	public String marketId;
	public String stockType;
	public String groupName;
	public String stockWarning;
	public String stockMark;
	public boolean isSelected;

	public UserStockInfo(String stockName, String stockCode, String marketId, String stockType, String groupName,
			String stockWarning, String stockMark, boolean isSelected) {
		this.stockName = stockName;
		this.stockCode = stockCode;
		this.marketId = marketId;
		this.stockType = stockType;
		this.groupName = groupName;
		this.stockWarning = stockWarning;
		this.stockMark = stockMark;
		this.isSelected = isSelected;
	}
}
