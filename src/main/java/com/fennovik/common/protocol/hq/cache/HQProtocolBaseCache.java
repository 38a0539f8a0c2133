package com.fennovik.common.protocol.hq.cache;

import java.io.Serializable;

/**
 * The stored form of a quote protocol: the cache class of protocol p.q.Foo is p.q.cache.FooCache,
 * with a no-argument constructor and Serializable public fields named as the protocol's own fields.
 * flag and cmdVersion rebuild the protocol through its (String, int) constructor.
 */
public abstract class HQProtocolBaseCache implements Serializable {
	private static final long serialVersionUID = 1L;

	public String flag;
	public int cmdVersion;
}
