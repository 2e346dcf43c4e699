package com.velreren.qyui.style.theme;

import com.velreren.qyui.resource.ResourceFallback;
import com.velreren.qyui.resource.ResourceRequester;

/**
 * Where themes come from: the requester that fetches them, the parser that reads them and the
 * built-in fallback.
 */
public class ThemeConfig {

    private final ResourceFallback mFallback;
    private final ThemeParser mParser;
    private final ResourceRequester<CssTheme> mRequester;

    private ThemeConfig(Builder builder) {
        mFallback = builder.mFallback;
        mParser = builder.mParser;
        mRequester = builder.mRequester;
    }

    public ResourceFallback getFallback() {
        return mFallback;
    }

    public ThemeParser getParser() {
        return mParser;
    }

    public ResourceRequester<CssTheme> getRequester() {
        return mRequester;
    }

    public static class Builder {
        private ResourceFallback mFallback;
        private ThemeParser mParser;
        private ResourceRequester<CssTheme> mRequester;

        public Builder setFallback(ResourceFallback fallback) {
            mFallback = fallback;
            return this;
        }

        public Builder setParser(ThemeParser parser) {
            mParser = parser;
            return this;
        }

        public Builder setRequester(ResourceRequester<CssTheme> requester) {
            mRequester = requester;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
