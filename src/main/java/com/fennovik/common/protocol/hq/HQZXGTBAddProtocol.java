/*
 * Requests adding favorites to a group, sent as JSON to the favor-add path.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

public class HQZXGTBAddProtocol extends AProtocol {

	public HQZXGTBAddProtocol(String servID_SubFunID) {
		super(servID_SubFunID, true);
		isJson = true;
		subFunUrl = "/api/system/favor/add/";
	}

	public String req_group;
	
	public String req_favors;
}
