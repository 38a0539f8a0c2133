/*
 * Shows a fixed layout and sets the screen index to 1080 after the base resume.
 */
package com.fennovik.android.phone.jy.activity;

import com.fennovik.android.phone.R;

public class JYGHZHActivity extends JYBaseActivity {
   @Override
   protected final int getContentLayoutId() {
      return R.layout.cI;
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.currentIndex = 1080;
   }
}
