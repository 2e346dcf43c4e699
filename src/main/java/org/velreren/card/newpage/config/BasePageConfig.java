/*
 * Exposes page settings kept in a caller-supplied Bundle under fixed keys, and writes the
 * next-page URL back into that same Bundle so later reads see the update; the cache mode is fixed
 * no matter what expiry is passed.
 */
package org.velreren.card.newpage.config;

import android.os.Bundle;
import androidx.annotation.NonNull;

import org.velreren.net.Request;

public class BasePageConfig implements IPageConfig {

    private Bundle mBundle;

    public BasePageConfig(@NonNull Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public Request.CACHE_MODE getCacheMode(long expiredTime) {
        return Request.CACHE_MODE.ONLY_NET;
    }

    @Override
    public int getListType() {
        return mBundle.getInt("key_container_type");
    }

    @Override
    public String getNextPageUrl() {
        return mBundle.getString("key_next_page_url");
    }

    @Override
    public String getPageTitle() {
        return mBundle.getString("key_page_title");
    }

    @Override
    public String getPageUrl() {
        // Reads the same "key_refresh_url" entry as getRefreshUrl, so page URL and refresh URL are
        // always equal.
        return mBundle.getString("key_refresh_url");
    }

    @Override
    public String getRefreshUrl() {
        return mBundle.getString("key_refresh_url");
    }

    @Override
    public void setNextPageUrl(String nextPageUrl) {
        // Writes into the shared Bundle; passing null makes getNextPageUrl return null afterwards.
        mBundle.putString("key_next_page_url", nextPageUrl);
    }
}
