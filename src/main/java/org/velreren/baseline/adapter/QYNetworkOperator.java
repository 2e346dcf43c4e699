/*
 * Translates the adapter layer's HttpRequest into the HTTP engine's Request and carries the
 * results back. Bodies, methods, parsers, DNS policies and callbacks are each wrapped into their
 * engine counterparts by a private convert or generate helper. execute builds an engine request,
 * runs it synchronously and turns the engine Response into an HttpResponse. sendRequest builds the
 * request and stores it on the HttpRequest so cancel can find it later. It then sends the request
 * with a callback wrapper that reports back to the caller's INetworkCallback.
 */
package org.velreren.baseline.adapter;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.INetworkOperator;
import com.velreren.net.adapter.IResponseParser;
import com.velreren.net.adapter.MultiHeadersNetworkCallback;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.entity.MultiPartEntity;
import com.velreren.net.adapter.parser.StringResponseParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.convert.BaseOptimizeResponseConvert;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.FormBody;
import org.velreren.net.entity.IBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.entity.StringBody;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.postfile.MultipartBody;

public class QYNetworkOperator implements INetworkOperator {

    /**
     * Returns null when there is no body. Otherwise the declared body type must match the body's
     * runtime class, for example JSON_BODY with a String. A mismatch throws
     * UnsupportedOperationException even for a known type, such as JSON_BODY holding a Map.
     */
    private IBody convertBody(PostBody postBody) {
        if (postBody == null || postBody.getBody() == null) {
            return null;
        }
        Object body = postBody.getBody();
        PostBody.BodyType bodyType = postBody.getBodyType();
        IBody iBody = null;
        if (bodyType == PostBody.BodyType.STRING_BODY && body instanceof String) {
            iBody = new StringBody((String) body);
        } else if (bodyType == PostBody.BodyType.JSON_BODY && body instanceof String) {
            iBody = new JsonBody((String) body);
        } else if (bodyType == PostBody.BodyType.FORM_BODY && body instanceof Map) {
            iBody = new FormBody((Map<String, String>) body);
        } else if (bodyType == PostBody.BodyType.BYTE_ARRAY_BODY && body instanceof byte[]) {
            iBody = generateByteArrayBody((byte[]) body);
        } else if (bodyType == PostBody.BodyType.POST_FILE_BODY && body instanceof MultiPartEntity) {
            iBody = generateMultipartBody((MultiPartEntity) body);
        } else {
            throw new UnsupportedOperationException("Unknown body");
        }
        convertContentTypeAndEncoding(postBody, iBody);
        return iBody;
    }

    private void convertContentTypeAndEncoding(PostBody postBody, IBody iBody) {
        // The body is changed only when the request names a content type with encoding that
        // differs from what the built body already reports. For a byte-array body both setters do
        // nothing, so its fixed form content type stays.
        if (postBody.getContentTypeWithEncoding() != null &&
                !postBody.getContentTypeWithEncoding().equals(iBody.getContentType())) {
            iBody.setParamsEncoding(postBody.getEncoding());
            iBody.setContentType(postBody.getContentType() + "; charset=");
        }
    }

    /**
     * A null adapter policy yields null. Otherwise every host lookup is delegated to the adapter
     * policy.
     */
    private IDnsPolicy convertDnsPolicy(final com.velreren.net.adapter.IDnsPolicy dnsPolicy) {
        IDnsPolicy policy = null;
        if (dnsPolicy != null) {
            policy = new AbsDnsAddressListPolicy() {
                @Override
                public List<InetAddress> getIpAddressListByHostName(String hostName) {
                    return dnsPolicy.getIpAddressListByHostName(hostName);
                }
            };
        }
        return policy;
    }

