package com.fennovik.common.net.news;

/** The news level key under this screen's name. */
public class NewsLevelUtil extends com.fennovik.common.protocol.request.ParamEncoder {
}
