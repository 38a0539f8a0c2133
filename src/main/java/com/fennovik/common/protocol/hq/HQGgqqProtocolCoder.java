package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.coder.ResponseDecoder;

/**
 * Request and rows as the sort request (HQPXProtocolCoder); the reply goes on with short n, then n
 * {string expiry date yyyyMMdd, string days left}.
 */
public class HQGgqqProtocolCoder extends AProtocolCoder<HQGgqqProtocol> {
	private final HQPXProtocolCoder px = new HQPXProtocolCoder();

	@Override
	protected byte[] encode(HQGgqqProtocol p) {
		return px.encode(p);
	}

	@Override
	protected void decode(HQGgqqProtocol p) throws ProtocolParserException {
		ResponseDecoder r = px.read(p);
		int n = r.getShort();
		p.resp_date = new String[n];
		p.resp_days = new String[n];
		for (int i = 0; i < n; i++) {
			p.resp_date[i] = r.getString();
			p.resp_days[i] = r.getString();
		}
	}
}
