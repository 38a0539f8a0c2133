package com.fennovik.common.protocol;

import com.fennovik.common.net.NetMessage;

/** A reply handed to a pad's onResponse (the repo order pad's quote). */
public interface Response extends NetMessage {
}