    private <T> IHttpCallback<T> convertHttpCallback(
            final HttpRequest httpRequest, final Request request,
            final INetworkCallback<T> networkCallback) {
        if (networkCallback == null) {
            return null;
        }
        IHttpCallback<T> httpCallback;
        // A MultiHeadersNetworkCallback also receives the response header map, so it gets an
        // engine callback of the matching multi-header kind. This wrapper forwards results without
        // touching the HttpRequest.
        if (networkCallback instanceof MultiHeadersNetworkCallback) {
            httpCallback = new MultiHeadersHttpCallback<T>() {
                @Override
                public void onErrorResponse(HttpException e) {
                    networkCallback.onErrorResponse(e);
                }

                @Override
                public void onResponse(T result, Map<String, List<String>> map) {
                    ((MultiHeadersNetworkCallback<T>) networkCallback).onResponse(result, map);
                }
            };
        } else {
            httpCallback = new IHttpCallback<T>() {
                @Override
                public void onErrorResponse(HttpException e) {
                    // Follow-up info is copied from the engine request before the caller is
                    // notified, so the caller's callback can already read it from the HttpRequest.
                    httpRequest.setFollowUpInfo(request.getFollowUpInfo());
                    networkCallback.onErrorResponse(e);
                }

                @Override
                public void onResponse(T entity) {
                    httpRequest.setFollowUpInfo(request.getFollowUpInfo());
                    networkCallback.onResponse(entity);
                }
            };
        }
        return httpCallback;
    }

    private Request.Method convertMethod(HttpRequest.Method method) {
        // Starts at GET, so any adapter method the switch does not list is sent as GET.
        Request.Method httpEngineMethod = Request.Method.GET;
        switch (method) {
            case HEAD:
                httpEngineMethod = Request.Method.HEAD;
                break;
            case GET:
                httpEngineMethod = Request.Method.GET;
                break;
            case POST:
                httpEngineMethod = Request.Method.POST;
                break;
            case PUT:
                httpEngineMethod = Request.Method.PUT;
                break;
            case DELETE:
                httpEngineMethod = Request.Method.DELETE;
                break;
        }
        return httpEngineMethod;
    }

