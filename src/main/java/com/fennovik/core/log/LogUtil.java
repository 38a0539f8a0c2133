package com.fennovik.core.log;

import com.fennovik.commons.log.Logger;

/** {@link com.fennovik.commons.log.Logger} under the name the pledge-out pad uses. */
public class LogUtil extends Logger {
}
