/*
 * Holds one station's identity, its ping measurements and the functions it serves. getUrl() joins
 * the bare address with subFunUrl, while getAddress() gives the address alone, so a lookup by
 * address ignores the path. startTime and serverSpeed stay 0 until they are set.
 */
package com.fennovik.common.net.serverinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A station: its address ("http://host:port"), the function id it serves (201 trade, 202 quotes,
 * 203 news, 204 auth/init), and what a ping measured. getUrl() is the address plus subFunUrl.
 */
public class ServerInfo {
	private String serverFlag;
	private int serverType;
	private String serverName;
	private String url;
	private String subFunUrl = "";
	private boolean enabled;
	private int httpsPort;
	private int serverWeight;
	private int serverLoad;
	private String carrieroperator;
	private long startTime;
	private long serverSpeed;
	private List<String> functionList = new ArrayList<String>();

	public ServerInfo(String serverFlag, int serverType, String serverName, String url, boolean enabled, int httpsPort) {
		this.serverFlag = serverFlag;
		this.serverType = serverType;
		this.serverName = serverName;
		this.url = url;
		this.enabled = enabled;
		this.httpsPort = httpsPort;
	}

	public ServerInfo(String serverFlag, String serverName, String url, int serverWeight, int serverLoad, boolean enabled,
			int httpsPort, String carrieroperator) {
		// This constructor takes no function id, so the type stays 0 until setServerType changes
		// it.
		this(serverFlag, 0, serverName, url, enabled, httpsPort);
		this.serverWeight = serverWeight;
		this.serverLoad = serverLoad;
		this.carrieroperator = carrieroperator;
	}

	public String getUrl() {
		return url + subFunUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddress() {
		return url;
	}

	public String getSubFunUrl() {
		return subFunUrl;
	}

	public void setSubFunUrl(String subFunUrl) {
		this.subFunUrl = subFunUrl == null ? "" : subFunUrl;
	}

	public int getServerType() {
		return serverType;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	public String getServerFlag() {
		return serverFlag;
	}

	public String getServerName() {
		return serverName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public int getServerWeight() {
		return serverWeight;
	}

	public int getServerLoad() {
		return serverLoad;
	}

	public String getCarrieroperator() {
		return carrieroperator;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getServerSpeed() {
		return serverSpeed;
	}

	public void setServerSpeed(long serverSpeed) {
		this.serverSpeed = serverSpeed;
	}

	/**
	 * Returns the held list itself, so a caller's additions or removals show in this station.
	 */
	public List<String> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(String[] functions) {
		// Copies the array into a new ArrayList so the list can grow or shrink; null gives an
		// empty list rather than null.
		functionList = functions == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(functions));
	}
}
