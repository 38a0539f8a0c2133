package com.fennovik.common.protocol;

/**
 * Codes a binary protocol. The coder of protocol class X is the class named XCoder beside it.
 */
public abstract class AProtocolCoder<T extends AProtocol> {

	protected abstract byte[] encode(T protocol);

	protected abstract void decode(T protocol) throws ProtocolParserException;
}
