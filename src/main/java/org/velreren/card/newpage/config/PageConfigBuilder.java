package org.velreren.card.newpage.config;

import android.os.Bundle;

/**
 * Builds a BasePageConfig over a new Bundle.
 */
public class PageConfigBuilder {

    private final Bundle mBundle = new Bundle();

    /** The url the page loads and refreshes from. */
    public PageConfigBuilder setPageUrl(String url) {
        mBundle.putString("key_refresh_url", url);
        return this;
    }

    public BasePageConfig build() {
        return new BasePageConfig(mBundle);
    }
}
