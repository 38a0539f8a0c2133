package com.fennovik.common.protocol.coder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import com.fennovik.common.protocol.ProtocolParserException;

/**
 * The one wire format of the binary protocols, shared by the app's coders and the stand-in server:
 * little-endian numbers; a string is a short byte length followed by its UTF-8 bytes; a display name
 * read as getUnicodeString(n) is exactly n bytes of UTF-16LE padded with zeros; a KFloat travels as
 * one int (see packKFloat).
 */
public final class WireCodec {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset UTF16LE = Charset.forName("UTF-16LE");

	private final ByteArrayOutputStream out;
	private final ByteBuffer in;

	/** A writer. */
	public WireCodec() {
		out = new ByteArrayOutputStream();
		in = null;
	}

	/** A reader of data. */
	public WireCodec(byte[] data) {
		out = null;
		in = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
	}

	public WireCodec putByte(int b) {
		out.write(b);
		return this;
	}

	public WireCodec putShort(int s) {
		out.write(s);
		out.write(s >> 8);
		return this;
	}

	public WireCodec putInt(int n) {
		putShort(n);
		return putShort(n >> 16);
	}

	public WireCodec putString(String s, boolean unicode) {
		byte[] b = s == null ? new byte[0] : s.getBytes(unicode ? UTF16LE : UTF8);
		putShort(b.length);
		out.write(b, 0, b.length);
		return this;
	}

	public WireCodec putString(String s) {
		return putString(s, false);
	}

	public WireCodec putUnicodeString(String s, int n) {
		byte[] b = new byte[n];
		byte[] text = s == null ? new byte[0] : s.getBytes(UTF16LE);
		System.arraycopy(text, 0, b, 0, Math.min(n & ~1, text.length));
		out.write(b, 0, n);
		return this;
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	public byte getByte() throws ProtocolParserException {
		need(1);
		return in.get();
	}

	public short getShort() throws ProtocolParserException {
		need(2);
		return in.getShort();
	}

	public int getInt() throws ProtocolParserException {
		need(4);
		return in.getInt();
	}

	public String getString(boolean unicode) throws ProtocolParserException {
		int len = getShort() & 0xFFFF;
		return new String(take(len), unicode ? UTF16LE : UTF8);
	}

	public String getString() throws ProtocolParserException {
		return getString(false);
	}

	public String getUnicodeString(int n) throws ProtocolParserException {
		byte[] b = take(n);
		int len = 0;
		while (len + 1 < n && (b[len] != 0 || b[len + 1] != 0)) {
			len += 2;
		}
		return new String(b, 0, len, UTF16LE);
	}

	public int remaining() {
		return in.remaining();
	}

	private byte[] take(int n) throws ProtocolParserException {
		need(n);
		byte[] b = new byte[n];
		in.get(b);
		return b;
	}

	private void need(int n) throws ProtocolParserException {
		if (in.remaining() < n) {
			throw new ProtocolParserException("reply ends " + (n - in.remaining()) + " bytes early");
		}
	}

	/**
	 * Packs a KFloat into one int: bits 0-1 the unit (0 none, 1 ten thousand, 2 hundred million),
	 * bits 2-3 the decimal digits (0-3), bits 4-31 the signed value.
	 */
	public static int packKFloat(int value, int digit, int unit) {
		return (value << 4) | ((digit & 3) << 2) | (unit & 3);
	}

	public static int kfloatValue(int packed) {
		return packed >> 4;
	}

	public static int kfloatDigit(int packed) {
		return (packed >> 2) & 3;
	}

	public static int kfloatUnit(int packed) {
		return packed & 3;
	}

	/** Packs a plain number with the given decimals, moving to a larger unit when it does not fit. */
	public static int packKFloat(double d, int digit) {
		int unit = 0;
		double v = d * Math.pow(10, digit);
		while (Math.abs(v) >= (1 << 27) && unit < 2) {
			unit++;
			v /= 10000;
		}
		while (Math.abs(v) >= (1 << 27) && digit > 0) {
			digit--;
			v /= 10;
		}
		return packKFloat((int) Math.round(v), digit, unit);
	}

	/** The number a packed KFloat stands for. */
	public static double unpackKFloat(int packed) {
		return kfloatValue(packed) / Math.pow(10, kfloatDigit(packed)) * Math.pow(10000, kfloatUnit(packed));
	}
}
