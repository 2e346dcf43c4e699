/*
 * Wraps MraidView as its own MraidListener and turns MRAID callbacks into calls on the
 * IMraidAdView it was built with. Each callback is tagged with the ad id and URL that loadMraidAd
 * stored, so loadMraidAd must come first; before that the id reads 0 and the URL null. Expand,
 * open, showVideo and a "click" send are all reported as a touch on the ad. Several listener
 * callbacks are left empty. setOverScrollMode swallows errors whose stack trace points to a
 * missing WebView provider.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid;

import android.content.Context;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.cupid.view.IMraidAdView;
import com.iqiyi.video.qyplayersdk.cupid.view.mraid.view.MraidView;

import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class QYMraidView extends MraidView implements MraidView.MraidListener {

    private static final String TAG = "QYMraidView";
    private final IMraidAdView mIMraidAdView;
    /**
     * Set only by loadMraidAd and reported with every callback to mIMraidAdView.
     */
    private int mMraidAdId;
    private String mMraidAdUrl;


    public QYMraidView(Context context, IMraidAdView mraidAdView) {
        super(context);
        // Registers itself so the commands MraidView parses from the page arrive at the methods
        // below.
        super.setMraidListener(this);
        mIMraidAdView = mraidAdView;
    }

    @Override
    public void close() {
        // Only the id is passed on; the stored URL is not.
        mIMraidAdView.closeMraidAd(mMraidAdId);
    }

    @Override
    public void createCalendarEvent(Map<String, String> stringStringMap) {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void expand(String url, int width, int height, boolean shouldUseCustomClose, boolean lockOrientation) {
        DebugLog.log(TAG, " expand ");
        // The size, URL and flags from the command are not used; the expand is reported as a touch
        // carrying the stored ad URL.
        mIMraidAdView.onTouchMraidAd(mMraidAdId, mMraidAdUrl);


    }

    @Override
    public void getCurrentPosition() {

    }

    @Override
    public void getDefaultPosition() {
    }

    @Override
    public void getMaxSize() {

    }

    @Override
    public void getScreenSize() {

    }

    /**
     * Id and URL are stored before loadUrl so that the onReady or onFailure caused by this load
     * reports them.
     */
    public void loadMraidAd(int id, String url) {
        mMraidAdId = id;
        mMraidAdUrl = url;
        loadUrl(url);
    }

    @Override
    public void onFailure(MraidView mraidView) {
        DebugLog.log(TAG, " onFailure ");
        mIMraidAdView.onMraidAdLoadFailed(mMraidAdId, mMraidAdUrl);
    }

    @Override
    public void onReady(MraidView mraidView) {
        DebugLog.log(TAG, " onReady ");
        mIMraidAdView.onMraidAdLoadCompletion(mMraidAdId, mMraidAdUrl);
    }

    /**
     * open 后 IMraidAdView会显示webview控件出来
     */
    @Override
    public void open(String url) {
        DebugLog.log(TAG, " open ");
        mIMraidAdView.onTouchMraidAd(mMraidAdId, mMraidAdUrl);
        // The touch is reported with the stored ad URL, but the web view is shown with the URL
        // that came with the open command.
        mIMraidAdView.showWebView(url, mMraidAdId);
    }

    @Override
    public void send(String uri) {
        DebugLog.log(TAG, " send ", uri);
        // Only the exact message "click" counts as a touch; any other message is logged and
        // dropped. MraidCommandSend only calls this with a non-empty uri.
        if (uri.equals("click")) {
            mIMraidAdView.onTouchMraidAd(mMraidAdId, mMraidAdUrl);
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            String stackTraceString = Log.getStackTraceString(e);
            String mraidRequiredWebViewErrorMessage = "android.content.pm.PackageManager$NameNotFoundException";
            String webViewNotFoundErrorMessage = "java.lang.RuntimeException: Cannot load WebView";
            String fatalWebViewErrorMessage = "android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed";

            // Matches the printed stack trace against three known WebView-loading messages; on a
            // match the error is printed and the call returns normally, and any other Throwable is
            // rethrown unchanged.
            if (stackTraceString.contains(mraidRequiredWebViewErrorMessage)
                    || stackTraceString.contains(webViewNotFoundErrorMessage)
                    || stackTraceString.contains(fatalWebViewErrorMessage)) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }

    @Override
    public void showUserDownloadImageAlert(String uri) {

    }

    @Override
    public void showVideo(String url) {
        DebugLog.log(TAG, " showVideo ");
        // The video URL is not used; the call is only reported as a touch on the ad.
        mIMraidAdView.onTouchMraidAd(mMraidAdId, mMraidAdUrl);
    }

    @Override
    public void useCustomClose(boolean shouldUseCustomClose) {

    }
}
