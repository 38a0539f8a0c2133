package kds.szkingdom.wo.android.util;

/**
 * 本地预警信息实体类
 * @file WarningInfoItem.java
 */
public class WarningInfoItem {

	/**
	 * Public fields for one local warning entry, with no checks on their values.
	 */
	public String tv_stockName; //股票名称
	
	public String tv_warning_message; //提示内容
	
	public String tv_stockCode; //股票代码
	
	public String tv_date; //预警时间
}
