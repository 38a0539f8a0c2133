package com.fennovik.base.util;

/** The date helpers under the name the quoted-repo buy screen uses (parseDate: yyyyMMdd). */
public class CacheUtil extends com.fennovik.commons.lang.DateUtils {
}
