package com.fennovik.base.log;

/** The log ({@link com.fennovik.commons.log.Logger}) under the name the special margin pad uses. */
public class TraceLog extends com.fennovik.commons.log.Logger {
}
