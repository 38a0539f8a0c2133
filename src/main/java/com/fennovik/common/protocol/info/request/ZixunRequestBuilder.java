package com.fennovik.common.protocol.info.request;

/** The news level and content requests under this screen's name. */
public class ZixunRequestBuilder extends com.fennovik.common.protocol.request.news.NewsRequests {
}
