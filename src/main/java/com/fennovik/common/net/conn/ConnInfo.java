package com.fennovik.common.net.conn;

import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

/**
 * Where a message goes: the default station of a function id, or an explicit station, plus the path
 * (subFunUrl) posted to on it, and the time-outs.
 */
public class ConnInfo {
	public static final int CONNECT_TIMEOUT = 8000;
	public static final int READ_TIMEOUT = 15000;

	private final int funcId;
	private final ServerInfo serverInfo;
	private String subFunUrl;
	private int connectTimeout = CONNECT_TIMEOUT;
	private int readTimeout = READ_TIMEOUT;

	protected ConnInfo(int funcId, ServerInfo serverInfo, String subFunUrl) {
		this.funcId = funcId;
		this.serverInfo = serverInfo;
		this.subFunUrl = subFunUrl == null ? "" : subFunUrl;
	}

	/** An HTTP POST to the default station of funcId. */
	public static ConnInfo newConnectionInfoSockePost(int funcId, String subFunUrl) {
		return new ConnInfo(funcId, null, subFunUrl);
	}

	/** An HTTP POST to the given station. */
	public static ConnInfo newConnectionInfoSockePost(ServerInfo serverInfo, String subFunUrl) {
		return new ConnInfo(serverInfo.getServerType(), serverInfo, subFunUrl);
	}

	public int getFuncId() {
		return funcId;
	}

	/** The station the message goes to: the given one, else the current default of the function id. */
	public ServerInfo getServerInfo() {
		return serverInfo != null ? serverInfo : ServerInfoMgr.getInstance().getDefaultServerInfo(funcId);
	}

	public String getSubFunUrl() {
		return subFunUrl;
	}

	public void setSubFunUrl(String subFunUrl) {
		this.subFunUrl = subFunUrl;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setTimeouts(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}
}
