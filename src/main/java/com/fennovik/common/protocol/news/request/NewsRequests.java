package com.fennovik.common.protocol.news.request;

/** The news level and content requests under this screen's name. */
public class NewsRequests extends com.fennovik.common.protocol.request.news.NewsRequests {
}
