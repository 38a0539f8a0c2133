/*
 * Shows KdsSearchFragmentNew and calls setSerachGg(true) only when the launching intent carries
 * StockQueryType 9; otherwise the fragment keeps its default.
 */
package com.fennovik.android.phone.keyboardelf;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

public class KdsSearchActivityNew extends BaseSherlockFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KdsSearchFragmentNew mKdsSearchFragment=new KdsSearchFragmentNew();
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            // getInt yields 0 when the key is absent, so a bundle without StockQueryType leaves
            // the flag unset.
            int stockQueryType = bundle.getInt("StockQueryType");
            if (stockQueryType==9) {
                mKdsSearchFragment.setSerachGg(true);
            }
        }
        initFragmentForStack(mKdsSearchFragment);
    }

}
