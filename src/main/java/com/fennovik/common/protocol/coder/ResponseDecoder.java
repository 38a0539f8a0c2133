/*
 * Reads a reply body one field at a time by passing each call to a single reader WireCodec over
 * the given bytes. Each get moves past what it read, so fields must be read in wire order.
 */
package com.fennovik.common.protocol.coder;

import com.fennovik.common.protocol.ProtocolParserException;

/** Reads a reply body in the wire format of {@link WireCodec}. */
public class ResponseDecoder {
	private final WireCodec codec;

	/**
	 * A null array is read as empty, so the first get throws ProtocolParserException.
	 */
	public ResponseDecoder(byte[] data) {
		codec = new WireCodec(data);
	}

	public byte getByte() throws ProtocolParserException {
		return codec.getByte();
	}

	public short getShort() throws ProtocolParserException {
		return codec.getShort();
	}

	public int getInt() throws ProtocolParserException {
		return codec.getInt();
	}

	public String getString() throws ProtocolParserException {
		return codec.getString();
	}

	public String getUnicodeString(int length) throws ProtocolParserException {
		return codec.getUnicodeString(length);
	}
}
