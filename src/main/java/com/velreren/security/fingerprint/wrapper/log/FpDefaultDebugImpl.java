/*
 * Debug logger that writes to Logcat only while the debug flag is on, joining the message
 * arguments into one string first. The flag is static, so calling setDebug on any instance
 * switches logging for all instances.
 */
package com.velreren.security.fingerprint.wrapper.log;

import android.util.Log;

class FpDefaultDebugImpl implements IFingerPrintDebugLog {
    private static boolean isDebug = false;

    /**
     * Holds one StringBuilder per thread and reuses it for multi-argument messages, so concurrent
     * log calls never share a builder.
     */
    private ThreadLocal<StringBuilder> localStrBuilder = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return createBuilder();
        }

        protected StringBuilder createBuilder() {
            return new StringBuilder();
        }
    };

    private String connectMsg(Object... args) {
        if (args == null) {
            return "";
        } else {
            // A single argument skips the builder, and a null single argument becomes the text
            // "null".
            if (args.length == 1) {
                return String.valueOf(args[0]);
            }
            //优化：对于多参数，使用ThreadLocal重用StringBuilder对象
            StringBuilder builder = localStrBuilder.get();
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                // The reused builder still holds the previous message, so it is cleared first.
                builder.setLength(0);
            }

            for (Object arg : args) {
                // Null arguments are dropped, e.g. ("id=", null, 7) yields "id=7".
                if (arg != null) {
                    try {
                        builder.append(String.valueOf(arg));
                    } catch (Exception e) {
                    }
                }
            }
            return builder.toString();
        }
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public void log(String tag, Object... msg) {
        // Checking the flag first avoids building the message when logging is off.
        if (isDebug()) {
            Log.d(tag, connectMsg(msg));
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        FpDefaultDebugImpl.isDebug = isDebug;
    }
}
