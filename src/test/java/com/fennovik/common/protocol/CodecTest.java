/*
 * Round-trips HQBKProtocol through WireCodec, decodes a JSON reply into ZXF10GDYJProtocol, and
 * checks KFloat packing and arithmetic. A request is read back field by field from encodeRequest's
 * bytes. A reply is built with WireCodec's chained put calls, so decodeResponse sees exactly the
 * bytes laid out.
 */
package com.fennovik.common.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fennovik.common.protocol.coder.WireCodec;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.util.KFloatUtils;
import com.fennovik.common.protocol.zx.ZXF10GDYJProtocol;

/** The wire format: a binary request and reply, a JSON reply, KFloat packing. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	@Test
	public void binaryRequestAndReplyRoundTrip() throws Exception {
		HQBKProtocol bk = new HQBKProtocol("bk", 0);
		bk.req_wMarketID = 3;
		bk.req_bSort = 8;
		bk.req_wCount = 20;
		bk.req_pszBKCode = "银行";
		WireCodec req = new WireCodec(bk.encodeRequest());
		assertEquals(3, req.getShort());
		// Gets without an assertion only move the cursor to the next checked field, so the order
		// of gets must match the request layout.
		req.getShort();
		assertEquals(8, req.getByte());
		req.getByte();
		req.getShort();
		assertEquals(20, req.getShort());
		assertEquals("银行", req.getString());

		// The reply is written in the order decodeResponse reads it. The change -1.25 is packed
		// with two decimals and must come back as the string -1.25.
		WireCodec w = new WireCodec().putShort(0).putShort(1).putShort(3).putShort(0).putInt(WireCodec.packKFloat(-1.25, 2))
				.putString("BK01").putUnicodeString("银行板块", 26).putString("600000").putUnicodeString("浦发银行", 26)
				.putInt(0).putInt(WireCodec.packKFloat(10.33, 2)).putShort(9);
		bk.decodeResponse(0, null, 0, w.toByteArray());
		assertEquals("银行板块", bk.resp_pszBKName_s[0]);
		assertEquals("-1.25", new KFloat(bk.resp_nBKzdf_s[0]).toString());
		assertEquals(9, bk.resp_wTotalCount);
		try {
			// Four bytes end before the fields decodeResponse needs, so the call must raise
			// ProtocolParserException.
			bk.decodeResponse(0, null, 0, new byte[] { 0, 0, 1, 0 });
			fail("a short reply must not decode");
		} catch (ProtocolParserException expected) {
		}
	}

	@Test
	public void jsonReplyFillsFieldsFromNewsRows() throws Exception {
		ZXF10GDYJProtocol p = new ZXF10GDYJProtocol("gdyj", false);
		String text = "{\"news\":{\"2\":[{\"gdmc\":\"A\",\"zgbbl\":\"1.5\",\"cgbd\":\"+\"},{\"gdmc\":\"B\",\"zgbbl\":\"0.5\",\"cgbd\":\"-\"}]}}";
		// The rows under news.2 fill the fields ending in 2, and the whole text is kept in
		// resp_news.
		p.decodeResponse(0, null, 0, text.getBytes(StandardCharsets.UTF_8));
		assertEquals(2, p.resp_count2);
		assertArrayEquals(new String[] { "A", "B" }, p.resp_gdmc2);
		assertEquals(text, p.resp_news);
	}

	@Test
	public void kfloatPackingAndArithmetic() {
		// 1234567890 divided by 10000 is 123456.789, so the value carries unit 1 and prints to two
		// places as 123456.79 with 万.
		KFloat f = new KFloat(WireCodec.packKFloat(1234567890.0, 2));
		assertEquals(1, f.nUnit);
		assertEquals("123456.79万", f.toString());
		KFloat a = new KFloat(WireCodec.packKFloat(10.50, 2));
		// sub changes a in place: 10.50 minus 0.75 is 9.75.
		KFloatUtils.sub(a, new KFloat(WireCodec.packKFloat(0.75, 2)));
		assertEquals("9.75", a.toString());
		assertEquals(1, KFloatUtils.compare(a, new KFloat(975, 3, 0)));
	}
}
