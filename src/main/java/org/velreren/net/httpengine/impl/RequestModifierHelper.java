/*
 * Builds a replacement OkHttp request after letting the library request's modifier inspect and
 * edit a RequestModifierEntity. The modifier's returned URL, added query params, added POST params
 * and added headers are applied in that order. They go onto a builder copied from the original
 * request, so anything not touched is kept.
 */
package org.velreren.net.httpengine.impl;

import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.velreren.net.HttpLog;

class RequestModifierHelper {

    /**
     * Generate a new request by the old request and the RequestModifier of old request.
     */
    static Request generateNewRequest(Request okRequest, org.velreren.net.Request oldRequest) {
        long startModifyTime = HttpLog.DEBUG ? System.currentTimeMillis() : 0L;

        RequestModifierEntity entity = new RequestModifierEntity(okRequest, oldRequest);

        // The returned URL is compared case-insensitively with the original, and only a difference
        // makes it replace the request URL.
        String newUrl = oldRequest.getRequestModifier().modifyRequest(entity);

        Request.Builder newRequestBuilder = okRequest.newBuilder();

        int bodyBytesLength = -1;

        Map<String, String> addedQueryParams = entity.getAddedQueryParams();
        if (addedQueryParams != null && addedQueryParams.size() > 0) {
            HttpUrl oldHttpUrl;
            // Added query params go onto the modifier's URL when it changed, otherwise onto the
            // original HttpUrl; setQueryParameter replaces any existing value of the same name.
            if (newUrl.equalsIgnoreCase(entity.getUrl())) {
                oldHttpUrl = okRequest.url();
            } else {
                oldHttpUrl = HttpUrl.parse(newUrl);
            }

            HttpUrl.Builder newHttpUrlBuilder = oldHttpUrl.newBuilder();
            for (String name : addedQueryParams.keySet()) {
                newHttpUrlBuilder.setQueryParameter(name, addedQueryParams.get(name));
            }
            HttpUrl newHttpUrl = newHttpUrlBuilder.build();
            newRequestBuilder.url(newHttpUrl);
        } else if (!newUrl.equalsIgnoreCase(entity.getUrl())) {
            newRequestBuilder.url(newUrl);
        }

        // The body is rewritten only for POST with at least one added param. Original params are
        // merged in without overriding added ones, so an added a=2 over an original a=1 sends a=2.
        // The merge writes into the entity's own added map.
        if (okRequest.method().equals("POST")) {
            Map<String, String> addedPostBodyParams = entity.getAddedPostBodyParams();
            if (addedPostBodyParams != null && addedPostBodyParams.size() > 0) {
                Map<String, String> postBodyParams = entity.getPostBodyParams();
                Set<String> keys = postBodyParams.keySet();
                for (String key : keys) {
                    if (!addedPostBodyParams.containsKey(key)) {
                        addedPostBodyParams.put(key, postBodyParams.get(key));
                    }
                }

                byte[] bodyBytes =
                        oldRequest.encodeParameters(addedPostBodyParams, oldRequest.getParamsEncoding());
                bodyBytesLength = bodyBytes.length;
                RequestBody newBody = RequestBody.create(MediaType.parse(oldRequest.getBodyContentType()),
                        bodyBytes);

                newRequestBuilder.post(newBody);
            }
        }

        Map<String, String> addedHeaders = entity.getAddedHeaders();
        if (addedHeaders != null && addedHeaders.size() > 0) {
            for (String name : addedHeaders.keySet()) {
                newRequestBuilder.header(name, addedHeaders.get(name));
            }
        }

        // Set after the added headers, so the computed length replaces any added header of the
        // same name; -1 means the body was left unchanged.
        if (bodyBytesLength >= 0) {
            newRequestBuilder.header("Content-length", String.valueOf(bodyBytesLength));
        }

        Request result = newRequestBuilder.build();

        if (HttpLog.DEBUG) {
            HttpLog.d("generateNewRequest cost time: " + (System.currentTimeMillis() - startModifyTime));
        }

        return result;
    }
}
