package com.fennovik.common.protocol.trade;

/** The cash repayment form's figures (rzrq_zjhk) as the older pad reads them: its currencies are currencyTypes. */
public class FundQueryMsg extends CreditAssetsMsg {
	public String[] currencyTypes;

	public FundQueryMsg(String tag) {
		super(tag);
	}

	@Override
	protected void decodeJson(String text) throws Exception {
		super.decodeJson(text);
		currencyTypes = currencyCodes;
	}
}
