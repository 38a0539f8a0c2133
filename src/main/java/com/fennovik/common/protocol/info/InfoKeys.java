package com.fennovik.common.protocol.info;

/** The news level key under this screen's name. */
public class InfoKeys extends com.fennovik.common.protocol.request.ParamEncoder {
}
