package com.fennovik.common.protocol.zixun.menu;

import com.fennovik.common.protocol.request.news.NewsRequests;

/** The news level and content requests under this screen's name. */
public class ZiXunMenuRequest extends NewsRequests {
}
