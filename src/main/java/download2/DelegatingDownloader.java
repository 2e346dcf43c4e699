/*
 * Forwards every Downloader call to one delegate fixed at construction. The one-argument
 * constructor uses SimpleDownloader; the two-argument one maps type 1 to OkHttpDownloader, type 2
 * to MultiLinkDownloader, and anything else to SimpleDownloader.
 */
package download2;

import android.content.Context;

import java.io.InputStream;

import download.listener.DownloadTaskListener;
import org.velreren.video.module.download.exbean.DownloadBean;

public class DelegatingDownloader<B extends DownloadBean> implements Downloader<B> {

    /**
     * Never reassigned after construction, so setRunning reaches the same instance that runs
     * download.
     */
    private Downloader<B> delegate;

    public DelegatingDownloader(Context context) {
        this.delegate = new SimpleDownloader<>(context);
    }

    @Override
    public InputStream openStream(String url, long offset, long end) {
        return this.delegate.openStream(url, offset, end);
    }

    @Override
    public long getFileSize(String url) {
        return this.delegate.getFileSize(url);
    }

    @Override
    public int download(B object, long interval, DownloadTaskListener<B> callback) {
        return this.delegate.download(object, interval, callback);
    }

    @Override
    public void setRunning(boolean running) {
        this.delegate.setRunning(running);
    }

    @Override
    public void logMessage(String message) {
        this.delegate.logMessage(message);
    }

    /**
     * Unknown types, including 0 or negatives, fall back to SimpleDownloader rather than failing.
     */
    public DelegatingDownloader(Context context, int downloaderType) {
        switch (downloaderType) {
            case 1:
                this.delegate = new OkHttpDownloader<>(context);
                break;
            case 2:
                this.delegate = new MultiLinkDownloader<>(context);
                break;
            default:
                this.delegate = new SimpleDownloader<>(context);
                break;
        }
    }
}
