/*
 * Tracks the URLs that currently have a request in flight, so callers can skip duplicate requests.
 * Callers add a URL before requesting it and remove it when the request ends. canRequest rejects
 * empty URLs and URLs already being tracked.
 */
package com.iqiyi.qyplayercardview.util;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashSet;

public class SyncNetRequest {

    private HashSet<String> requestingUrlList = new HashSet<>();

    public void addRequestingUrl(String url) {
        requestingUrlList.add(url);
    }

    public boolean hasInRequesting(String url) {
        return requestingUrlList.contains(url);
    }

    public boolean removeInRequesting(String url) {
        return requestingUrlList.remove(url);
    }

    public void clear() {
        requestingUrlList.clear();
    }

    public boolean canRequest(String url) {
        return !StringUtils.isEmpty(url) && !hasInRequesting(url);
    }
}
