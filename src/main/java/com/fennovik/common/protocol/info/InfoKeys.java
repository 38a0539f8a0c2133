package com.fennovik.common.protocol.info;

import com.fennovik.common.protocol.request.ParamEncoder;

/** The news level key under this screen's name. */
public class InfoKeys extends ParamEncoder {
}
