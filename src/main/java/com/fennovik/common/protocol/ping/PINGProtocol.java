package com.fennovik.common.protocol.ping;

import com.fennovik.common.protocol.AProtocol;

/** Station test: the station's load, weight, port, name, modules and carrier, and the caller's carrier. */
public class PINGProtocol extends AProtocol {

	public PINGProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/ping";
	}

	public String resp_station_load;
	public String resp_station_weight;
	public String resp_station_port;
	public String resp_station_name;
	public String[] resp_station_moduleList;
	public String resp_station_carrieroperator;
	public String resp_curr_ip_operator;
}
