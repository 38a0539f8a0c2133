package com.fennovik.common.net.news.request;

import com.fennovik.common.protocol.request.news.NewsRequests;

/** The news level and content requests under this screen's name. */
public class NewsRequestFactory extends NewsRequests {
}
