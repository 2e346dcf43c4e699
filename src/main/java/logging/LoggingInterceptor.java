/*
 * OkHttp interceptor that logs one text block per call: route, request line and headers, then
 * response status, headers and elapsed time. The block is built only when verbose logging is
 * enabled for NetDebugConfig.TAG; otherwise the request just passes through with no formatting
 * work. Bodies are never read; markers only say whether a body is missing or content-encoded. A
 * failed call is logged with its stack trace and the exception is rethrown unchanged.
 */
package logging;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.http.HttpHeaders;
import org.velreren.net.NetDebugConfig;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Checked once per call so the request and response halves agree on whether sb is being
        // filled.
        boolean IS_ENABLE_LOG = Log.isLoggable(NetDebugConfig.TAG, Log.VERBOSE);
        StringBuilder sb = new StringBuilder();
        if (IS_ENABLE_LOG) {
           /* Only when log are enable, format the strings */
            sb.ensureCapacity(512);

            Connection connection = chain.connection();
            // Application interceptors get a null connection, and the request line then falls back
            // to HTTP_1_1.
            Protocol protocol = (connection != null ? connection.protocol() : Protocol.HTTP_1_1);

            if (connection != null) {
                Route route = connection.route();
                sb.append("\n");
                sb.append("Route=(address:");
                sb.append(route.address().url());
                sb.append(", proxy:");
                sb.append(route.proxy());
                sb.append(", inetSocketAddress:");
                sb.append(route.socketAddress());
                sb.append(')');
            }

            sb.append("\n");
            sb.append("---> ")
                    .append(request.method())
                    .append(' ')
                    .append(request.url())
                    .append(' ')
                    .append(protocol)
                    .append('\n');


            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;

            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    sb.append("Content-Type: " + requestBody.contentType());
                    sb.append('\n');
                }
                // contentLength() returns -1 when the length is unknown, as for streamed bodies,
                // so that case is left out.
                if (requestBody.contentLength() != -1) {
                    sb.append("Content-Length: " + requestBody.contentLength());
                    sb.append('\n');
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged
                // above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    sb.append(name).append(": ").append(headers.value(i)).append('\n');
                }
            }
            sb.append("---> END ")
                    .append(request.method());
            // Checks the request's own headers; Content-Encoding: gzip, for example, adds the
            // marker.
            if (hasRequestBody && hasEncodedContent(request.headers())) {
                sb.append(" (encoded body)");
            }
            sb.append("\n\n");

        }


        // Times only chain.proceed, that is the rest of the chain and the network, not the
        // formatting above.
        long startNs = System.nanoTime();
        Response response;
        try {

            response = chain.proceed(request);

        } catch (Throwable th) {
            // Throwable is caught so that errors as well as IOExceptions are logged, after the
            // request part already in sb, before being rethrown.
            if (IS_ENABLE_LOG) {
                sb.append("<--- HTTP FAILED WITH EXCEPTION: \n");
                sb.append(stackTraceToString(th));
                NetDebugConfig.log("%s", sb.toString());
            }
            throw th;
        }
        long tookNs = System.nanoTime() - startNs;
        long tookMs = TimeUnit.NANOSECONDS.toMillis(tookNs);

        if (response == null) {
            if (IS_ENABLE_LOG) {
                sb.append("<--- HTTP RESPONSE EXCEPTION, NULL VALUE\n");
                NetDebugConfig.log("%s", sb.toString());
            }
            return response;
        }

        if (IS_ENABLE_LOG) {
            Protocol protocol = response.protocol();
            sb.append("<--- ")
                    .append(response.code())
                    .append(' ').append(response.message())
                    .append(' ').append(response.request().url())
                    .append(' ').append(protocol)
                    .append(" (").append(tookMs).append("ms")
                    .append(")\n");

            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                sb.append(headers.name(i)).append(": ").append(headers.value(i)).append('\n');
            }

            sb.append("<--- END HTTP");
            // Markers are tested in order: a null body, then HttpHeaders.hasBody, which is false
            // for HEAD responses and 204 or 304 status, then a non-identity Content-Encoding.
            if (response.body() == null) {
                sb.append(" (response body is null)");
            } else if (!HttpHeaders.hasBody(response)) {
                sb.append(" (method no response body)");
            } else if (hasEncodedContent(response.headers())) {
                sb.append(" (encoded response body)");
            }
            sb.append('\n');

            NetDebugConfig.log("%s", sb.toString());
        }

        return response;

    }

    /**
     * True for any Content-Encoding except identity, compared ignoring case; a missing header
     * counts as not encoded.
     */
    private boolean hasEncodedContent(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Renders the full trace, causes included, into a string; the PrintWriter is closed even if
     * printing throws.
     */
    private String stackTraceToString(Throwable exception) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            exception.printStackTrace(printWriter);
            return writer.toString();
        } finally {
            printWriter.close();
        }
    }
}
