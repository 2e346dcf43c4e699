/*
 * Answers WebView requests for known script and stylesheet files on allowed hosts with streams
 * opened locally. Subclasses supply the host list, the file-name sets, the stream lookup and a
 * response template. Init must run before any request arrives. interceptRequest then builds a new
 * response from the template for each request and attaches data only when the names match.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashSet;

import org.velreren.basecore.widget.commonwebview.CustomWebViewClient;

/**
 * Description:
 * 拦截指定域名下的js, css请求，直接加载本地的资源，使其不再从网络获取
 */
public abstract class ResOverrideClient extends CustomWebViewClient.IBaseWebViewClient {
    protected HashSet<String> allowedHosts;
    protected HashSet<String> cssFileNames;
    protected HashSet<String> jsFileNames;
    protected HashSet<String> htmlFileNames;
    protected WebResourceResponse resourceResponse;

    /**
     * Order matters: each set is created just before the hook that fills it, and resourceResponse
     * exists before initCustomWebResourceResponse configures it.
     */
    protected void init() {
        allowedHosts = new HashSet<>();
        initAllowedHosts();
        jsFileNames = new HashSet<>();
        cssFileNames = new HashSet<>();
        htmlFileNames = new HashSet<>();
        loadResourceNames();
        // The template starts with an empty MIME type, empty encoding and no data, and subclasses
        // adjust it.
        resourceResponse = new WebResourceResponse("", "", null);
        initCustomWebResourceResponse();
    }

    protected abstract void initAllowedHosts();

    /**
     * 加载所有的文件名字，方便进行对比
     */
    protected abstract void loadResourceNames();

    /**
     * 根据文件名字获取 InputStream 对象
     */
    protected abstract InputStream getInputStream(String fileName) throws FileNotFoundException;


    protected abstract void initCustomWebResourceResponse();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        // Each request gets its own copy of the configured response, so requests on other threads
        // cannot change its data or MIME type.
        WebResourceResponse response = new WebResourceResponse(resourceResponse.getMimeType(), resourceResponse.getEncoding(), null);
        response.setResponseHeaders(resourceResponse.getResponseHeaders());
        if (resourceResponse.getReasonPhrase() != null) {
            // Status code and reason are copied together, and only when a reason phrase was set.
            response.setStatusCodeAndReasonPhrase(resourceResponse.getStatusCode(), resourceResponse.getReasonPhrase());
        }
        try {
            Uri uri = request.getUrl();
            // Only the last segment is compared, so both /a/b/app.js and /app.js match a file
            // named app.js.
            String path = uri.getLastPathSegment();
            Log.i("WebView Resource", "resource = " + path);
            String host = uri.getHost();
            if (allowedHosts.contains(host)) {
                InputStream inputStream = null;
                if (jsFileNames.contains(path)) {
                    response.setMimeType("application/x-javascript");
                    inputStream = getInputStream(path);
                    response.setData(inputStream);

                } else if (cssFileNames.contains(path)) {
                    response.setMimeType("text/css");
                    inputStream = getInputStream(path);
                    response.setData(inputStream);
                }
            }
        } catch (Exception e) {
            // A missing file from getInputStream is caught here, so the MIME type may already be
            // set while the data stays null.
            e.printStackTrace();
        }
        // A response is always returned. Its data is null when nothing matched.
        return response;
    }

}
