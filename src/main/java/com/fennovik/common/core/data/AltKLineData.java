package com.fennovik.common.core.data;

/** The K-line bars of a futures contract (the portrait chart's other data set); same fields. */
public class AltKLineData extends KLineData {
}
