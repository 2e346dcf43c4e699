package com.iqiyi.video.memberbenefit;

/**
 * Whether the user may download a video and, if not, how to tell them: type 0 opens the VIP
 * dialog, type 1 shows a toast; a message id of -1 means no message of its own.
 */
public class DownloadBenefit {
    public boolean canDownload;
    public int cantDownloadType = 1;
    public int cantDownloadMsgId = -1;
}
