package com.iqiyi.video.download.filedownload.bean;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * A message to the file download service: the action code (status), with the objects, path,
 * count and callback it carries.
 */
public class FileDownloadExBean {
    private int status;
    private int count;
    private String path;
    private Object data;
    private FileDownloadObject downloadObject;
    private List<FileDownloadObject> downloadObjects;

    public FileDownloadExBean() {
    }

    public FileDownloadExBean(int status) {
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDownloadObject(FileDownloadObject downloadObject) {
        this.downloadObject = downloadObject;
    }

    public void setDownloadObjects(List<FileDownloadObject> downloadObjects) {
        this.downloadObjects = downloadObjects;
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    public Object getData() {
        return data;
    }

    public FileDownloadObject getDownloadObject() {
        return downloadObject;
    }

    public List<FileDownloadObject> getDownloadObjects() {
        return downloadObjects;
    }
}
