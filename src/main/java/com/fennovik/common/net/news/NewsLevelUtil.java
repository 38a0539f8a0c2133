package com.fennovik.common.net.news;

import com.fennovik.common.protocol.request.ParamEncoder;

/** The news level key under this screen's name. */
public class NewsLevelUtil extends ParamEncoder {
}
