/*
 * Uses the base class unchanged with plain HttpURLConnection. Its doDownload, run for redirect and
 * 416 retries, re-enters download, which re-reads the URL and resume offset from the object.
 */
package download2;

import android.content.Context;

import download.listener.DownloadTaskListener;
import org.velreren.video.module.download.exbean.DownloadBean;

public class SimpleDownloader<B extends DownloadBean> extends AbstractDownloader<B> {

    public SimpleDownloader(Context context) {
        super(context);
    }

    @Override
    public int download(B currentObject, long callbackInterval, DownloadTaskListener<B> callback) {
        return super.download(currentObject, callbackInterval, callback);
    }

    @Override
    int doDownload(B currentObject, long callbackInterval, DownloadTaskListener<B> callback) {
        return download(currentObject, callbackInterval, callback);
    }

}
