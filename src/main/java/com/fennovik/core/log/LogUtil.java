package com.fennovik.core.log;

/** {@link com.fennovik.commons.log.Logger} under the name the pledge-out pad uses. */
public class LogUtil extends com.fennovik.commons.log.Logger {
}