    private <T> IResponseConvert<T> convertParser(final IResponseParser<T> responseParser) {
        IResponseConvert<T> convert = null;
        if (responseParser == null) {
            return null;
        }
        // A StringResponseParser can parse text as well as bytes, so it gets a convert that
        // handles both String and byte[] input. Any other parser only sees bytes and treats a
        // non-null result as success.
        if (responseParser instanceof StringResponseParser) {
            convert = new BaseOptimizeResponseConvert<T>() {
                @Override
                public T convert(String data, String contentType) {
                    try {
                        return (T) ((StringResponseParser) responseParser).parse(data, contentType);
                    } catch (Exception e) {
                        // A parse failure is wrapped as IOException unless it already is one, then
                        // rethrown unchecked through sneakyThrow. sneakyThrow never returns; the
                        // outer throw only tells the compiler the method cannot fall through.
                        throw sneakyThrow(e instanceof IOException ? (IOException) e : new IOException(e));
                    }
                }

                @Override
                public T convert(byte[] data, String contentType) {
                    try {
                        return responseParser.parse(data, contentType);
                    } catch (Exception e) {
                        throw sneakyThrow(e instanceof IOException ? (IOException) e : new IOException(e));
                    }
                }

                // Rethrows a checked exception without declaring it in the overridden signature.
                @SuppressWarnings("unchecked")
                private <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
                    throw (E) throwable;
                }
            };
        } else {
            convert = new IResponseConvert<T>() {
                @Override
                public T convert(byte[] data, String contentType) {
                    // Here a parser exception propagates as it is, without the IOException
                    // wrapping used in the string branch.
                    return responseParser.parse(data, contentType);
                }

                @Override
                public boolean isSuccessData(T result) {
                    return result != null;
                }
            };
        }
        return convert;
    }

    private <T> Request<T> convertRequestInternal(HttpRequest<T> httpRequest) {
        Request.Builder<T> httpEngineRequest = new Request.Builder<T>()
                .url(httpRequest.getUrl())
                .method(convertMethod(httpRequest.getMethod()))
                .timeOut(
                        httpRequest.getConnectTimeout(),
                        httpRequest.getReadTimeout(),
                        httpRequest.getWriteTimeout()
                )
                .maxRetry(httpRequest.getRetryTime())
                .setBody(convertBody(httpRequest.getBody()))
                .setParams(httpRequest.getParams())
                .setHeaders(httpRequest.getHeaders())
                .parser(convertParser(httpRequest.getResponseParser()))
                .retryOnSslError(httpRequest.isRetryOnSslError())
                .setDnsPolicy(convertDnsPolicy(httpRequest.getDnsPolicy()));
        // The engine adds common parameters unless the request opts out, while network security
        // parameters are added only when the request asks for them.
        if (!httpRequest.isAutoAddCommonParams()) {
            httpEngineRequest.disableAutoAddParams();
        }
        if (httpRequest.isAutoAddNetSecParams()) {
            httpEngineRequest.autoAddNetSecurityParams();
        }
        return httpEngineRequest.build(httpRequest.getGenericType());
    }

    private <T> HttpResponse<T> convertResponseInternal(Response<T> httpEngineResponse) {
        return new HttpResponse.Builder<T>()
                .result(httpEngineResponse.result)
                .statusCode(httpEngineResponse.statusCode)
                .contentLength(httpEngineResponse.contentLength)
                .exception(httpEngineResponse.error)
                .finalUrl(httpEngineResponse.finalUrl)
                .multiHeaders(httpEngineResponse.cacheEntry == null ?
                        null : httpEngineResponse.cacheEntry.multiHeaders)
                .build();
    }

    /**
     * Form-encoded byte body with a fixed UTF-8 charset. Both setters ignore their arguments, so
     * getContentType always returns application/x-www-form-urlencoded; charset=UTF-8, and create
     * sends the array under that type.
     */
    private IBody generateByteArrayBody(final byte[] data) {
        IBody iBody = new IBody() {
            @Override
            public RequestBody create() {
                return RequestBody.create(
                        MediaType.parse(getContentType()), data
                );
            }

            @Override
            public String getContentType() {
                return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
            }

            @Override
            public String getParamsEncoding() {
                return "UTF-8";
            }

            @Override
            public void setContentType(String contentType) {

            }

            @Override
            public void setParamsEncoding(String paramsEncoding) {

            }
        };
        return iBody;
    }

    private IBody generateMultipartBody(MultiPartEntity postFileBody) {
        MultipartBody.Builder multipartBodyBuilderTemp = new MultipartBody.Builder();
        // Files are added first, then text fields. A null file list or text map is skipped, and
        // text fields follow the map's key iteration order.
        if (postFileBody.getFileList() != null) {
            for (MultiPartEntity.FileInfo info : postFileBody.getFileList()) {
                multipartBodyBuilderTemp.addFileInfo(info.getFileKey(), info.getFileName(),
                        info.getFile());
            }
        }
        if (postFileBody.getTextMap() != null) {
            for (String key : postFileBody.getTextMap().keySet()) {
                multipartBodyBuilderTemp.addParams(key, postFileBody.getTextMap().get(key));
            }
        }

        return multipartBodyBuilderTemp.build();
    }

    @Override
    public <T> void cancel(HttpRequest<T> httpRequest) {
        // Only a request stored by sendRequest can be cancelled. execute never stores one, so for
        // a synchronous or never-sent request this returns without doing anything.
        if (httpRequest.getConvertRequest() == null || !(httpRequest.getConvertRequest() instanceof Request)) {
            return;
        }
        Request request = (Request) httpRequest.getConvertRequest();
        request.cancel();
    }

    @Override
    public <T> HttpResponse<T> execute(HttpRequest<T> httpRequest) {
        Request<T> request = convertRequestInternal(httpRequest);
        Response<T> response = request.execute();
        // Copied after execute returns, so it reflects the completed call.
        httpRequest.setFollowUpInfo(request.getFollowUpInfo());
        return convertResponseInternal(response);
    }

    @Override
    public <T> void sendRequest(HttpRequest<T> httpRequest) {
        Request<T> request = convertRequestInternal(httpRequest);
        // Stored before sending so that cancel can reach the engine request while the call is in
        // flight.
        httpRequest.setConvertRequest(request);
        IHttpCallback<T> callback = convertHttpCallback(httpRequest, request, httpRequest.getNetworkCallback());
        request.sendRequest(callback);
    }

}
