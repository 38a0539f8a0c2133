package com.fennovik.common.net;

/** The old screens' request priority, carried by the engine as an EMsgLevel. */
public enum RequestMode {
    high(EMsgLevel.high), normal(EMsgLevel.normal), low(EMsgLevel.low);

    public final EMsgLevel level;

    RequestMode(EMsgLevel level) {
        this.level = level;
    }
}
