package com.android.thinkive.framework.network;

import java.util.HashMap;

/** Stand-in for the thinkive framework's request description: its address and parameters. */
public class RequestBean {
	private String urlName;
	private HashMap<String, String> param;

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public void setParam(HashMap<String, String> param) {
		this.param = param;
	}

	public HashMap<String, String> getParam() {
		return param;
	}
}
