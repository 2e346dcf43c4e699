/*
 * Records which feed or URL requests are in flight, already done, or preloading, so callers can
 * skip duplicates through canRequest. Each record is a set, so adding the same string twice has no
 * extra effect.
 */
package org.velreren.basecard.v3.page;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashSet;

public class SyncRequest {
    private HashSet<String> requestingUrlList;
    private HashSet<String> requestedUrlList;
    private HashSet<String> preloadReqList;

    public SyncRequest() {
        requestingUrlList = new HashSet<>();
        requestedUrlList = new HashSet<>();
        preloadReqList = new HashSet<>();
    }

    public void addPreLoadUrl(String url) {
        preloadReqList.add(url);
    }

    public void addRequestedUrl(String url) {
        requestedUrlList.add(url);
    }

    /**
     * A refresh first forgets every earlier completed request, so feeds loaded before it can be
     * requested again.
     */
    public void addRequestedUrl(boolean isRefresh, String feedId) {
        if (isRefresh) {
            requestedUrlList.clear();
        }
        requestedUrlList.add(feedId);
    }

    public void addRequestingUrl(String url) {
        requestingUrlList.add(url);
    }

    public boolean canRequest(String feedId) {
        // True only for a non-empty id found in neither the in-flight nor the completed set; the
        // preload set is not consulted.
        return !StringUtils.isEmpty(feedId) && !hasInRequesting(feedId) && !hasInRequested(feedId);
    }

    public void clear() {
        preloadReqList.clear();
        requestingUrlList.clear();
        requestedUrlList.clear();
    }

    public void clearRequestingList() {
        requestingUrlList.clear();
    }

    public HashSet<String> getRequestingList() {
        // Returns the live set, so changes by the caller affect later checks.
        return requestingUrlList;
    }

    public boolean hasInPreload(String url) {
        return preloadReqList.contains(url);
    }

    public boolean hasInRequested(String feedId) {
        return requestedUrlList.contains(feedId);
    }

    public boolean hasInRequesting(String url) {
        return requestingUrlList.contains(url);
    }

    public boolean removeInPreLoad(String url) {
        return preloadReqList.remove(url);
    }

    public boolean removeInRequesting(String url) {
        return requestingUrlList.remove(url);
    }
}
