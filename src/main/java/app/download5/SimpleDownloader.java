/*
 * A concrete downloader that adds nothing to AbstractDownloader except a retry that runs the full
 * download again.
 */
package app.download5;

import android.content.Context;

import org.velreren.video.module.download.exbean.XTaskBean;

public class SimpleDownloader<B extends XTaskBean> extends AbstractDownloader<B> {

    public SimpleDownloader(Context context) {
        super(context);
    }

    @Override
    public int download(B bean, long interval, ProgressCallback<B> listener) {
        return super.download(bean, interval, listener);
    }

    /**
     * Re-enters download on this same instance, so redirectCount and firstCallback carry over
     * while startTime, interval and listener are stored again.
     */
    @Override
    int retry(B bean, long callbackInterval, ProgressCallback<B> listener) {
        return download(bean, callbackInterval, listener);
    }

}
