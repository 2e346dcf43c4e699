/*
 * Lets callers decide, per plugin instance and launch source, whether a download may start and
 * whether it may use mobile data.
 */
package org.velreren.android.plugin.download;

import androidx.annotation.NonNull;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public interface IDownloadStrategy {
    /**
     * 是否能够在移动流量下载
     * */
    boolean canDownloadUnderMobileNet(@NonNull OnLineInstance instance, String launchFrom);

    /**
     * 是否能下载
     * */
    boolean canDownload(@NonNull OnLineInstance instance, String launchFrom);
}
