package com.velreren.qyui.style.parser;

import com.velreren.qyui.style.theme.Theme;

/**
 * The theme that a css parse works on, and what it reports about the parts it could not read.
 */
public class ParserContext {

    private final Theme mTheme;

    public ParserContext(Theme theme) {
        mTheme = theme;
    }

    public Theme getTheme() {
        return mTheme;
    }

    /** A report about one part of the css: where it is and what was wrong with it. */
    public Info info(String key, String message) {
        return new Info(mTheme, key, message);
    }

    public static class Info {
        private final Theme mTheme;
        private final String mKey;
        private final String mMessage;

        public Info(Theme theme, String key, String message) {
            mTheme = theme;
            mKey = key;
            mMessage = message;
        }

        public Theme getTheme() {
            return mTheme;
        }

        public String getKey() {
            return mKey;
        }

        @Override
        public String toString() {
            return "ParserContext.Info{theme=" + mTheme + ", key='" + mKey + "', " + mMessage + '}';
        }
    }
}
