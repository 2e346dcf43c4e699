package downloader;

/**
 * The file download agent's stop and refresh of all file downloads, under the name the periodic
 * download calls them by.
 */
public class FileDownloadManager extends filedownload.FileDownloadAgent {
}
