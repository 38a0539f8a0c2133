package com.fennovik.common.protocol;

/** A reply handed to a pad's onResponse (the repo order pad's quote). */
public interface Response extends com.fennovik.common.net.NetMessage {
}
