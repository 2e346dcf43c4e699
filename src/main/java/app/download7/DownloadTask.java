/*
 * Describes one file download: a builder sets the url, target directory, optional file name and
 * retry count. The downloader later fills in the resolved file name, the final file and the byte
 * count it wrote, reading and updating this mutable task as the download proceeds.
 */
package app.download7;

import java.io.File;

public class DownloadTask {

    private String url;
    private File dir;
    private String fileName;
    private File file;
    private long fileLength;
    private int retryCount;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Yields the file only after the downloader has recorded a length of zero or more; until then
     * the length stays at -1 and this returns null.
     */
    public File getCompletedFile() {
        return fileLength >= 0 && file.exists() ? file : null;
    }

    public String getFileName() {
        return fileName;
    }

    int getRetryCount() {
        return retryCount;
    }

    File getDir() {
        return dir;
    }

    public String getUrl() {
        return url;
    }

    public void setFile(File file) {
        this.file = file;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * The defaults for url, name, dir and retry count are replaced by the builder's values, so a
     * builder never given a retry count yields 0; file stays null and length -1 until the
     * downloader sets them.
     */
    private DownloadTask(Builder builder) {
        url = "";
        dir = null;
        fileName = "";
        file = null;
        fileLength = -1L;
        retryCount = 3;
        url = builder.url;
        retryCount = builder.retryCount;
        fileName = builder.fileName;
        dir = builder.dir;
    }

    public static final class Builder {
        private String url;
        private int retryCount;
        private String fileName;
        private File dir;

        public DownloadTask build() {
            return new DownloadTask(this);
        }

        public Builder withFileName(String val) {
            fileName = val;
            return this;
        }

        public Builder withRetryCount(int val) {
            retryCount = val;
            return this;
        }

        public Builder withDir(File val) {
            dir = val;
            return this;
        }

        public Builder withUrl(String val) {
            url = val;
            return this;
        }

        private Builder() {
        }
    }
}
