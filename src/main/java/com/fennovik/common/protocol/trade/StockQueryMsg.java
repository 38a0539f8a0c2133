package com.fennovik.common.protocol.trade;

/** The returnable shares of a code (rzrq_hqsl) as the older share-repayment pad reads them: stockName is the code's name. */
public class StockQueryMsg extends ShareholderListMsg {
	public String stockName = "";

	public StockQueryMsg(String tag) {
		super(tag);
	}

	@Override
	protected void decodeJson(String text) throws Exception {
		super.decodeJson(text);
		if (count > 0) {
			stockName = names[0];
		}
	}
}
