package download.progress;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The progress of a group of file downloads: bytes done of the total, the files, the file last
 * heard from, how many files there are (errorCode) and how many are done (downloadState).
 */
public class DownloadProgress {
    private long downloadedBytes;
    private long totalBytes;
    private String albumId;
    private int errorCode;
    private int downloadState;
    private List<FileDownloadObject> fileList;
    private FileDownloadObject downloadObject;

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setFileList(List<FileDownloadObject> fileList) {
        this.fileList = fileList;
    }

    public void setDownloadObject(FileDownloadObject downloadObject) {
        this.downloadObject = downloadObject;
    }

    /** Percent of the total bytes done; 0 while the total is unknown. */
    public int getProgress() {
        if (totalBytes <= 0) {
            return 0;
        }
        return (int) (downloadedBytes * 100 / totalBytes);
    }

    /** The path of the file last heard from, or null before any. */
    public String getDownloadPath() {
        return downloadObject != null ? downloadObject.getDownloadPath() : null;
    }
}
