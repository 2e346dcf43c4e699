package com.iqiyi.dynamic.component.util;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers of the component loader. */
public class IoUtils {

    /** Closes c quietly; a null c is ignored. */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Logger.t("IoUtils", e);
        }
    }
}
