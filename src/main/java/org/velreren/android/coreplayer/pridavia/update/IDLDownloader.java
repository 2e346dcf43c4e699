package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;

/**
 * Downloads one library zip of the player core to a file and reports through the callback.
 */
public interface IDLDownloader {
    void downloadLibFile(Context context, String fileSavePath, LibraryItem libObj, boolean onlyWifi,
                         IDLFileVerifier zipVerifier, DLDownloadManager.IDownloadConfig config,
                         DLDownloadManager.IDLDownloadCallback downloadCallback);
}
