/*
 * Hands each call to a private HQPXProtocolCoder, which takes the futures request because
 * HQQHPXProtocol extends HQPXProtocol, so its bytes match the sort request's.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;

/** Coded as the sort request (HQPXProtocolCoder). */
public class HQQHPXProtocolCoder extends AProtocolCoder<HQQHPXProtocol> {
	private final HQPXProtocolCoder px = new HQPXProtocolCoder();

	@Override
	protected byte[] encode(HQQHPXProtocol p) {
		return px.encode(p);
	}

	@Override
	protected void decode(HQQHPXProtocol p) throws ProtocolParserException {
		px.decode(p);
	}
}
