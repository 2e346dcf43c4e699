/*
 * Holds the pieces of a multipart upload: a list of file entries, each carrying a File or a byte
 * array, and a map of text fields. Both collections are created on the first add, so each getter
 * returns null until something has been added, and callers such as the request builder must check
 * for null.
 */
package org.velreren.net.postfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipartEntity {

    List<FileInfo> fileList = null;
    Map<String, String> textMap = null;

    public MultipartEntity() {

    }

    public void addFileInfo(String formName, String fileName, File file) {
        if (null == fileList) {
            fileList = new ArrayList<FileInfo>();
        }
        FileInfo fileInfo = new FileInfo(formName, fileName, file);
        fileList.add(fileInfo);
    }

    public void addFileInfo(String formName, String fileName, byte[] bytes) {
        if (null == fileList) {
            fileList = new ArrayList<FileInfo>();
        }
        FileInfo fileInfo = new FileInfo(formName, fileName, bytes);
        fileList.add(fileInfo);
    }

    public void addText(String key, String value) {
        if (null == textMap) {
            textMap = new HashMap<String, String>();
        }
        // A repeated key replaces the earlier value, so only the last text added for a key is
        // kept.
        textMap.put(key, value);
    }

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public Map<String, String> getTextMap() {
        return textMap;
    }


    /**
     * Each constructor sets one source and nulls the other, so readers can check file first and
     * fall back to bytes.
     */
    public static class FileInfo {
        String formName;
        String fileName;
        File file;
        byte[] bytes;

        public FileInfo(String formName, String fileName, File file) {
            this.formName = formName;
            this.fileName = fileName;
            this.file = file;
            bytes = null;
        }

        public FileInfo(String formName, String fileName, byte[] bytes) {
            this.formName = formName;
            this.fileName = fileName;
            this.bytes = bytes;
            file = null;
        }
    }

}
