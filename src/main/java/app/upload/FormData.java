/*
 * Collects multipart form content: file and byte-array parts in the order they are added, plus
 * text parameters keyed by name. Both collections are created lazily on the first add, so getFiles
 * and getParams return null until something is added. MultipartFormBody reads the content back
 * through these getters when it builds the request.
 */
package app.upload;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单数据
 */
public class FormData {

    List<FormPart> files = null; //上传文件
    Map<String,String> params = null; //参数

    /**
     * A part holds either a file or a byte array. Each constructor nulls the other field, and
     * MultipartFormBody checks file first.
     */
    public static class FormPart{
        String name;
        String fileName;
        File file;
        byte[] bytes;

        public FormPart(String name, String fileName, File file) {
            this.name  = name;
            this.fileName = fileName;
            this.file = file;
            this.bytes = null;
        }

        public FormPart(String name, String fileName, byte[] bytes) {
            this.name  = name;
            this.fileName = fileName;
            this.bytes = bytes;
            this.file = null;
        }
    }

    public void addFile(String name, String fileName, File file) {
        if (null == files) {
            files = new ArrayList<FormPart>();
        }
        // Duplicate names are not merged; each call adds a separate part.
        files.add(new FormPart(name, fileName, file));
    }

    public void addBytes(String name, String fileName, byte[] bytes) {
        if (null == files) {
            files = new ArrayList<FormPart>();
        }
        files.add(new FormPart(name, fileName, bytes));
    }


    public void addParam(String key,String param){
        if(null==params){
            params=new HashMap<>();
        }
        // A repeated key replaces the earlier value. HashMap gives no iteration order, so
        // parameters may not come out in insertion order.
        params.put(key,param);
    }


    public List<FormPart> getFiles() {
        return files;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
