/*
 * Builds an OkHttp multipart/form-data request body from a FormData filled through the nested
 * Builder. Builder calls accumulate parts in a fresh FormData. build() passes that FormData to the
 * constructor, which stores it as mBody together with an octet-stream content type. create() then
 * emits the file and byte-array parts first, each with a media type parsed from getContentType(),
 * followed by the text parameters.
 */
package app.upload;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.velreren.net.entity.BaseBody;

/**
 * multipart/form-data 请求体，包含文件、字节数组和文本参数
 */
public class MultipartFormBody extends BaseBody<FormData> {
    public MultipartFormBody(Builder builder) {
        mBody = builder.formData;
        mEncoding = "";
        mContentType = "application/octet-stream";
    }

    @Override
    public RequestBody create() {
        MultipartBody.Builder mbBuilder=new MultipartBody.Builder();
        // FORM makes the body multipart/form-data; OkHttp's builder otherwise defaults to
        // multipart/mixed.
        mbBuilder.setType(MultipartBody.FORM);

        //文件上传
        List<FormData.FormPart> files = mBody.getFiles();
        if (files != null && files.size() > 0) {
            for (FormData.FormPart formPart : files) {
                // A file wins over bytes, and a part with neither set is skipped silently.
                if (null != formPart.file) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse(getContentType()), formPart.file);
                    mbBuilder.addFormDataPart(formPart.name,formPart.fileName,requestBody);
                } else if (null != formPart.bytes) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse(getContentType()), formPart.bytes);
                    mbBuilder.addFormDataPart(formPart.name,formPart.fileName,requestBody);
                }
            }
        }

        //参数类型
        Map<String, String> keyMap= mBody.getParams();
        if (keyMap!=null&&keyMap.size()>0){
            for(String keyStr:keyMap.keySet()){
                // Text fields get no filename. Their order follows the HashMap and is not the
                // order of addParam calls.
                mbBuilder.addFormDataPart(keyStr,keyMap.get(keyStr));
            }
        }

        // OkHttp's build() throws IllegalStateException if no part was added, e.g. when the only
        // addParam call had an empty value.
        return mbBuilder.build();
    }


    /**
     * 用于生成带有参数的请求正文类的构建器
     */
    public static class Builder {
        private FormData formData;

        public Builder() {
            formData = new FormData();
        }

        public Builder addFile(String name, String filename, File file) {
            formData.addFile(name, filename, file);
            return this;
        }

        public Builder addBytes(String name, String filename, byte[] bytes) {
            formData.addBytes(name, filename, bytes);
            return this;
        }

        public Builder addParam(String key, String param) {
            // Null or empty keys and values are dropped, e.g. addParam("token", "") adds nothing.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(param)) {
                formData.addParam(key, param);
            }
            return this;
        }



        public MultipartFormBody build() {
            return new MultipartFormBody(this);
        }
    }
}
