/*
 * Builds an OkHttp multipart form request from collected files and text fields. The nested Builder
 * fills a fresh MultipartEntity, build passes the Builder to the constructor, which keeps its
 * entity as mBody, and create later walks that entity. It adds one form-data part per file entry
 * first, then one per text pair.
 */
package org.velreren.net.postfile;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.entity.BaseBody;

public class MultipartBody extends BaseBody<MultipartEntity> {

    public MultipartBody(Builder builder) {
        mBody = builder.multipartEntity;

        mEncoding = "";

        mContentType = "application/octet-stream";
    }

    @Override
    public RequestBody create() {
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        builder.setType(okhttp3.MultipartBody.FORM);
        List<MultipartEntity.FileInfo> fileInfos = mBody.getFileList();
        if (null != fileInfos && fileInfos.size() > 0) {
            for (MultipartEntity.FileInfo fileInfo : fileInfos) {
                if (null != fileInfo.file) {
                    // A FileInfo's File is used first and its bytes only when file is null, so an
                    // entry with neither produces no part at all.
                    builder.addFormDataPart(fileInfo.formName, fileInfo.fileName,
                            RequestBody.create(MediaType.parse(getContentType()), fileInfo.file));
                } else if (null != fileInfo.bytes) {
                    builder.addFormDataPart(fileInfo.formName, fileInfo.fileName,
                            RequestBody.create(MediaType.parse(getContentType()), fileInfo.bytes));
                }
            }
        }
        //文本参数放进RequestBody中
        Map<String, String> textMap = mBody.getTextMap();
        // Text fields come from a HashMap, so their order in the body is not fixed, but they
        // always follow every file part.
        if (null != textMap && textMap.size() > 0) {
            for (String k : textMap.keySet()) {
                builder.addFormDataPart(k, textMap.get(k));
            }
        }
        return builder.build();
    }

    /**
     * MultipartBody的构造器
     */
    public static class Builder {

        private MultipartEntity multipartEntity;

        public Builder() {
            multipartEntity = new MultipartEntity();
        }

        /**
         * The builder only takes File-backed parts and has no method for the byte-array form of
         * MultipartEntity.
         */
        public Builder addFileInfo(String formName, String fileName, File file) {
            multipartEntity.addFileInfo(formName, fileName, file);
            return this;
        }

        public Builder addParams(String key, String value) {
            // TextUtils.isEmpty treats null and an empty string alike, so a pair with a missing
            // key or value is dropped without notice instead of becoming an empty field.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                multipartEntity.addText(key, value);
            }
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }
}
