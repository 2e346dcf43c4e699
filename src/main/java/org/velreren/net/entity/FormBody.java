/*
 * Builds a URL-encoded form request body from a string map. The constructor encodes the map once
 * into bytes and stores them as the body; create() wraps those bytes in an OkHttp RequestBody
 * using the base class's content type. A null or empty map leaves the body null.
 */
package org.velreren.net.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FormBody extends BaseBody<byte[]>{

    public FormBody(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            mBody = encodeParameters(params, getParamsEncoding());
        }else{
            mBody = null;
        }
    }

    /**
     * Joins key=value pairs with '&', encoding both sides with the given charset. For example
     * {a="1 2", b=null} gives "a=1+2", because the pair with a null value is skipped and the
     * trailing '&' is cut.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    encodedParams.append('&');
                }
            }
            // If every entry has a null key or value, the result is an empty string, and so an
            // empty byte array.
            String str = encodedParams.toString();
            if (str.endsWith("&")) {
                str = str.substring(0, str.length() - 1);
            }
            // getBytes() uses the platform default charset, but URLEncoder output is ASCII only.
            return str.getBytes();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(getContentType()), getBody());
    }
}
