package org.velreren.speaker.storage.util;

import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Sends report requests.
 */
public class HttpUtils {

    private HttpUtils() {
    }

    /** A GET to the address on the calling thread; the response is not read. */
    public static int sendDataByGet(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection.getResponseCode();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
