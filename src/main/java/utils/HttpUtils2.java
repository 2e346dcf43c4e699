/*
 * Blocking HttpURLConnection helpers that post JSON and return the body, post raw bytes and report
 * success, probe a URL with GET, and open a GET stream with optional retries. Each call builds its
 * own connection, and no state is shared. Most failures turn into "", false or null; only
 * openStream throws an IOException. On Android these calls must run off the main thread.
 */
package utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class HttpUtils2 {

	/**
	 * post请求
	 */
	public static String postJson(String url, String json) {

		try {
			URL mURL = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// Only a 20-second connect timeout is set for this request.
			connection.setConnectTimeout(20000);

			// 写入数据
			connection.getOutputStream().write(json.getBytes());
			// getOutputStream returns the same stream on each call, so this flush and the close
			// below act on the JSON just written.
			connection.getOutputStream().flush();
			connection.getOutputStream().close();
			byte[] buffur = new byte[8 * 1024];

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 获取数据
			int responseCode = connection.getResponseCode();
			BiLogger.logInfo("HttpUtils", "request App responseCode:" + responseCode);
			InputStream inputstream = null;
			// Only 200 reads the normal body; any other code, other 2xx included, reads the error
			// stream. If there is no error stream, reading fails and the catch returns "".
			if (responseCode == 200) {
				inputstream = new BufferedInputStream(connection.getInputStream());
			} else {
				inputstream = new BufferedInputStream(connection.getErrorStream());
			}

			int readlegth = 0;

			while ((readlegth = inputstream.read(buffur)) != -1) {
				baos.write(buffur, 0, readlegth);
				baos.flush();
			}
			connection.disconnect();

			// The body is decoded as UTF-8 whatever charset the server declares.
			return baos.toString("UTF-8");
		} catch (Throwable exception) {
			exception.printStackTrace();
			return "";
		}
	}

    /**
     * Returns true only for status 200. Any exception, or an OutOfMemoryError after a GC request,
     * leaves the result false. The response body is not read.
     */
    public static boolean postBytes(byte[] bytes, String url) {
        boolean bResult = false;
        try {
            URL realUrl = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();

            conn.setRequestProperty("content-type", "text/html");

            // 20 * 1000 = 20000 ms, applied to the connect phase only.
            final int TIME_OUT = 20 * 1000;
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(TIME_OUT);

            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            os.flush();
            os.close();

            int resCode = conn.getResponseCode();
            conn.disconnect();

            if (HttpURLConnection.HTTP_OK == resCode) {
                bResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            System.gc();
            System.runFinalization();
        }
        return bResult;
    }

    /**
     * A GET that reports true only for an exact 200. An exception or any other status gives false.
     */
    public static boolean isUrlReachable(String url) {
        boolean bResult = false;
        try {
            URL realUrl = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();

            conn.setRequestProperty("content-type", "text/html");

            final int TIME_OUT = 20 * 1000;
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(TIME_OUT);

            int resCode = conn.getResponseCode();
            conn.disconnect();

            if (HttpURLConnection.HTTP_OK == resCode) {
                bResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            System.gc();
            System.runFinalization();
        }
        return bResult;

    }
	/**
	 * Throws IOException on connection failure and returns null for any status other than 200. The
	 * caller owns the returned stream and must close it, and the connection is not disconnected
	 * here.
	 */
	public static InputStream openStream(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setDoInput(true);
		httpURLConnection.setRequestMethod("GET");

		// 设置请求的头
		httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		httpURLConnection.setRequestProperty("Charset", "UTF-8");
		// 设置请求的超时时间
		httpURLConnection.setConnectTimeout(20 * 1000);
		httpURLConnection.setReadTimeout(20 * 1000);

		if (httpURLConnection.getResponseCode() == 200) {

			return httpURLConnection.getInputStream();
		}

		return null;
	}
	
	/**
	 * Retries only when openStream throws; a non-200 status returns null at once. With retryTimes
	 * 3 there are at most three attempts and two random waits of 0 to 4999 ms. A retryTimes of
	 * zero or less returns null without any request.
	 */
	public static InputStream getWithRetry(String url, int retryTimes){
		int retry = 0;		
		while(retry < retryTimes){
			++retry;
			try {
				BiLogger.logInfo("HttpUtils", "第" + retry + "次请求开始");
				return openStream(url);
			} catch (Exception e) {
				if (BiLogger.isDebugEnabled()) {
					e.printStackTrace();
				}

				BiLogger.logError("HttpUtils", "sendMessageWithRetry()网络错误,错误代码 = " + e.getMessage());

				if (retry < retryTimes) {
					Random random = new Random();
					try {
						int delay = random.nextInt(5000);
						BiLogger.logInfo("HttpUtils", "第" + retry + "次请求失败," + delay + "ms后重新开始请求");
						Thread.sleep(delay);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} else {
					BiLogger.logInfo("HttpUtils", "请求全部失败");
				}
			} 
		}
		return null;
	}

}
