package com.fennovik.common.android.base;

/** The old screens' name for the resource accessor: Res's static members under another name. */
public class rCfg extends Res {
}
