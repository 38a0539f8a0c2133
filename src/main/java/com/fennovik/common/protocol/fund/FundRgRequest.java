package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The client's fund holdings, asked of fund_rg by its list name ("holdings"), one parallel array a column. */
public class FundRgRequest extends BaseProtocol {
	public String queryType;
	public String fundAccount;
	public String taAccount;
	public String customerCode;
	public String fundCode;
	public String companyCode;
	public String queryPosition;
	public String list = "holdings";
	public String sessionId = AppContext.getSessionId(1);

	public String[] codes;
	public String[] names;
	public String[] shares;
	public String[] available;
	public String[] navs;
	public String[] marketValues;
	public String[] dividendModes;
	public String[] companies;

	public FundRgRequest(String tag) {
		super(tag);
	}
}
