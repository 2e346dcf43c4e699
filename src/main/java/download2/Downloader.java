/*
 * Contract shared by the downloaders: ranged stream opening, size probing, a download call
 * returning an integer status, a stop flag, and logging.
 */
package download2;

import java.io.InputStream;

import download.listener.DownloadTaskListener;
import org.velreren.video.module.download.exbean.DownloadBean;

public interface Downloader<B extends DownloadBean> {

    public InputStream openStream(String url, long offset, long end);

    public long getFileSize(String url);

    public int download(B object, long interval, DownloadTaskListener<B> callback);

    public void setRunning(boolean running);

    public void logMessage(String message);
}
