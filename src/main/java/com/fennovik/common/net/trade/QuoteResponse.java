package com.fennovik.common.net.trade;

import com.fennovik.common.net.NetMessage;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;

/** A pad's quote reply (jy_kmsl, {@link StockQuoteProtocol}) under the names the repo pads read. */
public class QuoteResponse extends StockQuoteProtocol implements NetMessage {
	public QuoteResponse(String tag) {
		super(tag);
	}

	/** The reply's entries as this type. */
	public static QuoteResponse of(StockQuoteProtocol p) {
		return copy(p, new QuoteResponse(p.getFlag()));
	}

	/** Copies the reply's entries into r. */
	public static <T extends QuoteResponse> T copy(StockQuoteProtocol p, T r) {
		r.count = p.count;
		r.codes = p.codes;
		r.names = p.names;
		r.markets = p.markets;
		r.types = p.types;
		r.units = p.units;
		r.buyable = p.buyable;
		r.sellable = p.sellable;
		r.funds = p.funds;
		r.currentPrices = p.currentPrices;
		r.prices = p.prices;
		r.amounts = p.amounts;
		r.colors = p.colors;
		r.priceNotices = p.priceNotices;
		r.riskMessages = p.riskMessages;
		r.riskValues = p.riskValues;
		return r;
	}

	public String[] getStockLabels() {
		return getStockItems();
	}

	public short getPriceType(int i) {
		return getStockType(i);
	}

	public short getMarketType(int i) {
		return getMarketCode(i);
	}

	/** No price limits are given for these entries. */
	public String getUpperLimit(int i) {
		return "";
	}

	public String getLowerLimit(int i) {
		return "";
	}

	public String getDefaultPrice(int i) {
		return getCurrentPrice(i);
	}

	public String getNotice(int i) {
		return getPriceNotice(i);
	}

	public String getRiskDisclosure(int i) {
		return getRiskMessage(i);
	}

	public String getAgreementType(int i) {
		return getRiskValue(i);
	}
}
