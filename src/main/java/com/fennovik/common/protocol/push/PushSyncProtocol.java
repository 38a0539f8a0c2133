package com.fennovik.common.protocol.push;

import com.fennovik.common.protocol.BaseProtocol;

/** Push sync: the messages for a user newer than the timestamp the client last saw. */
public class PushSyncProtocol extends BaseProtocol {
	public String userName;
	public String productCode;
	public String type;
	public String timestamp;
	public int version;

	public int count;
	public String[] newsTypes;
	public String[] contents;

	public PushSyncProtocol(String flag) {
		super(flag);
	}
}
