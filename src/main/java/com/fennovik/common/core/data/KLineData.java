package com.fennovik.common.core.data;

/**
 * The K-line bars the portrait chart (KLine) draws, as parallel arrays of packed FixedNumber ints.
 * The chart reads them under these names: lows holds each bar's high, closes its low, volumes its
 * close, highs its open, opens the previous close, closeValues the volume; ma5/ma10/ma20 given
 * averages (null: the chart computes them), seriesT/U/V and sequenceA/B/C extra series (amount,
 * change, change rate), baseValue the price format (packed 0 with the price's decimals).
 */
public class KLineData {
	public int count;
	public int baseValue;
	public int[] dates;
	public int[] opens;
	public int[] highs;
	public int[] lows;
	public int[] closes;
	public int[] volumes;
	public int[] closeValues;
	public int[] ma5;
	public int[] ma10;
	public int[] ma20;
	public int[] seriesT;
	public int[] seriesU;
	public int[] seriesV;
	public int[] sequenceA;
	public int[] sequenceB;
	public int[] sequenceC;
}
