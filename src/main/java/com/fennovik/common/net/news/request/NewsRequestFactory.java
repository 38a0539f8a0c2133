package com.fennovik.common.net.news.request;

/** The news level and content requests under this screen's name. */
public class NewsRequestFactory extends com.fennovik.common.protocol.request.news.NewsRequests {
}
