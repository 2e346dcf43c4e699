/*
 * Translates the app's HttpRequest into the velreren Request type and maps the outcome back to the
 * app's types. execute runs the request on the calling thread and turns the library Response into
 * an HttpResponse. enqueue attaches the library request to the caller's request and sends it with
 * a wrapped callback. Private helpers convert each part of the request: body spec, DNS resolver,
 * parser, priority, method and performance observer. Failures become an HttpErrorResponse that
 * carries whatever network response the exception holds.
 */
package app.net2;

import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;

import app.net.callback.HeaderAwareCallback;
import app.upload.MultipartFormBody;

import convert.TypedResponseConvert;

import json.ResponseParser;

import network.RequestParams;

import playback.RequestEndListener;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.FormBody;
import org.velreren.net.entity.IBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.entity.StringBody;
import org.velreren.net.exception.HttpException;

import netapi.ActivityObserver;
import netapi.BodySpec;
import netapi.ByteParser;
import netapi.DnsResolver;
import netapi.FollowUpInfo;
import netapi.HeaderResultCallback;
import netapi.HttpErrorResponse;
import netapi.HttpRequest;
import netapi.HttpResponse;
import netapi.RequestAdapter;
import netapi.RequestPriority;
import netapi.ResultCallback;
import netapi.ValidatingByteParser;

public class RequestExecutor implements RequestAdapter {

    /**
     * When the exception carries a network response, every field of it is copied. Without one,
     * only the message, cause, errno and network time are set. cause is an empty string when the
     * exception has no underlying cause.
     */
    private HttpErrorResponse toErrorResponse(HttpException exception, final Request request) {
        HttpErrorResponse result = new HttpErrorResponse(exception.getMessage());

        NetworkResponse response = exception.getNetworkResponse();
        if (response != null) {
            result.content = response.content;
            result.contentLength = response.contentLength;
            result.data = response.data;
            result.finalUrl = response.finalUrl;
            result.headers = response.headers;
            result.httpVersion = response.httpVersion;
            result.multiHeaders = response.multiHeaders;
            result.notModified = response.notModified;
            result.protocolType = response.protocolType;
            result.stringContent = response.stringContent;
            result.statusCode = response.statusCode;
        }

        result.cause = exception.getCause() != null ? exception.getCause().toString() : "";
        result.errno = request.getErrno();
        result.networkTimeMs = exception.getNetworkTimeMs();
        return result;
    }

    /**
     * Returns null when the spec or its data is missing. Otherwise the declared type must match
     * the data's runtime class; for example, JSON_BODY holding a Map matches no branch and reaches
     * the exception.
     */
    private IBody toBody(BodySpec spec) {
        if (spec == null) {
            return null;
        }
        Object data = spec.getData();
        if (data == null) {
            return null;
        }
        BodySpec.BodyType type = spec.getType();
        if (type == BodySpec.BodyType.STRING_BODY && data instanceof String) {
            StringBody stringBody = new StringBody((String) data);
            applyContentType(spec, stringBody);
            return stringBody;
        }
        if (type == BodySpec.BodyType.JSON_BODY && data instanceof String) {
            JsonBody jsonBody = new JsonBody((String) data);
            applyContentType(spec, jsonBody);
            return jsonBody;
        }
        if (type == BodySpec.BodyType.FORM_BODY && data instanceof Map) {
            FormBody formBody = new FormBody((Map<String, String>) data);
            applyContentType(spec, formBody);
            return formBody;
        }
        if (type == BodySpec.BodyType.BYTE_ARRAY_BODY && data instanceof byte[]) {
            IBody body = toByteArrayBody((byte[]) data);
            applyContentType(spec, body);
            return body;
        }
        if (type == BodySpec.BodyType.POST_FILE_BODY && data instanceof RequestParams) {
            IBody body = toPostFileBody((RequestParams) data);
            applyContentType(spec, body);
            return body;
        }

        // Thrown for any pair of declared type and data class not matched above.
        throw new UnsupportedOperationException("Unknown body");
    }

    /**
     * Overrides the body's defaults only when the spec names a content type that differs from the
     * body's own, and the encoding is set first. The byte-array body ignores both setters, so it
     * keeps its fixed content type whatever the spec says.
     */
    private void applyContentType(BodySpec spec, IBody body) {
        if (spec.getContentType() != null && !spec.getContentType().equals(body.getContentType())) {
            body.setParamsEncoding(spec.getParamsEncoding());
            body.setContentType(spec.getContentType());
        }
    }

    /**
     * A null resolver gives a null policy, so no custom DNS policy is set on the request builder.
     */
    private IDnsPolicy toDnsPolicy(final DnsResolver resolver) {
        if (resolver != null) {
            return new AbsDnsAddressListPolicy() {
                @Override
                public List<InetAddress> getIpAddressListByHostName(String s) {
                    return resolver.resolve(s);
                }
            };
        }
        return null;
    }

