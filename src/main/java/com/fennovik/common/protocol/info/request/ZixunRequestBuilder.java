package com.fennovik.common.protocol.info.request;

import com.fennovik.common.protocol.request.news.NewsRequests;

/** The news level and content requests under this screen's name. */
public class ZixunRequestBuilder extends NewsRequests {
}
