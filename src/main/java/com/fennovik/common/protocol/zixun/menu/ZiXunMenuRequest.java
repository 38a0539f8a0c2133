package com.fennovik.common.protocol.zixun.menu;

/** The news level and content requests under this screen's name. */
public class ZiXunMenuRequest extends com.fennovik.common.protocol.request.news.NewsRequests {
}
