package filedownload;

/** The traffic listener that FileDownloadAgent.getDownloadListener hands out (none here). */
public interface DownloadListener {
}
