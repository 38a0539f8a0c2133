/*
 * Routes navigation requests by numeric screen index to the Activity classes of this build, on top
 * of the base KActivityMgr. goTo compares toIndex against a fixed set of indexes. For a match, it
 * starts the class through the inherited startActivity with the caller's bundle, request code and
 * stack flag. Every other index goes to KActivityMgr.goTo unchanged. An index listed here wins
 * over any handling the superclass gives the same index, because super is not called for it.
 */
package com.fennovik.android.phone.activity;

import android.os.Bundle;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.jj.activity.MyFundETFSGActivity;
import com.fennovik.android.phone.jj.activity.MyFundETFSHActivity;
import com.fennovik.android.phone.jj.activity.MyFundFECXActivity;
import com.fennovik.android.phone.jy.activity.MyCollateral_Transfer_Checkout;
import com.fennovik.android.phone.jy.activity.MyJYLoginActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_DBHZActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_HYCXActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_HYCXListActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_LoginActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_TradeActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_YHYEActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_YZZActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_ZCFZCXActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_ZJHKActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_ZJHQActivity;
import com.fennovik.android.phone.jy.activity.MyJY_RZRQ_ZZYActivity;
import com.fennovik.android.phone.jy.bjhg.activity.MyJY_BJHG_MRActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_HZCXActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_YHYEActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_YZZActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZJGJActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZJHZActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZJYEActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZZCXActivity;
import com.fennovik.android.phone.jy.dkhdyh.activity.MyJY_DKHDYH_ZZYActivity;
import com.fennovik.android.phone.jy.ydgh.activity.MyJY_YDGH_PZXXCXListActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.MyJY_ZRTJR_ZXRZRQ_MMActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.MyJY_ZRTJR_ZXRZRQ_ZJHKActivity;
import com.fennovik.android.phone.jy.zrt.jr.activity.MyJY_ZRTJR_ZXRZRQ_ZJHQActivity;
import com.fennovik.common.android.phone.ActivityDelegate;

public class KMyActivityMgr extends KActivityMgr {
    
    /**
     * All 31 indexes tested here are distinct, so the order of the branches does not change which
     * screen opens. For example, toIndex 1244 starts MyJY_RZRQ_TradeActivity, while 9999 falls
     * through to super.goTo.
     */
    @Override
    public final void goTo(ActivityDelegate sourceActivity, final int toIndex, final Bundle data,
	    final int requestCode, boolean newStack) {
	
	if (toIndex == 1112) {
	    startActivity(sourceActivity, MyJY_BJHG_MRActivity.class, data, requestCode, newStack);
	    
	} else if (toIndex == 1211) {
	    startActivity(sourceActivity, MyJY_DKHDYH_YHYEActivity.class, data, requestCode, newStack);
	    
	} else if (toIndex == 1125) {
	    startActivity(sourceActivity, MyJY_YDGH_PZXXCXListActivity.class, data, requestCode, newStack);
	    
	} else if (toIndex == 1249) {
	    // Indexes 1249, 1244 and 1236 open RZRQ screens; the rest of that group (1241 to 1253)
	    // appears further down.
	    startActivity(sourceActivity, MyJY_RZRQ_DBHZActivity.class, data, requestCode, newStack);
	    
	} else if (toIndex == 1244) {
	    startActivity(sourceActivity, MyJY_RZRQ_TradeActivity.class, data, requestCode, newStack);
	    
	} else if (toIndex == 1236) {
	    startActivity(sourceActivity, MyJY_RZRQ_ZCFZCXActivity.class, data, requestCode, newStack);
	} else if (toIndex == 5011) {
	    // Index 5011 ignores the caller's arguments. The guide always opens with no bundle,
	    // request code -1 and newStack false.
	    startActivity(sourceActivity, KMyImageGuideActivity.class, null, -1, false);
	} else if (toIndex == 1212) {
	    startActivity(sourceActivity, MyJY_DKHDYH_YZZActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1213) {
	    startActivity(sourceActivity, MyJY_DKHDYH_ZZYActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1214) {
	    startActivity(sourceActivity, MyJY_DKHDYH_ZZCXActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1215) {
	    startActivity(sourceActivity, MyJY_DKHDYH_ZJYEActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1216) {
	    startActivity(sourceActivity, MyJY_DKHDYH_ZJGJActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1217) {
	    startActivity(sourceActivity, MyJY_DKHDYH_ZJHZActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1218) {
	    startActivity(sourceActivity, MyJY_DKHDYH_HZCXActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1241) {
	    startActivity(sourceActivity, MyJY_RZRQ_HYCXActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1242) {
	    startActivity(sourceActivity, MyJY_RZRQ_HYCXListActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1246) {
	    startActivity(sourceActivity, MyJY_RZRQ_ZJHKActivity.class, data, requestCode, newStack);
	} else if (toIndex == 2019) {
	    // Indexes 2019, 2040 and 2041 open the MyFund screens from the jj package.
	    startActivity(sourceActivity, MyFundFECXActivity.class, data, requestCode, newStack);
	} else if (toIndex == 2040) {
	    startActivity(sourceActivity, MyFundETFSGActivity.class, data, requestCode, newStack);
	} else if (toIndex == 2041) {
	    startActivity(sourceActivity, MyFundETFSHActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1247) {
	    startActivity(sourceActivity, MyJY_RZRQ_ZJHQActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1250) {
	    startActivity(sourceActivity, MyJY_RZRQ_ZZYActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1251) {
	    startActivity(sourceActivity, MyJY_RZRQ_YZZActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1253) {
	    startActivity(sourceActivity, MyJY_RZRQ_YHYEActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1301) {
	    startActivity(sourceActivity, MyJY_ZRTJR_ZXRZRQ_MMActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1305) {
	    startActivity(sourceActivity, MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1306) {
	    startActivity(sourceActivity, MyJY_ZRTJR_ZXRZRQ_ZJHKActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1307) {
	    startActivity(sourceActivity, MyJY_ZRTJR_ZXRZRQ_ZJHQActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1001) {
	    startActivity(sourceActivity, MyJYLoginActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1229) {
	    startActivity(sourceActivity, MyJY_RZRQ_LoginActivity.class, data, requestCode, newStack);
	} else if (toIndex == 1259) {
	    startActivity(sourceActivity, MyCollateral_Transfer_Checkout.class, data, requestCode, newStack);
	} else {
	    // Passes all five arguments on unchanged.
	    super.goTo(sourceActivity, toIndex, data, requestCode, newStack);
	}
    }
}
