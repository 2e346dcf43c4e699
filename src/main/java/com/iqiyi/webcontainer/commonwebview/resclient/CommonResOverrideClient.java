/*
 * Web view client base that answers requests for known script and stylesheet names with locally
 * stored content instead of network data. A subclass constructor must call init. init fills the
 * host set, then the local file-name sets, then builds a template response that the subclass
 * customises. For each request, interceptRequest copies that template and attaches a data stream
 * only when the request's host is allowed and its last path segment is a known JS or CSS name.
 */
package com.iqiyi.webcontainer.commonwebview.resclient;

import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.INewBaseWebViewClient;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashSet;

import org.velreren.android.corejar.debug.DebugLog;

public abstract class CommonResOverrideClient extends INewBaseWebViewClient {

    protected HashSet<String> allowedHosts;
    protected HashSet<String> jsFileNames;
    protected HashSet<String> cssFileNames;
    protected HashSet<String> htmlFileNames;

    protected abstract void initAllowedHosts();

    protected abstract void loadLocalFileNames();

    protected abstract InputStream getInputStream(String name) throws FileNotFoundException;

    protected WebResourceResponse resourceResponse;

    /**
     * Each set is created just before the hook that fills it, so a hook called any earlier would
     * find its set null.
     */
    protected void init() {
        allowedHosts = new HashSet<>();
        initAllowedHosts();
        jsFileNames = new HashSet<>();
        cssFileNames = new HashSet<>();
        htmlFileNames = new HashSet<>();
        loadLocalFileNames();
        // The template starts with empty MIME type and encoding and no data;
        // initCustomWebResourceResponse then adjusts it.
        resourceResponse = new WebResourceResponse("", "", null);
        this.initCustomWebResourceResponse();
    }

    protected abstract void initCustomWebResourceResponse();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        // A fresh response per request leaves the shared template unchanged while the MIME type
        // and data are set below.
        WebResourceResponse response = new WebResourceResponse(resourceResponse.getMimeType(), resourceResponse.getEncoding(), null);
        response.setResponseHeaders(resourceResponse.getResponseHeaders());
        // The status code and reason phrase are copied only when a reason phrase was set on the
        // template.
        if (resourceResponse.getReasonPhrase() != null) {
            response.setStatusCodeAndReasonPhrase(resourceResponse.getStatusCode(), resourceResponse.getReasonPhrase());
        }
        try {
            Uri uri = request.getUrl();
            String resource = uri.getLastPathSegment();
            DebugLog.i("WebView Resource", "resource = " + resource);
            String host = uri.getHost();
            // For example, a request on an allowed host whose last segment is app.js, found in
            // jsFileNames, gets that file's stream with a JavaScript MIME type. HTML names and
            // unmatched requests get the template copy with no data.
            if (allowedHosts.contains(host)) {
                if (jsFileNames.contains(resource)) {
                    response.setMimeType("application/x-javascript");
                    response.setData(getInputStream(resource));
                } else if (cssFileNames.contains(resource)) {
                    response.setMimeType("text/css");
                    response.setData(getInputStream(resource));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