    /**
     * A null callback gives null, and the request is then sent without one. A HeaderResultCallback
     * receives the result together with the response headers, and that branch does not copy
     * follow-up state. Any other callback gets follow-up info copied onto the HttpRequest before
     * each delivery.
     */
    private <T> IHttpCallback<T> toCallback(final HttpRequest request, final Request
            innerRequest, final ResultCallback<T> callback) {
        if (callback == null) {
            return null;
        }
        if (callback instanceof HeaderResultCallback) {
            return new HeaderAwareCallback<T>() {

                @Override
                public void handleResultWithHeaders(T result, Map<String, List<String>> headers) {
                    ((HeaderResultCallback) callback).onResultWithHeaders(result, headers);
                }

                @Override
                public void onErrorResponse(final HttpException e) {
                    callback.onError(toErrorResponse(e, innerRequest));
                }
            };
        }
        return new IHttpCallback<T>() {
            @Override
            public void onErrorResponse(final HttpException exception) {
                // Follow-up state is written to the HttpRequest before the app callback runs, so
                // the callback can read it. toFollowUp also fires deliverStart on the performance
                // listener.
                request.setFollowUpInfo(innerRequest.getFollowUpInfo());
                request.setFollowUpResult(toFollowUp(innerRequest));
                callback.onError(toErrorResponse(exception, innerRequest));
            }

            @Override
            public void onResponse(final T result) throws JSONException {
                request.setFollowUpInfo(innerRequest.getFollowUpInfo());
                request.setFollowUpResult(toFollowUp(innerRequest));
                callback.onResponse(result);
            }
        };
    }

    /**
     * Any method outside the five cases maps to GET. A null method throws NullPointerException
     * from the enum switch.
     */
    private Request.Method toMethod(HttpRequest.HttpMethod method) {
        switch (method) {
            case POST:
                return Request.Method.POST;
            case GET:
                return Request.Method.GET;
            case HEAD:
                return Request.Method.HEAD;
            case PUT:
                return Request.Method.PUT;
            case DELETE:
                return Request.Method.DELETE;
            default:
                return Request.Method.GET;
        }
    }

