package org.velreren.video.module.download.exbean;

/**
 * A download as the feedback log lists it.
 */
public class DownloadFeedbackData {
    public String downloadKey;
    public String fullName;
    public String filePath;
    public long fileSize;
    public float progress;
    public int status;
    public int needDel;
    public String errorCode;
    public long playRc;
    public String bulletNum;

    @Override
    public String toString() {
        return "DownloadFeedbackData{downloadKey='" + downloadKey + "', fullName='" + fullName + "', filePath='"
                + filePath + "', fileSize=" + fileSize + ", progress=" + progress + ", status=" + status
                + ", needDel=" + needDel + ", errorCode='" + errorCode + "', playRc=" + playRc + ", bulletNum='"
                + bulletNum + "'}";
    }
}
