/*
 * An OkHttp interceptor that lets the request proceed, then swaps a Brotli- or gzip-encoded
 * response body for one that decompresses as it is read; other responses pass through unchanged.
 */
package net.torvotec;

import org.brotli.dec.BrotliInputStream;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

public class DecompressInterceptor implements Interceptor {

    private Response decodeResponse(Response originalResponse) throws IOException {
        String encoding = originalResponse.header("Content-Encoding");
        if (null != encoding){

            ResponseBody origBody = originalResponse.body();

            BufferedSource source;
            // Only the exact values br and gzip are decoded, each by wrapping the raw body source
            // so bytes inflate lazily as the caller reads them.
            if ("br".equals(encoding)) {
                BrotliInputStream brotliInput = new BrotliInputStream(origBody.source().inputStream());
                source = Okio.buffer(Okio.source(brotliInput));
            } else if ("gzip".equals(encoding)) {
                GzipSource gzipSource = new GzipSource(origBody.source());
                source = Okio.buffer(gzipSource);
            } else {
                return originalResponse;
            }

            // Both headers describe the compressed bytes, so they are dropped; the new body keeps
            // the content type and uses -1 for an unknown length.
            return originalResponse.newBuilder()
                    .removeHeader("Content-Encoding")
                    .removeHeader("Content-Length")
                    .body(ResponseBody.create(origBody.contentType(), -1, source))
                    .build();
        }
        return originalResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return decodeResponse(response);
    }
}
