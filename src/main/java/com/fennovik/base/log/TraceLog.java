package com.fennovik.base.log;

import com.fennovik.commons.log.Logger;

/** The log ({@link com.fennovik.commons.log.Logger}) under the name the special margin pad uses. */
public class TraceLog extends Logger {
}
