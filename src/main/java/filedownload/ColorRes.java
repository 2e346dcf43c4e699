package filedownload;

/** The cube file downloader instance that FileDownloadAgent.getDownloadInstance hands out (none here). */
public interface ColorRes {
}
