/*
 * Forwards player business exceptions to ReportHelper under the "player" category. The
 * three-argument report sends the code and messages with trace. The retry overload builds
 * DefaultExceptionParams and reports them asynchronously.
 */
package adapter;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;

import org.velreren.android.bizexception.DefaultExceptionParams;

import app.report.ReportHelper;

public class PlayerBizExceptionReporter implements IPlayerBizException {

  @Override
  public void report(int code, String msg, String msgExtra) {
    ReportHelper.reportWithTrace(code, "player", msg, msgExtra, null);
  }

  @Override
  public void report(int retryCount, float percent, String msg, String msgExtra) {
    DefaultExceptionParams params = new DefaultExceptionParams();
    // percent is a fraction scaled to a limit out of 100; for example, 0.25 becomes 25 of 100. The
    // int cast truncates, so 0.999 becomes 99.
    params.setRetryCount(retryCount).setCategory("player").setName(msg)
        .setLimits((int) (100 * percent), 100)
        .setScene(msgExtra);
    ReportHelper.reportAsync(params);
  }
}
