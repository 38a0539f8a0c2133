/*
 * Hosts a single KdsSearchFragment: onCreate builds it after the base setup and hands it to
 * initFragmentForStack, keeping a reference in the field.
 */
package com.fennovik.android.phone.keyboardelf;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

public class KdsSearchActivity extends BaseSherlockFragmentActivity{
    private KdsSearchFragment mKdsSearchFragment=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKdsSearchFragment=new KdsSearchFragment();
        initFragmentForStack(mKdsSearchFragment);
    }

}
