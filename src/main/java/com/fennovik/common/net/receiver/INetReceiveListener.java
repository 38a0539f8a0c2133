package com.fennovik.common.net.receiver;

import com.fennovik.common.protocol.service.NetMsg;

/**
 * Takes the outcome of a sent message, on the sender's worker thread. status is SUCCESS when a reply
 * was decoded into msg.getProtocol() (its serverErrCode may still report a business error).
 */
public interface INetReceiveListener {
	int SUCCESS = 0;
	int SERVER_ERROR = 1;
	int PARSE_ERROR = 2;
	int CONN_ERROR = 3;
	int NET_ERROR = 4;
	int SENT_TIMEOUT = 5;

	void onReceive(NetMsg msg, int status);
}
