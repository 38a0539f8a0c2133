package com.fennovik.util.io;

import java.io.File;

/** File checks of the old start. */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
