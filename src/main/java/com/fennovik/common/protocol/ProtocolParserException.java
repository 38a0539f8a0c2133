package com.fennovik.common.protocol;

/** A reply that does not decode into its protocol. */
public class ProtocolParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProtocolParserException(String message) {
		super(message);
	}

	public ProtocolParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
