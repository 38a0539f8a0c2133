package com.fennovik.common.net;

/** A reply handed to a pad's onDataReceived. */
public interface NetMessage {
}
