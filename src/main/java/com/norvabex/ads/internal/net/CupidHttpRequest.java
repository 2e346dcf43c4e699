package com.norvabex.ads.internal.net;

import android.os.AsyncTask;
import android.os.Build;

import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Provides asynchronous task to send restful http request.
 *
 */
public class CupidHttpRequest extends AsyncTask<String, Void, Void> {

    public static final String RESPONSE_DATA = "responseData";
    public static final String RETRIED_TIMES = "retriedTimes";
    public static final String DURATION = "duration";
    public static final String AD_TYPE = "adType";

    public final static int HTTP_SEND_SUCCESS = 0;
    public final static int HTTP_SEND_TIMEOUT = 1;
    public final static int HTTP_SEND_HTTPERR = 2;
    public final static int HTTP_SEND_PARAMERR = 3;

    /**
     * The defaults apply when no timeout list is given. A timeout of exactly 7000 is also what
     * allows the https fallback in HttpRetry.
     */
    private int timeout = 7000;
    private int retryCount = 2;
    private int retriedTimes = 0;
    private int adType;
    private String url;

    private IHttpCallback callback;
    private List<Integer> reqTimeouts;

    /**
     * Constructs instance with ad type, a list of ad request timeout value
     * list size is decided by the retry times and timeout value.
     * and a http request callback instance to transmit result.
     *
     * @param adType a ad type value.
     * @param reqTimeouts a ad request timeout array.
     * @param callback a http request and result listener.
     */
    public CupidHttpRequest(int adType, List<Integer> reqTimeouts, IHttpCallback callback) {
        this.callback = callback;

        this.adType = adType;
        // The list sets both the number of attempts and the first timeout. For [3000, 5000],
        // retryCount is 2 and the first send waits 3000 ms. A null or empty list keeps 7000 ms and
        // 2 attempts.
        if (reqTimeouts != null) {
            this.reqTimeouts = reqTimeouts;
            if (reqTimeouts.size() > 0) {
                this.retryCount = reqTimeouts.size();
                this.timeout = reqTimeouts.get(0);
            }
        }
    }

    /**
     * Requests with retry if failed.
     *
     * @param uri a uri instance to send request.
     * @param duration the request process duration.
     * @param responseData the http response data.
     * @param responseCode the http request response code.
     */
    private void HttpRetry(URI uri, int duration, String responseData, int responseCode) {
        // send has already counted the failed attempt, so retriedTimes is the index of the next
        // timeout. It is always below retryCount, the list size, so get stays in range. For [3000,
        // 5000], the second send uses 5000; after it fails, 2 equals 2 but the timeout is not
        // 7000, so the failure is reported.
        if (retriedTimes < this.retryCount) {
            if (this.reqTimeouts != null && this.reqTimeouts.size() > 0) {
                this.timeout = this.reqTimeouts.get(retriedTimes);
            }

            Logger.d("HttpRetry(): retriesTimes: " + retriedTimes + ", url: " + url);

            send(uri);
        }
        else if (retriedTimes == this.retryCount && this.timeout == 7000) {
            try {
                // This rewrites every "http:" in the url and updates the field, so later messages
                // show the new url. An https url is resent unchanged.
                url = url.replace("http:", "https:");
                uri = new URI(url);

                Logger.d("HttpRetry(): retriesTimes: " + retriedTimes + ", url: " + url);

                send(uri);
            } catch (Exception e) {
                responseData = "url: " + url + ",msg: " + responseData;
                callback.ResponseCallback(generateHttpResult(duration, responseData), HTTP_SEND_PARAMERR);
            }
        }
        else {
            // Only the last attempt's duration, data and code are reported.
            callback.ResponseCallback(generateHttpResult(duration, responseData), responseCode);
        }
    }

    /**
     * Generates http response result.
     *
     * @param duration the request process duration.
     * @param responseData the http response data.
     * @return The result of http response result.
     */
    private Map<String, Object> generateHttpResult(int duration, String responseData) {
        Logger.d("generateHttpResult(): http duration: " + duration);

        Map<String, Object> result = new HashMap<String, Object>();
        // This counts every send, including the first, so 1 means no retry happened.
        result.put(RETRIED_TIMES, retriedTimes);
        result.put(DURATION, duration);
        result.put(RESPONSE_DATA, responseData);
        result.put(AD_TYPE, adType);

        return result;
    }

