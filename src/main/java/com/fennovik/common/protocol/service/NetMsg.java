/*
 * Carries one request through sending. The flag, priority, protocol, destination, resend choice
 * and listener are fixed at construction. The send state, receive state and server text change
 * later through setters. ANetReceiveUIListener reads getServerMsg in onServerError.
 */
package com.fennovik.common.protocol.service;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.EMsgReceiveStatus;
import com.fennovik.common.net.EMsgSendStatus;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;

/**
 * A message: its flag (key), priority, protocol, destination, whether a timed-out send is tried once
 * more, and the listener that takes the outcome. NetMsgSend.sendMsg sends it.
 */
public class NetMsg {
	private final String msgFlag;
	private final EMsgLevel msgLevel;
	private final AProtocol protocol;
	private final ConnInfo connInfo;
	private final boolean reSend;
	private final INetReceiveListener listener;
	/**
	 * The three mutable fields are volatile, so a write from one thread is seen by reads on
	 * another. Both statuses start at wait, and the setters replace them without checking order.
	 */
	private volatile EMsgSendStatus sendStatus = EMsgSendStatus.wait;
	private volatile EMsgReceiveStatus receiveStatus = EMsgReceiveStatus.wait;
	/**
	 * Null until set; onServerError then shows no toast.
	 */
	private volatile String serverMsg;

	public NetMsg(String msgFlag, EMsgLevel msgLevel, AProtocol protocol, ConnInfo connInfo, boolean reSend,
			INetReceiveListener listener) {
		this.msgFlag = msgFlag;
		// A null level becomes normal, so getMsgLevel never returns null.
		this.msgLevel = msgLevel == null ? EMsgLevel.normal : msgLevel;
		this.protocol = protocol;
		// The protocol, destination and listener are stored as given, with no null check.
		this.connInfo = connInfo;
		this.reSend = reSend;
		this.listener = listener;
	}

	public String getMsgFlag() {
		return msgFlag;
	}

	public EMsgLevel getMsgLevel() {
		return msgLevel;
	}

	public AProtocol getProtocol() {
		return protocol;
	}

	public ConnInfo getConnInfo() {
		return connInfo;
	}

	public boolean isReSend() {
		return reSend;
	}

	public INetReceiveListener getListener() {
		return listener;
	}

	public EMsgSendStatus getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(EMsgSendStatus sendStatus) {
		this.sendStatus = sendStatus;
	}

	public EMsgReceiveStatus getReceiveStatus() {
		return receiveStatus;
	}

	public void setReceiveStatus(EMsgReceiveStatus receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	/** The transport-level error text (HTTP status or failure), for onServerError. */
	public String getServerMsg() {
		return serverMsg;
	}

	public void setServerMsg(String serverMsg) {
		this.serverMsg = serverMsg;
	}
}
