package com.fennovik.common.protocol.coder;

/** Writes a request body in the wire format of {@link WireCodec}. */
public class RequestCoder {
	private final WireCodec codec = new WireCodec();

	public void addByte(byte b) {
		codec.putByte(b);
	}

	public void addShort(short s) {
		codec.putShort(s);
	}

	public void addInt32(int n) {
		codec.putInt(n);
	}

	public void addString(String s, boolean unicode) {
		codec.putString(s, unicode);
	}

	public byte[] getData() {
		return codec.toByteArray();
	}
}
