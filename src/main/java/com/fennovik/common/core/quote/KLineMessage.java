package com.fennovik.common.core.quote;

/**
 * The K-line bars the landscape chart (KLineLandscape) draws, as parallel arrays of packed
 * FixedNumber ints: times (date of each bar), opens, highs, lows, closes, volumes, amounts,
 * changes, changeRatios, turnoverRates, preCloses; ma1..ma3 given averages, indexLine1..3 given
 * indicator lines (null: the chart computes them); changeValue/changeRatioValue the last bar's
 * change and rate; priceFormat the packed price format.
 */
public class KLineMessage {
	public String stockCode;
	public String stockName;
	public int count;
	public int priceFormat;
	public int changeValue;
	public int changeRatioValue;
	public int[] times;
	public int[] opens;
	public int[] highs;
	public int[] lows;
	public int[] closes;
	public int[] volumes;
	public int[] amounts;
	public int[] changes;
	public int[] changeRatios;
	public int[] turnoverRates;
	public int[] preCloses;
	public int[] ma1;
	public int[] ma2;
	public int[] ma3;
	public int[] indexLine1;
	public int[] indexLine2;
	public int[] indexLine3;
}
