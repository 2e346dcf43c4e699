package filedownload;

/** The feature-switch manager that FileDownloadAgent.getDownloadManager hands out (none here). */
public interface AdRequestParams {
}
