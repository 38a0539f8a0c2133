/*
 * Requests a trade client's personal details from the personal-select endpoint, keyed by fund
 * account, device and mobile. The resp_ fields hold the client name, branch and the manager's name
 * and phone.
 */
package com.fennovik.common.protocol.wo;

import com.fennovik.common.protocol.AProtocol;

/** The trade client's personal details: name, branch and account manager. */
public class WoPersonalCenterSelectProtocol extends AProtocol {

	public WoPersonalCenterSelectProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/personal/select";
	}

	public String req_fundAccount;
	public String req_deviceId;
	public String req_mobile;

	public String resp_clientName;
	public String resp_branchNo;
	public String resp_managerName;
	public String resp_managerTel;
}
