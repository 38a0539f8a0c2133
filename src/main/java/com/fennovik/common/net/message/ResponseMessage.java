package com.fennovik.common.net.message;

import com.fennovik.common.protocol.BaseProtocol;

/** A message of text entries: the request's values out, the reply's entries back. */
public class ResponseMessage extends BaseProtocol {
	public String[] entries;

	public ResponseMessage(String tag) {
		super(tag);
	}
}
