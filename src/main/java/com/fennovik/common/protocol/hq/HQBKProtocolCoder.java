/*
 * Converts an HQBKProtocol to and from bytes. encode writes the seven req_ fields in a fixed order
 * through RequestCoder. decode reads the received data with ResponseDecoder, sizes nine arrays
 * from resp_wCount, fills one index per record and then reads resp_wTotalCount. Both directions
 * depend strictly on field order, so moving any call shifts every later field.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.coder.RequestCoder;
import com.fennovik.common.protocol.coder.ResponseDecoder;

/**
 * 行情板块 编码译码类
 */
public class HQBKProtocolCoder extends AProtocolCoder<HQBKProtocol> {

	@Override
	protected byte[] encode(HQBKProtocol bkhqProtocol) {
		// This write order is the request layout, so any change must match what the receiving side
		// reads.
		RequestCoder requestCoder = new RequestCoder();
		requestCoder.addShort(bkhqProtocol.req_wMarketID);
		requestCoder.addShort(bkhqProtocol.req_wType);
		requestCoder.addByte(bkhqProtocol.req_bSort);
		requestCoder.addByte(bkhqProtocol.req_bDirect);
		requestCoder.addShort(bkhqProtocol.req_wFrom);
		requestCoder.addShort(bkhqProtocol.req_wCount);
		requestCoder.addString(bkhqProtocol.req_pszBKCode, false);
		return requestCoder.getData();
	}

	@Override
	protected void decode(HQBKProtocol hqbk) throws ProtocolParserException {
		ResponseDecoder r = new ResponseDecoder(hqbk.getReceiveData());
		hqbk.resp_wFrom = r.getShort();
		hqbk.resp_wCount = r.getShort();
		// All nine arrays take resp_wCount as their length, so index i across them describes one
		// board; a count of zero leaves them empty and skips the loop.
		hqbk.resp_wMarketID_s = new short[hqbk.resp_wCount];
		hqbk.resp_wType_s = new short[hqbk.resp_wCount];
		hqbk.resp_nBKzdf_s = new int[hqbk.resp_wCount];
		hqbk.resp_pszBKCode_s = new String[hqbk.resp_wCount];
		hqbk.resp_pszBKName_s = new String[hqbk.resp_wCount];
		hqbk.resp_nLzStockCode_s = new String[hqbk.resp_wCount];
		hqbk.resp_nLZStockName_s = new String[hqbk.resp_wCount];
		hqbk.resp_nFirstZdf_s = new int[hqbk.resp_wCount];
		hqbk.resp_nFirstPrice_s = new int[hqbk.resp_wCount];
		for (int index = 0; index < hqbk.resp_wCount; index++) {
			hqbk.resp_wMarketID_s[index] = r.getShort();
			hqbk.resp_wType_s[index] = r.getShort();
			hqbk.resp_nBKzdf_s[index] = r.getInt();
			hqbk.resp_pszBKCode_s[index] = r.getString();
			hqbk.resp_pszBKName_s[index] = r.getUnicodeString(26);
			hqbk.resp_nLzStockCode_s[index] = r.getString();
			hqbk.resp_nLZStockName_s[index] = r.getUnicodeString(26);
			hqbk.resp_nFirstZdf_s[index] = r.getInt();
			hqbk.resp_nFirstPrice_s[index] = r.getInt();
		}
		// The total follows the records, so it can only be read once all resp_wCount entries are
		// consumed.
		hqbk.resp_wTotalCount = r.getShort();
	}
}
