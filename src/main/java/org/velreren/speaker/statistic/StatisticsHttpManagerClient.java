/*
 * Implements the statistics module's network client on the app's Request builder. GET and POST
 * both run synchronously with the same computed timeout, no auto-added parameters and one retry.
 * Each call wraps the status code and string body in the module's response type.
 */
package org.velreren.speaker.statistic;

import androidx.annotation.NonNull;

import com.iqiyi.qystatistics.network.INetworkClient;
import com.iqiyi.qystatistics.network.NetworkResponse;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.Response;

/**
 * 统计模块NetworkClient实现
 */
public class StatisticsHttpManagerClient implements INetworkClient {
    public static final String INIT_LOGIN_TIMEOUT = "INIT_LOGIN_TIMEOUT";
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    /**
     * Converts a stored seconds value to milliseconds. Values outside 5 to 60 reset to 5, and the
     * result is raised to at least 15000. For example, 30 gives 30000, 10 gives 10000 raised to
     * 15000, and 90 becomes 5, then 5000, then 15000.
     */
    private int getTimeOut() {
        int value = SharedPreferencesFactory.get(QyContext.sAppContext, INIT_LOGIN_TIMEOUT, 5);
        //单位是秒
        if (value > 60 || value < 5) {
            value = 5;
        }
        value = value * 1000;
        if (value < DEFAULT_TIMEOUT) {
            value = DEFAULT_TIMEOUT;
        }
        return value;
    }

    @Override
    @NonNull
    public NetworkResponse sendGet(String url) {
        int time = getTimeOut();
        @SuppressWarnings("unchecked")
        Response<String> rep = new Request.Builder<String>().disableAutoAddParams().url(url)
                .timeOut(time, time, time)
                .maxRetry(1).build(String.class).execute();

        return new NetworkResponse(rep.statusCode, rep.result);
    }

    @Override
    @NonNull
    public NetworkResponse sendPost(String url, String data) {
        int time = getTimeOut();
        @SuppressWarnings("unchecked")
        Request<String> request = new Request.Builder<String>().method(Request.Method.POST)
                .disableAutoAddParams().url(url).timeOut(time, time, time)
                .maxRetry(1).build(String.class);
        // data is sent as the body of a URL-encoded form, so it must already be form-encoded; the
        // content type and the charset are passed separately.
        request.setBody("application/x-www-form-urlencoded; charset=", data, "utf-8");
        Response<String> rep = request.execute();

        return new NetworkResponse(rep.statusCode, rep.result);
    }
}
