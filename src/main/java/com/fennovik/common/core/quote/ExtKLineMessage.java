package com.fennovik.common.core.quote;

/** The landscape chart's futures K-lines (its other data set); same fields. */
public class ExtKLineMessage extends KLineMessage {
}
