/*
 * Encodes a request of a date and a market id, and decodes the reply into parallel arrays on the
 * protocol object: first the added codes, then the deleted codes with their market ids. The server
 * version read in decode decides whether each added entry carries a mark string.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.coder.RequestCoder;
import com.fennovik.common.protocol.coder.ResponseDecoder;

public class HQNewCodeListProtocolCoder extends AProtocolCoder<HQNewCodeListProtocol> {
	protected byte[] encode(HQNewCodeListProtocol protocol) {
		RequestCoder coder = new RequestCoder();
		// The date goes out as a 32-bit int, then the market id as a short; the server reads them
		// in this order.
		coder.addInt32(protocol.req_nDate);
		coder.addShort(protocol.req_wMarketID);
		return coder.getData();
	}

	protected void decode(HQNewCodeListProtocol protocol)
			throws ProtocolParserException {
		ResponseDecoder decoder = new ResponseDecoder(protocol.getReceiveData());
		// If ver is wrong for the data, every field after the first added entry is read from the
		// wrong offset.
		int ver = protocol.getCmdServerVersion();
		int i;
		protocol.resp_nDate = decoder.getInt();
		protocol.resp_nAddCodeNum = decoder.getShort();

		protocol.resp_wMarketID_s = new short[protocol.resp_nAddCodeNum];
		protocol.resp_wCodeType_s = new short[protocol.resp_nAddCodeNum];
		protocol.resp_pszAddCode_s = new String[protocol.resp_nAddCodeNum];
		protocol.resp_pszPYCode_s = new String[protocol.resp_nAddCodeNum];
		// Below version 2 resp_pszMark_s is not allocated here, so callers must check the version
		// before reading it.
		if(ver >= 2){
		protocol.resp_pszMark_s = new String[protocol.resp_nAddCodeNum];
		}
		protocol.resp_pszName_s = new String[protocol.resp_nAddCodeNum];
		protocol.resp_del_wMarketID = new short[protocol.resp_nAddCodeNum];
		for (i = 0; i < protocol.resp_nAddCodeNum; i++) {

			protocol.resp_wMarketID_s[i] = decoder.getShort();
			protocol.resp_wCodeType_s[i] = decoder.getShort();
			protocol.resp_pszAddCode_s[i] = decoder.getString();
			protocol.resp_pszPYCode_s[i] = decoder.getString();
			if (ver >= 2) {
				protocol.resp_pszMark_s[i] = decoder.getString();
			}
			// Unlike the other strings, the name is read with the decoder's Unicode reader,
			// passing 26.
			protocol.resp_pszName_s[i] = decoder.getUnicodeString(26);
		}

		// The deleted section starts after the last added entry; each entry is a code string
		// followed by a market-id short.
		protocol.resp_nDelCodeNum = decoder.getShort();
		protocol.resp_pszDelCode_s = new String[protocol.resp_nDelCodeNum];
		protocol.resp_del_wMarketID = new short[protocol.resp_nDelCodeNum];
		for (i = 0; i < protocol.resp_nDelCodeNum; i++) {
			protocol.resp_pszDelCode_s[i] = decoder.getString();
			protocol.resp_del_wMarketID[i] = decoder.getShort();
		}
	}
}