    /**
     * The converter is chosen by parser kind. A ResponseParser also gets a string-based parse and
     * its own success test. A ValidatingByteParser supplies its own success test. Any other parser
     * counts any non-null result as success, and a null parser gives null.
     */
    private <T> IResponseConvert<T> toConverter(final ByteParser<T> parser) {
        if (parser == null) {
            return null;
        }
        if (parser instanceof ResponseParser) {
            return new TypedResponseConvert<T>() {

                @Override
                public T parse(String content, String headers) {
                    // Every failure leaves parse as an IOException: an IOException is rethrown as
                    // is, and anything else is wrapped. For example, a JSONException surfaces as
                    // an IOException whose cause is that JSONException.
                    try {
                        return (T) ((ResponseParser) parser).parse(content, headers);
                    } catch (Exception e) {
                        if (e instanceof IOException) {
                            throw sneakyThrow(e);
                        }
                        throw sneakyThrow(new IOException(e));
                    }
                }

                @Override
                public boolean isSuccessData(T data) {
                    return ((ResponseParser) parser).isSuccessData(data);
                }

                @Override
                public T convert(byte[] bytes, String headers) {
                    try {
                        return parser.parse(bytes, headers);
                    } catch (Exception e) {
                        if (e instanceof IOException) {
                            throw sneakyThrow(e);
                        }
                        throw sneakyThrow(new IOException(e));
                    }
                }

                // Rethrows a checked exception without declaring it
                private <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
                    // The cast to E is erased, so the original throwable is thrown unchanged
                    // without a checked declaration. The RuntimeException return type exists only
                    // so callers can write "throw".
                    throw (E) thrown;
                }
            };
        }
        if (parser instanceof ValidatingByteParser) {
            return new IResponseConvert<T>() {
                @Override
                public boolean isSuccessData(T data) {
                    return ((ValidatingByteParser) parser).isSuccessData(data);
                }

                @Override
                public T convert(byte[] bytes, String headers) {
                    return parser.parse(bytes, headers);
                }
            };
        }
        return new IResponseConvert<T>() {
            @Override
            public boolean isSuccessData(T data) {
                return data != null;
            }

            @Override
            public T convert(byte[] bytes, String headers) {
                return parser.parse(bytes, headers);
            }
        };
    }

    /**
     * Bridges ActivityObserver to the library's end-of-request callback, passing the per-request
     * info list through unchanged. A null observer gives null.
     */
    private RequestEndListener toPerformanceListener(final ActivityObserver listener) {
        if (listener != null) {
            return new RequestEndListener() {
                @Override
                public void onRequestEnd(List<HashMap<String, Object>> info) {
                    listener.onRequestEnd(info);
                }
            };
        }
        return null;
    }

    /**
     * NORMAL is both an explicit case and the fallback. A null priority throws
     * NullPointerException from the switch.
     */
    private Request.Priority toPriority(RequestPriority priority) {
        switch (priority) {
            case IMMEDIATE:
                return Request.Priority.IMMEDIATE;
            case HIGH:
                return Request.Priority.HIGH;
            case LOW:
                return Request.Priority.LOW;
            case NORMAL:
                return Request.Priority.NORMAL;
            default:
                return Request.Priority.NORMAL;
        }
    }

    /**
     * Every HttpRequest field is mapped, and null body, parser, resolver or observer inputs become
     * null builder entries. The optional flags below are applied only when they differ from the
     * builder's starting state.
     */
    private <T> Request<T> buildRequest(HttpRequest<T> request) {
        Request.Builder<T> builder = new Request.Builder<T>()
                .url(request.getUrl())
                .method(toMethod(request.getMethod()))
                .timeOut(request.getConnectTimeout(), request.getReadTimeout(), request.getWriteTimeout())
                .maxRetry(request.getMaxRetry())
                .setBody(toBody(request.getBody()))
                .setParams(request.getParams())
                .setHeaders(request.getHeaders())
                .parser(toConverter(request.getParser()))
                .retryOnSslError(request.isRetryOnSslError())
                .setDnsPolicy(toDnsPolicy(request.getDnsResolver()))
                .priority(toPriority(request.getPriority()))
                .addTraceId(request.getTraceId())
                .reqSn(request.getReqSn())
                .addNetSecIpPort(request.getNetSecIpPort())
                .setRequestPerformanceDataCallback(toPerformanceListener(request
                        .getPerformanceListener()));
        if (!request.isAutoAddParams()) {
            builder.disableAutoAddParams();
        }
        // Gateway mode 0 skips the gateway. Mode 1 passes true as the first argument, and any
        // other non-zero mode passes false; for example, mode 2 calls sendByGateway(false, true).
        if (request.getGatewayMode() != 0) {
            builder.sendByGateway(request.getGatewayMode() == 1, true);
        }
        if (request.isCallBackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        // The caller's tag is supplied at build time.
        return builder.build(request.getTag());
    }

    /**
     * Headers come from the cache entry's multi-value headers, so the result has null headers
     * whenever the response has no cache entry.
     */
    private <T> HttpResponse<T> toResult(Response<T> response) {
        return new HttpResponse.Builder<T>()
                .result(response.result)
                .statusCode(response.statusCode)
                .contentLength(response.contentLength)
                .error(response.error)
                .finalUrl(response.finalUrl)
                .headers(response.cacheEntry == null ? null : response.cacheEntry.multiHeaders)
                .build();
    }

    /**
     * Wraps raw bytes with a fixed content type of "application/x-www-form-urlencoded;
     * charset=UTF-8". Both setters ignore their input, so nothing can change the type or encoding
     * later.
     */
    private IBody toByteArrayBody(byte[] data) {
        return new IBody() {
            @Override
            public String getContentType() {
                return "application/x-www-form-urlencoded" + "; charset=" + getParamsEncoding();
            }

            @Override
            public void setContentType(String type) {

            }

            @Override
            public String getParamsEncoding() {
                return "UTF-8";
            }

            @Override
            public void setParamsEncoding(String encoding) {

            }

            @Override
            public RequestBody create() {
                return RequestBody.create(MediaType.parse(getContentType()), data);
            }
        };
    }

    /**
     * For each file entry, a File object is added as a file part; otherwise its in-memory bytes
     * are used, and entries with neither are skipped. Plain text params are added after all file
     * entries.
     */
    private IBody toPostFileBody(RequestParams params) {
        MultipartFormBody.Builder builder = new MultipartFormBody.Builder();
        if (params.getFiles() != null) {
            for (RequestParams.FileEntry f : params.getFiles()) {
                if (f.getFile() != null) {
                    builder.addFile(f.getKey(), f.getFileName(), f.getFile());
                } else if (f.getData() != null) {
                    builder.addBytes(f.getKey(), f.getFileName(), f.getData());
                }
            }
        }
        if (params.getParams() != null) {
            for (String key : params.getParams().keySet()) {
                builder.addParam(key, params.getParams().get(key));
            }
        }
        return builder.build();
    }

    /**
     * Signals deliverStart on the request's performance listener when one is set; the returned
     * value is what callbacks store as the follow-up result.
     */
    private FollowUpInfo toFollowUp(Request request) {
        if (request.getPerformanceListener() != null) {
            request.getPerformanceListener().deliverStart();
        }
        return null;
    }

    /**
     * Blocks until the library request finishes. Follow-up info is copied only after completion,
     * so it reflects the finished request.
     */
    @Override
    public <T> HttpResponse<T> execute(HttpRequest<T> request) {
        Request<T> nr = buildRequest(request);
        Response<T> result = nr.execute();
        request.setFollowUpInfo(nr.getFollowUpInfo());
        return toResult(result);
    }

    @Override
    public <T> void enqueue(HttpRequest<T> request) {
        Request<T> nr = buildRequest(request);
        // The library request is attached to the caller's HttpRequest before sending, so it is
        // already linked when the callback runs.
        request.attachRequest(nr);
        nr.sendRequest(toCallback(request, nr, request.getResultCallback()));
    }

}
