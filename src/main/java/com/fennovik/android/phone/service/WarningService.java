/*
 * Builds one yjdz message from the caller's account fields and condition arrays and hands it to
 * RequestDispatcher at normal priority. The reply goes straight to the caller's listener.
 */
package com.fennovik.android.phone.service;

import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.warning.WarningQueryMsg;

/** Sets an account's stock warnings at the server (type 16): the conditions in parallel arrays. */
public final class WarningService {
	private WarningService() {
	}

	public static void sendWarningRequest(String serviceCode, String flag, String account, short count, int[] types,
			short[] operators, int[] fieldIds, String[] stockCodes, String[] values, String[] directions, short[] num,
			short[] markets, INetReceiveListener listener, int queryType) {
		WarningQueryMsg msg = new WarningQueryMsg("yjdz");
		msg.serviceCode = serviceCode;
		msg.flag = flag;
		msg.account = account;
		// Callers must keep count equal to the arrays' lengths, since index i of each array
		// describes condition i and the count is passed on as given.
		msg.conditionCount = count;
		msg.queryType = queryType;
		msg.conditionTypes = types;
		msg.operators = operators;
		msg.fieldIds = fieldIds;
		msg.stockCodes = stockCodes;
		msg.values = values;
		msg.directions = directions;
		msg.markets = markets;
		RequestDispatcher.send(new HttpRequest("yjdz", RequestMode.normal, msg, RequestOptions.create(16), listener));
	}
}
