/*
 * Sends a form-encoded POST through the platform request builder and wraps the status code and
 * body text in a NetworkResponse2. One timeout value is used for all three timeout phases, and the
 * request allows at most one retry.
 */
package app.platform;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.Response;

import app.network2.FormPoster;
import app.network2.NetworkResponse2;

public class HttpFormPoster implements FormPoster {

  @Override public NetworkResponse2 postForm(String url, String body) {
    int timeout = getInitLoginTimeout();
    Request<String> request = new Request.Builder<String>()
            .method(Request.Method.POST)
            .disableAutoAddParams()
            .url(url)
            .timeOut(timeout, timeout, timeout)
            .maxRetry(1)
            .build(String.class);
    request.setBody("application/x-www-form-urlencoded; charset=", body, "utf-8");

    Response<String> response = request.execute();

    return new NetworkResponse2(response.statusCode, response.result);
  }

  /**
   * The stored setting is read as seconds. Values outside 5..60 fall back to 5, and after
   * multiplying by 1000 anything under 15000 is raised to 15000. For example, 10 gives 15000 ms,
   * 30 gives 30000 ms, and 70 becomes 5 and then 15000 ms.
   */
  private int getInitLoginTimeout() {
    int timeout = SharedPreferencesFactory.get(QyContext.getAppContext(), "INIT_LOGIN_TIMEOUT", 5);
    if (timeout > 60 || timeout < 5) {
      timeout = 5;
    }
    timeout *= 1000;
    if (timeout < 15000) {
      timeout = 15000;
    }
    return timeout;
  }

}
