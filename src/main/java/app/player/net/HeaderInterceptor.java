/*
 * Prepares each outgoing request: it fills in stored headers and the qyid header only where
 * absent, appends common URL parameters when the request allows it, and finally switches three
 * listed plain-HTTP host prefixes to HTTPS while letting the retry policy fall back to HTTP.
 */
package app.player.net;

import android.content.Context;

import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.NetDebugConfig;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;

public class HeaderInterceptor implements IHttpInterceptor
{
    private final Context context;

    public HeaderInterceptor(Context context)
    {
        this.context = context;
    }

    @Override
    public void intercept(Request<?> request)
    {
        if (NetDebugConfig.isDebug) {
            NetDebugConfig.log("http-->intercept execute.");
        }
        addStoredHeaders(request);
        request.addHeaderIfNotExist("qyid", QyContext.getQiyiId(context));
        addCommonParams(request);
        reserved(request);
        // Runs last so the scheme switch applies to the URL already rebuilt with common
        // parameters.
        upgradeToHttps(request);
    }

    private void addCommonParams(Request<?> request)
    {
        //底层可控制是否自动添加
        if (request.autoAddSomeParam()) {
            String url = CommonParamsBuilder.buildUrl(context, request.getUrl(), 0);
            request.reBuildUrl(url);
        }

    }

    // No-op.
    private void reserved(Request<?> request)
    {
    }

    /**
     * Headers already set on the request are kept; stored values fill only missing names, and a
     * null map adds nothing.
     */
    private void addStoredHeaders(Request<?> request)
    {
        Map<String, String> headers = QyContextUtils.getRequestHeaders(context);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeaderIfNotExist(entry.getKey(), entry.getValue());
            }
        }
    }

    private void upgradeToHttps(Request<?> request)
    {
        final String url = request.getUrl();
        if (url.startsWith("http://iface.media.example") || url.startsWith("http://iface2.media.example") || url.startsWith("http://cards.media.example")) {
            request.reBuildUrl("https" + url.substring(4));
            if (NetDebugConfig.isDebug) {
                NetDebugConfig.log("switch url to https: " + request.getUrl());
            }
            request.addMarker("switch to https");
            request.getRetryPolicy().setSwitchedToHttps(true);
            request.getRetryPolicy().setFallbackToHttp(true);
        }
    }

}