    /**
     * Gets response data from http response.
     *
     * @param response the http response data.
     * @return Response string.
     */
    private String getResponseData(HttpResponse response) throws IOException {
        if (response == null) {
            return "";
        }

        // Lines are joined with '\n', so a non-empty body always ends with a newline. The platform
        // default charset is used to read it.
        InputStream in = response.getEntity().getContent();
        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * Sends http request with GET method and reports the result to the callback.
     *
     * @param uri the request uri.
     */
    private void send(URI uri) {
        int duration = 0;
        // Counted before the attempt, so the counter already includes the request being made.
        ++retriedTimes;

        // A timeout outside 0 to 10000 ms becomes 5000, for example 12000 becomes 5000. A timeout
        // changed this way no longer matches the 7000 fallback check.
        if (timeout < 0 || timeout > 10000){
            timeout = 5000;
        }

        HttpParams httpParameters = new BasicHttpParams();
        // Redirects are not followed, so a 3xx reply is retried as an HTTP error.
        HttpClientParams.setRedirecting(httpParameters, false);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        // The same value bounds both connecting and reading, so one attempt can take about twice
        // the timeout.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setTcpNoDelay(httpParameters, false);

        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        try {
            HttpGet httpget = new HttpGet(uri);
            httpget.setHeader("Host", uri.getHost());
            httpget.setHeader("User-Agent", Build.MODEL);

            Date date = new Date();
            long millis = date.getTime();

            // execute http get request
            HttpResponse httpResponse = httpclient.execute(httpget);

            date = new Date();
            // Measured only when execute returns. Exception paths report a duration of 0.
            duration = (int)(date.getTime() - millis);

            // get status code
            int responseCode = httpResponse.getStatusLine().getStatusCode();

            // Only 200 counts as success. A 200 with an empty body is retried as a parameter
            // error.
            if (responseCode == 200) {
                // get response data
                String responseData = getResponseData(httpResponse);
                if(CupidUtils.isValidStr(responseData)) {
                    callback.ResponseCallback(generateHttpResult(duration, responseData), HTTP_SEND_SUCCESS);
                } else {
                    responseData = "httpCode: " + responseCode + ", response is null：" + url;
                    HttpRetry(uri, duration, responseData, HTTP_SEND_PARAMERR);
                }
            } else {
                String responseData = "httpCode: " + responseCode + ", url: " + url;
                HttpRetry(uri, duration, responseData, HTTP_SEND_HTTPERR);
            }
        } catch (ConnectTimeoutException ex) {
            String responseExData = "ConnectTimeout: " + ex.getMessage();
            HttpRetry(uri, duration, responseExData, HTTP_SEND_TIMEOUT);
        } catch (SocketTimeoutException ex) {
            String responseExData = "SocketTimeout: " + ex.getMessage();
            HttpRetry(uri, duration, responseExData, HTTP_SEND_TIMEOUT);
        } catch (AssertionError error) {
            String respnseErrorData = "AssertionError: " + error.toString();
            HttpRetry(uri, duration, respnseErrorData, HTTP_SEND_PARAMERR);
        } catch (Exception ex) {
            String responseExData = "Exception: " + ex.toString();
            HttpRetry(uri, duration, responseExData, HTTP_SEND_PARAMERR);
        }
    }

    /**
     * Sends a GET request to the url given as the first parameter.
     *
     * @param param the request url as its first element.
     * @return No result.
     */
    @Override
    protected Void doInBackground(String... param) {
        // Only the first parameter is used.
        url = param[0];
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            String responeseData = "URI exchange error: " + e.getMessage() + ", url: " + url;
            callback.ResponseCallback(generateHttpResult(0, responeseData), HTTP_SEND_PARAMERR);
            return null;
        }

        // A url without a scheme or authority has no host and is reported without sending.
        String host = uri.getHost();
        if (host == null) {
            String responeseData = "domain is null, url: " + url;
            callback.ResponseCallback(generateHttpResult(0,responeseData), HTTP_SEND_PARAMERR);
            return null;
        }

        send(uri);

        return null;
    }

    /**
     * Called from doInBackground, so results arrive on the background thread, not the UI thread.
     */
    public interface IHttpCallback {
        /**
         * Transmits a response result to the http request listener.
         *
         * @param response a response value such as error code, response data.
         * @param responseCode http request response code.
         */
        void ResponseCallback(Map<String, Object> response, int responseCode);
    }
}
