/*
 * Collects the parts of a multipart request body: named text fields in a map, and file parts in a
 * list, each file given either as a File or as an in-memory byte array. Both collections start as
 * null and are created on the first add. A caller reading getFileList or getTextMap must therefore
 * handle null when nothing of that kind was added. File parts keep their insertion order; text
 * keys do not, and a repeated key replaces the earlier value.
 */
package com.velreren.net.adapter.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * multipart entity(包括键值与文件)
 */
public class MultiPartEntity {

    /**
     * Describes one file part; the constructor used decides which of file or bytes is set, and the
     * other is left null.
     */
    public static class FileInfo {
        String fileKey;
        String fileName;
        File file;
        byte[] bytes;

        public FileInfo(String fileKey, String fileName, File file) {
            this.fileKey = fileKey;
            this.fileName = fileName;
            this.file = file;
            this.bytes = null;
        }

        public FileInfo(String fileKey, String fileName, byte[] bytes) {
            this.fileKey = fileKey;
            this.fileName = fileName;
            this.bytes = bytes;
            this.file = null;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public File getFile() {
            return file;
        }

        public String getFileKey() {
            return fileKey;
        }

        public String getFileName() {
            return fileName;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

    List<FileInfo> fileList = null;
    Map<String, String> textMap = null;

    public void addFileInfo(String fileKey, String fileName, File file) {
        if (fileList == null) {
            fileList = new ArrayList<>();
        }

        fileList.add(new FileInfo(fileKey, fileName, file));
    }

    public void addFileInfo(String fileKey, String fileName, byte[] bytes) {
        if (fileList == null) {
            fileList = new ArrayList<>();
        }

        fileList.add(new FileInfo(fileKey, fileName, bytes));
    }

    public void addText(String key, String value) {
        if (textMap == null) {
            textMap = new HashMap<>();
        }

        textMap.put(key, value);
    }

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public Map<String, String> getTextMap() {
        return textMap;
    }
}
