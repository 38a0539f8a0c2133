package com.fennovik.common.protocol.params;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The funds' net asset values (fund_jzcx), of one fund when its code is given. */
public class FundNavParams extends BaseProtocol {
	public String account;
	public String fundAccount;
	public String password;
	public String fundCode;
	public String navDate;
	public String pageNo;
	public String pageSize;
	public String sessionId = AppContext.getSessionId(1);

	public int count;
	public String[] codes;
	public String[] names;
	public String[] navs;
	public String[] totalNavs;
	public String[] dates;
	public String[] companies;

	public FundNavParams(String tag) {
		super(tag);
	}

	/** Fund i in the columns of the NAV table. */
	public String[] row(int i) {
		return new String[] { names[i], codes[i], navs[i], totalNavs[i], dates[i], companies[i] };
	}
}
