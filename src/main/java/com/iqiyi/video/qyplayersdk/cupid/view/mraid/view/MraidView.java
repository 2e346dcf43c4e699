package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web view that shows an MRAID ad. The ad's script calls the host through "mraid://command?a=b"
 * addresses; each call becomes an MraidCommand that reports to the MraidListener. A loaded page
 * reports onReady, a failed one onFailure.
 */
public class MraidView extends BaseWebView {
    private static final String MRAID_SCHEME = "mraid";

    /** Where the ad is placed. */
    public enum PlacementType {
        INLINE,
        INTERSTITIAL
    }

    /** What the ad asks of the host. */
    public interface MraidListener {
        void close();

        void createCalendarEvent(Map<String, String> params);

        void expand(String url, int width, int height, boolean shouldUseCustomClose, boolean lockOrientation);

        void getCurrentPosition();

        void getDefaultPosition();

        void getMaxSize();

        void getScreenSize();

        void onFailure(MraidView view);

        void onReady(MraidView view);

        void open(String url);

        void send(String message);

        void showUserDownloadImageAlert(String uri);

        void showVideo(String url);

        void useCustomClose(boolean shouldUseCustomClose);
    }

    private MraidListener mMraidListener;
    private boolean mPageFailed;

    public MraidView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new MraidWebViewClient());
    }

    public void setMraidListener(MraidListener listener) {
        mMraidListener = listener;
    }

    public MraidListener getMraidListener() {
        return mMraidListener;
    }

    /** Tells the ad's script that a command failed. */
    public void fireErrorEvent(MraidCommandFactory.MraidJavascriptCommand command, String message) {
        String script = "window.mraidbridge && window.mraidbridge.fireErrorEvent("
                + JSONObject.quote(message) + ", " + JSONObject.quote(command.getCommand()) + ");";
        evaluateJavascript(script, null);
    }

    /** Runs an mraid:// call; true when the address was one. */
    boolean handleMraidUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!MRAID_SCHEME.equals(uri.getScheme())) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        MraidCommand command = MraidCommandFactory.create(uri.getHost(), params, this);
        if (command != null && mMraidListener != null) {
            command.execute();
        }
        return true;
    }

    private class MraidWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleMraidUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mPageFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mPageFailed && mMraidListener != null && !mIsDestroyed) {
                mMraidListener.onReady(MraidView.this);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request == null || request.isForMainFrame()) {
                fail();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            fail();
        }

        private void fail() {
            if (!mPageFailed) {
                mPageFailed = true;
                if (mMraidListener != null) {
                    mMraidListener.onFailure(MraidView.this);
                }
            }
        }
    }
}
