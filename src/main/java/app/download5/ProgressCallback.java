/*
 * Receives the task bean each time a downloader reports progress.
 */
package app.download5;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface ProgressCallback<B extends XTaskBean> {

    void onProgress(B bean);
}
