package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The order pad's quote of a code (jy_kmsl): one entry a market that lists the code, each with its
 * five-level quote (prices and amounts 0-4 the asks, 5-9 the bids), the quantity the account may
 * buy at the price asked (or the last price) and sell, and its cash.
 */
public class StockQuoteProtocol extends BaseProtocol {
	public String tradeType;
	public String market;
	public String holder;
	public String customerId;
	public String fundAccount;
	public String code;
	public String price;
	public String branchNo;
	public String sessionId;
	public String priceOption;
	public String priceOptionFlag;

	public int count;
	public String[] codes;
	public String[] names;
	public int[] markets;
	public int[] types;
	public String[] units;
	public String[] buyable;
	public String[] sellable;
	public String[] funds;
	public String[] currentPrices;
	public String[][] prices;
	public String[][] amounts;
	public int[][] colors;
	public String[] priceNotices;
	public String[] riskMessages;
	public String[] riskValues;

	public StockQuoteProtocol(String tag) {
		super(tag);
	}

	/** "code name" of each entry, for the market picker. */
	public String[] getStockItems() {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = codes[i] + " " + names[i];
		}
		return items;
	}

	public String getStockCode(int i) {
		return codes[i];
	}

	public String getStockName(int i) {
		return names[i];
	}

	public String getBuyableAmount(int i) {
		return buyable[i];
	}

	public String getSellableAmount(int i) {
		return sellable[i];
	}

	public String getAvailableFunds(int i) {
		return funds[i];
	}

	public short getStockType(int i) {
		return (short) types[i];
	}

	public short getMarketCode(int i) {
		return (short) markets[i];
	}

	public String getUnit(int i) {
		return units[i];
	}

	/** Renminbi. */
	public String getAmountCurrency(int i) {
		return "0";
	}

	public String getVolumeUnit(int i) {
		return units[i];
	}

	public String[] getPrices(int i) {
		return prices[i];
	}

	public String[] getAmounts(int i) {
		return amounts[i];
	}

	public int[] getColorIndexes(int i) {
		return colors[i];
	}

	public String getCurrentPrice(int i) {
		return currentPrices[i];
	}

	public String getPriceNotice(int i) {
		return priceNotices == null ? null : priceNotices[i];
	}

	public String getRiskMessage(int i) {
		return riskMessages == null ? null : riskMessages[i];
	}

	public String getRiskValue(int i) {
		return riskValues == null ? null : riskValues[i];
	}
}
