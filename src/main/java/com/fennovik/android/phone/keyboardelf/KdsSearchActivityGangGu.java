/*
 * Opens KdsSearchFragmentNew with setSerachGg(true) applied every time, unlike
 * KdsSearchActivityNew, which applies it only when the launching intent asks for it.
 */
package com.fennovik.android.phone.keyboardelf;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

/**
 * 港股专用的Activity
 */
public class KdsSearchActivityGangGu extends BaseSherlockFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KdsSearchFragmentNew mKdsSearchFragment=new KdsSearchFragmentNew();
        mKdsSearchFragment.setSerachGg(true);
        initFragmentForStack(mKdsSearchFragment);
    }
}
