package com.fennovik.android.phone.keyboardelf;

/** The stock search that may keep to HK stocks (setSerachGg(true)). */
public class KdsSearchFragmentNew extends KdsSearchFragment {
	public void setSerachGg(boolean serachGg) {
		this.serachGg = serachGg;
	}
}
