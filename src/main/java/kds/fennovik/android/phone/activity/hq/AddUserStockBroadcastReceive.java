/*
 * Handles an add-stock broadcast. When the action and the carried package name match this app, it
 * stores the stock code, name and market id through ZiXuanGroupMemberSQLMgr as a member under a
 * fixed group label.
 */
package kds.fennovik.android.phone.activity.hq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kds.fennovik.android.phone.sqLite.ZiXuanGroupMemberSQLMgr;

public class AddUserStockBroadcastReceive extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!intent.getAction().equals("kds.intent.action.ADD_USER_STOCK")){
			return;
		}
		// Drops broadcasts that name another app's package, even when the action matches.
		if(!intent.getCharSequenceExtra("AppPackageName").equals(context.getPackageName())){
			return;
		}
		String StockCode = intent.getCharSequenceExtra("StockCode").toString();
		String StockName = intent.getCharSequenceExtra("StockName").toString();
		String MarketId = intent.getCharSequenceExtra("MarketId").toString();
		ZiXuanGroupMemberSQLMgr.insertUserStockMember(context, StockName, StockCode, MarketId, "全部");
	}
}
