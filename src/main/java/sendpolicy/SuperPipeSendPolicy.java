/*
 * Send policy that retries on retryable network causes or server errors. It rewrites each
 * request's URL with a scheme chosen from host, and marks the request with a gateway-fallback
 * header. The client builder is left untouched apart from preparing the request. isDirectSend
 * always reports false.
 */
package sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;
import org.velreren.net.exception.ServerErrorException;

import netrequest.HttpRequestUtils;
import http.client.RetryPolicy;
import netutil.NetErrorChecker;

public class SuperPipeSendPolicy extends SendPolicy {

    private String host;

    public SuperPipeSendPolicy(RetryPolicy retryPolicy, String host) {
        super(retryPolicy, 0);
        this.host = host;
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        // ServerErrorException is checked both on the exception itself and on its cause.
        return NetErrorChecker.isRetryable(e.getCause()) || e instanceof ServerErrorException || e.getCause() instanceof ServerErrorException;
    }

    @Override
    public void configureClient(Request request, OkHttpClient.Builder builder) {
        // Only prepares the request; the builder is not changed.
        HttpRequestUtils.prepareRequest(request);
    }

    @Override
    public void configureRequest(Request request, okhttp3.Request.Builder builder) {
        request.addMarker("schedule system send policy");
        builder.url(buildUrl(request));
        builder.addHeader("gateway-fallback", "1");
    }

    @Override
    public boolean isDirectSend(Request request) {
        return false;
    }

    public String buildUrl(Request request) {
        String url = request.getUrl();
        boolean defHttp;
        if ("https".equals(host)) {
            defHttp = false;
        } else if ("http".equals(host)) {
            defHttp = true;
        } else {
            defHttp = !url.startsWith("https://");
            defHttp = url.startsWith("http://") || defHttp;
        }
        // Receives true exactly when https was chosen above.
        return HttpRequestUtils.buildUrl(request, !defHttp);
    }
}
