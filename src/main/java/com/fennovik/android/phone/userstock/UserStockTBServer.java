package com.fennovik.android.phone.userstock;

import android.app.Activity;

import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.NetMsgSend;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBSelectProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * Syncs the watch list of the signed-in user with the server (function 204): the download
 * replaces the phone's list with the server's when the server holds one, the upload sends the
 * phone's list. Either way the listener hears onTBComplete once the exchange is over, answered or
 * not; after a download with quotes asked for, onTBReqHqComplete follows the quotes of the list.
 */
public class UserStockTBServer {
	public interface OnTBUpdateListener {
		void onTBComplete();

		void onTBReqHqComplete();
	}

	private static final String GROUP = "自选";
	private final Activity activity;

	public UserStockTBServer(Activity activity) {
		this.activity = activity;
	}

	public void startTBDownload(final boolean reqHq, final OnTBUpdateListener listener) {
		HQZXGTBSelectProtocol ptl = new HQZXGTBSelectProtocol("zxgtbSelect");
		ptl.req_group = GROUP;
		NetMsgSend.sendMsg(new NetMsg("zxgtbSelect", EMsgLevel.normal, ptl,
				ConnInfo.newConnectionInfoSockePost(204, ptl.subFunUrl), false, new UINetReceiveListener(activity) {
					@Override
					protected void onSuccess(NetMsg msg, AProtocol protocol) {
						HQZXGTBSelectProtocol select = (HQZXGTBSelectProtocol) protocol;
						if (select.serverErrCode == 0 && !StringUtils.isEmpty(select.resp_favors)) {
							saveFavors(select.resp_favors, select.resp_names);
						}
					}

					@Override
					protected void onShowStatus(int status, NetMsg msg) {
						super.onShowStatus(status, msg);
						listener.onTBComplete();
						if (reqHq && UserStockSQLMgr.getUserStockCount(activity) > 0) {
							reqHq(listener);
						}
					}
				}));
	}

	/** Replaces the phone's list by the "market:code" pairs, with their names when the server gives them. */
	private void saveFavors(String favors, String names) {
		String[] pairs = favors.split(",");
		String[] codes = new String[pairs.length];
		String[] markets = new String[pairs.length];
		String[] groups = new String[pairs.length];
		String[] warnings = new String[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			String[] pair = pairs[i].split(":");
			markets[i] = pair[0];
			codes[i] = pair[1];
			groups[i] = GROUP;
			warnings[i] = "0";
		}
		UserStockSQLMgr.deleteAll(activity);
		UserStockSQLMgr.insertData(activity, names == null ? null : names.split(",", -1), codes, markets, null, groups, warnings, null);
	}

	private void reqHq(final OnTBUpdateListener listener) {
		String[] codes = UserStockSQLMgr.queryStockCodesInvert(activity);
		UserStockReq.req(codes[0], UserStockSQLMgr.getUserStockCount(activity), (byte) 0, -1, 0, codes[1],
				new UINetReceiveListener(activity) {
					@Override
					protected void onShowStatus(int status, NetMsg msg) {
						super.onShowStatus(status, msg);
						listener.onTBReqHqComplete();
					}
				});
	}

	public void startTBUpload(OnTBUpdateListener listener) {
		startTBUpload(UserStockSQLMgr.getStockCodes(activity), listener);
	}

	public void startTBUpload(String favors, final OnTBUpdateListener listener) {
		UserStockReq.reqZXGTBUpload(favors, GROUP, new UINetReceiveListener(activity) {
			@Override
			protected void onShowStatus(int status, NetMsg msg) {
				super.onShowStatus(status, msg);
				listener.onTBComplete();
			}
		}, "zxgtbUpload", false);
	}
}
