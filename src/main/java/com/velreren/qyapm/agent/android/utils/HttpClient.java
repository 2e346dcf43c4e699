/*
 * Sends HTTP requests with HttpURLConnection through one shared instance created in a static
 * initializer. Every public send method ends in sendRequest, which expects its arguments in the
 * order url, method, body, headers and returns the response code, or -1 after any exception. The
 * async variants run it inside an AsyncTask and can report the code to an iHttpCallBack, while
 * sendSyncRequest runs it on the caller's thread. For https URLs it installs a socket factory and
 * hostname verifier that hand every check to the platform defaults.
 */
package com.velreren.qyapm.agent.android.utils;

import android.os.AsyncTask;

import com.velreren.qyapm.agent.android.log.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClient {
    private static final String TAG = "HttpClient";

    private static HttpClient instance;
    private static Object lock = new Object();

    private void init() {
    }

    private int sendRequest(Object... extras) {
        HttpURLConnection connection = null;
        try {
            // extras is positional: index 0 is the URL, 1 the method, 2 the body string and 3 a
            // header map, matching the execute calls and sendSyncRequest.
            connection = (HttpURLConnection) new URL((String) extras[0]).openConnection();
            if (((String) extras[0]).startsWith("https:")) {
                // A fresh TLS context is built for each request; its trust manager wraps the
                // platform default trust store.
                TrustManager tm[] = {new MyX509TrustManager()};
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tm, new java.security.SecureRandom());
                SSLSocketFactory ssf = sslContext.getSocketFactory();
                ((HttpsURLConnection) connection).setHostnameVerifier(new MyHostnameVerifier());
                ((HttpsURLConnection) connection).setSSLSocketFactory(ssf);
            }

            String method = (String) extras[1];
            // A null method falls back to GET; a body given with GET is still written, and
            // HttpURLConnection then typically switches the request to POST.
            connection.setRequestMethod(method == null ? "GET" : method);

            // Caller headers are set before the body block, so the User-Agent, Content-Type and
            // Content-Length set there replace any caller values for those names.
            HashMap<String, String> headers = (HashMap<String, String>) extras[3];
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            String data = (String) extras[2];
            if (data != null) {
                // The body is sent as UTF-8, and Content-Length counts bytes rather than
                // characters, so "é" adds 2.
                byte[] bytes = data.getBytes("UTF-8");
                if (bytes != null) {
                    connection.setRequestProperty("User-Agent", "HttpURLConnection");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.getOutputStream().write(bytes);
                    // Reading the input stream completes the exchange after the body is written; a
                    // 4xx or 5xx reply throws here, so a POST that gets an error status returns
                    // -1, not that code.
                    connection.getInputStream();
                }
            }
            // Without a body this call is what actually sends the request.
            return connection.getResponseCode();
        } catch (Exception e) {
            Logger.d(TAG, "sendAsyncRequest():" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, so the connection is released before the code
                // or -1 is returned.
                connection.disconnect();
            }
        }
        return -1;
    }

    public void sendASyncPostRequest(String url, String data, HashMap<String, String> headers) {
        sendASyncRequest(url, "POST", data, headers);
    }

    public void sendASyncPostRequestWithCallBack(String url, String data, HashMap<String, String> headers, final iHttpCallBack callback) {
        sendASyncRequestWithCallBack(url, "POST", data, headers, callback);
    }

    public void sendASyncRequest(String url, String method, String data, HashMap<String, String> headers) {
        if (url == null) {
            return;
        }
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... extras) {
                // The response code is discarded; use the callback variant to observe it.
                int res = sendRequest(extras);
                return null;
            }
        }.execute(url, method, data, headers);
    }

    public void sendASyncRequestWithCallBack(String url, String method, String data, HashMap<String, String> headers, final iHttpCallBack callback) {
        if (url == null) {
            return;
        }
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... extras) {
                final int res = sendRequest(extras);
                if (callback != null) {
                    // Runs on the AsyncTask background thread, not the main thread, so UI work in
                    // the callback must be posted back by the caller.
                    callback.callback(res);
                }
                return null;
            }
        }.execute(url, method, data, headers);
    }

    public void sendSyncRequest(String url, String method, String data, HashMap<String, String> headers) {
        // Blocks the calling thread for the full network round trip, so it must not be used on the
        // Android main thread.
        sendRequest(url, method, data, headers);
    }

    /**
     * instance is already set by the static block; the lock only serialises the call to init,
     * whose body is empty.
     */
    public static HttpClient getInstance() {
        synchronized (lock) {
            if (instance != null) {
                instance.init();
            }
        }
        return instance;
    }

    private long getConnRequestSize(String url, HttpURLConnection connection, final int data_len) {
        long size = 0;
        size += connection.getRequestMethod().length() + 1 + url.length();
        for (Map.Entry<String, List<String>> entry : connection.getRequestProperties().entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            final List<String> list = entry.getValue();
            if (list == null) {
                continue;
            }
            for (String value : list) {
                if (value == null) {
                    continue;
                }
                size += entry.getKey().length() + value.length() + 3;
            }
        }
        size += data_len;
        return size;
    }

    static {
        instance = new HttpClient();
    }

    public static interface iHttpCallBack {
        public void callback(int res_code);
    }

    // Delegates to the platform's default trust manager
    static class MyX509TrustManager implements X509TrustManager {
        private final X509TrustManager defaultTrustManager;

        /**
         * Takes the first X509TrustManager from a factory initialised with a null KeyStore, which
         * loads the system trust store, and throws NoSuchAlgorithmException if the factory offers
         * none.
         */
        public MyX509TrustManager() throws GeneralSecurityException {
            super();
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new NoSuchAlgorithmException("No X509TrustManager available");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    // Delegates to the platform's default hostname verifier
    static class MyHostnameVerifier implements HostnameVerifier {
        public MyHostnameVerifier() {
            super();
        }

        @Override
        public boolean verify(String host, SSLSession sess) {
            // The default verifier is read on each call, so a later change to it made through
            // setDefaultHostnameVerifier takes effect here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sess);
        }
    }
}
