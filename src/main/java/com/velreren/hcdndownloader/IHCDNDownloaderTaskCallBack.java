package com.velreren.hcdndownloader;

public interface IHCDNDownloaderTaskCallBack {
    void OnStartTaskSuccess(HCDNDownloaderTask task);

    void OnProcess(HCDNDownloaderTask task, long totalSize, long downloadSize);

    void OnError(HCDNDownloaderTask task, int errorCode);

    void OnComplete(HCDNDownloaderTask task);
}
