/*
 * Default IContextDataFetcher. Most getters return empty strings or newly built empty beans, image
 * loading does nothing, contexts pass through unchanged, and lifecycle callbacks go straight to
 * the application. Only postJob keeps state: a single background thread started on first use.
 */
package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class DefaultContextDataFetcher implements IContextDataFetcher {

    /**
     * Guards the one-time creation of the handler thread and its Handler.
     */
    private final Object mLock = new Object();
    private HandlerThread mHandlerThread;
    private Handler mThreadHandler;

    @Override
    public UrlAppendCommonParamTool.PassportCommonBean getPassportInfo() {
        return new UrlAppendCommonParamTool.PassportCommonBean();
    }

    @Override
    public UrlAppendCommonParamTool.PlayerCommonBean getPlayerInfo() {
        return new UrlAppendCommonParamTool.PlayerCommonBean();
    }

    @Override
    public String getPlatFormType() {
        return "";
    }

    @Override
    public String getQdSg(Context context) {
        return "";
    }


    @Override
    public String getLocationInfo(Context context, int locationInfoFlag) {
        return "";
    }

    @Override
    public String getCupId() {
        return "";
    }

    @Override
    public String getSkinId() {
        return "";
    }

    @Override
    public String getClientVersion(Context context) {
        // The only getter that returns real data, the client version from QyContext.
        return QyContext.getClientVersion(context);
    }

    @Override
    public void loadImage(ImageView img) {

    }

    @Override
    public Context getBaseLineContext(Context context) {
        return context;
    }

    @Override
    public void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * The first call starts a HandlerThread and binds a Handler to its looper under the lock, so
     * concurrent first calls create only one thread. Jobs then run one at a time, in post order,
     * on that thread. The tag is not used, and the thread is never quit.
     */
    @Override
    public void postJob(Runnable runnable, String tag) {
        synchronized (mLock) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("QYContextExecutor");
                mHandlerThread.start();
                mThreadHandler = new Handler(mHandlerThread.getLooper());
            }
        }
        mThreadHandler.post(runnable);
    }

}
