package org.teldetix.video.playernetwork.httprequest.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

/**
 * Downloads a library file of the player core from the address set with
 * {@link #setRequestUrl(String)}, with the headers added (for example a Range header to resume a
 * partial file). The address is used as it is: no common parameters are added.
 */
public class DownloadPridaviaLibRequest extends PlayerRequestImpl {

    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public DownloadPridaviaLibRequest() {
        disableAutoAddParams();
    }

    public void addHeader(String name, String value) {
        if (name != null) {
            mHeaders.put(name, value == null ? "" : value);
        }
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return new LinkedHashMap<>(mHeaders);
    }

    @Override
    public String toString() {
        return "DownloadPridaviaLibRequest{url=" + getRequestUrl() + ", headers=" + mHeaders + "}";
    }
}
