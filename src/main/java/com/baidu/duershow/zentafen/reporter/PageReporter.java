/*
 * Reports page lifecycle steps for one Activity through the SDK. onCreate takes the token from the
 * launching Intent and sends an onCreate event; onWindowFocusChanged sends an onLaunched event on
 * the first focus gain. Both events carry the same page name and token, and each is sent as a
 * VideoTask via ZentaFenSdk.execute to the proxy's onPageStateChanged. onLaunched needs the
 * non-empty token stored by onCreate, so onCreate must run first; putTokenToIntent hands the token
 * on to the next Activity.
 */
package com.baidu.duershow.zentafen.reporter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher;
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy;
import com.baidu.duershow.zentafen.model.event.PageEventData;
import com.baidu.duershow.zentafen.utils.LogUtils;

/**
 * 在所有的重要Activity中使用
 * 1、需要传递token时调用PageReporter的putTokenToIntent方法。
 * 2、在onCreate中调用onCreate方法。
 * 3、在onWindowFocusChanged中调用onWindowFocusChanged方法。
 */
public class PageReporter {
    private static final String TAG = "PageReporter";

    private String page;
    private Context mContext;
    private String token;

    private boolean firstCreate = true;
    private boolean firstWindowFocusChanged = true;

    /**
     * Throws NullPointerException for a null context or empty page name; only the application
     * context is kept, so the reporter holds no reference to the Activity.
     */
    public PageReporter(Context context, String page) {
        if (context == null || TextUtils.isEmpty(page)) {
            throw new NullPointerException("context is null or page is empty");
        }
        this.page = page;
        mContext = context.getApplicationContext();
    }

    public void onCreate(Intent intent) {
        // Runs at most once: it returns early once it has already run, when there is no Intent, or
        // when a token is already set.
        if (!firstCreate || intent == null || !TextUtils.isEmpty(token)) {
            return;
        }
        // A missing extra gives null here, yet firstCreate is still cleared; the event then goes
        // out with a null token, and later focus changes never report.
        this.token = intent.getStringExtra("dueros_token");
        firstCreate = false;
        final PageEventData pageEventData = new PageEventData();
        pageEventData.pageLifecycleName = "onCreate";
        pageEventData.token = token;
        pageEventData.page = page;

        LogUtils.d(TAG, "onCreate report ON_CREATE");

        // The event is built first and captured as final, so the task sends exactly this data
        // whenever the proxy runs it.
        ZentaFenSdk.getInstance(mContext).execute(new ZentaFenClientDispatcher.VideoTask() {
            @Override
            public void run(ZentaFenServiceProxy zentaFenServiceProxy) {
                zentaFenServiceProxy.onPageStateChanged(pageEventData);
            }
        });
    }

    public void putTokenToIntent(Intent intent) {
        if (intent != null) {
            // Writes the current token under dueros_token, which is null before onCreate; the next
            // Activity's PageReporter.onCreate reads the same key.
            intent.putExtra("dueros_token", token);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus losses and calls made before a token exists return without clearing the flag, so
        // the first focus gain after a successful onCreate still reports.
        if (!firstWindowFocusChanged || !hasFocus || TextUtils.isEmpty(token)) {
            return;
        }
        firstWindowFocusChanged = false;
        final PageEventData pageEventData = new PageEventData();
        pageEventData.pageLifecycleName = "onLaunched";
        pageEventData.token = token;
        pageEventData.page = page;
        LogUtils.d(TAG, "onWindowFocusChanged report ON_DEEPLINK_LAUNCHED");
        ZentaFenSdk.getInstance(mContext).execute(new ZentaFenClientDispatcher.VideoTask() {
            @Override
            public void run(ZentaFenServiceProxy zentaFenServiceProxy) {
                zentaFenServiceProxy.onPageStateChanged(pageEventData);
            }
        });
    }


}
