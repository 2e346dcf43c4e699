/*
 * Connects an ad web view's callbacks to an ad controller listener. The constructor registers the
 * view as its own callback receiver. loadAd stores the ad position and URL and loads the page. The
 * callbacks that do anything log a trace and pass the stored position and URL, or a string from
 * the page, on to the listener. loadAd has to run before any callback fires, or callbacks report
 * position 0 and a null URL. The calendar, picture, custom-close and position/size callbacks are
 * left empty.
 */
package ad.mraid.ui;

import android.content.Context;
import android.util.Log;

import com.iqiyi.video.adview.view.MraidView;

import adcontroller.AdControllerListener;
import app.playerlog.PlayerLogger;

import java.util.Map;

public class MraidAdView extends MraidView implements MraidView.MraidListener {
  private final AdControllerListener listener;
  private int mAdPosition;
  private String mAdUrl;

  public MraidAdView(Context context, AdControllerListener listener) {
    super(context);
    // The view is its own callback receiver, so every override below runs on this instance and
    // reads the fields that loadAd sets.
    super.setMraidListener(this);
    this.listener = listener;
  }

  /**
   * The position and URL are stored before loading so that callbacks fired by the page already see
   * them.
   */
  public void loadAd(int adPosition, String adUrl) {
    this.mAdPosition = adPosition;
    this.mAdUrl = adUrl;
    loadUrl(adUrl);
  }

  /**
   * Ignores three known failures that occur when the device has no usable WebView. It matches on
   * the full stack-trace text, so a matching cause nested inside a wrapper exception also counts.
   */
  @Override public void setOverScrollMode(int overScrollMode) {
    try {
      super.setOverScrollMode(overScrollMode);
    } catch (Throwable e) {
      // 设备缺少可用的 WebView 时忽略该异常
      String message = Log.getStackTraceString(e);
      if (message.contains("android.content.pm.PackageManager$NameNotFoundException")) {
        e.printStackTrace();
      } else if (message.contains("java.lang.RuntimeException: Cannot load WebView")) {
        e.printStackTrace();
      } else if (message.contains(
          "android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
        e.printStackTrace();
      } else {
        // Any other throwable is rethrown unchanged. The try body throws no checked exception, so
        // rethrowing the caught Throwable compiles without a throws clause.
        throw e;
      }
    }
  }

  @Override
  public void open(String s) {
    PlayerLogger.traceArgs(
        "PLAY_SDK_AD_ROLL_MRAID",
        "{QYMraidView}",
        " open");
    listener.reportAdEvent(mAdPosition,mAdUrl);
    // Tracks the URL handed over by the page, not the stored ad URL, together with the stored
    // position.
    listener.trackAdUrl(s, mAdPosition);
  }

  @Override
  public void createCalendarEvent(Map<String, String> map) {

  }

  @Override
  public void useCustomClose(boolean b) {

  }

  @Override
  public void close() {
    // Closing only reports the position through setAdProgress; nothing here hides or removes the
    // view.
    listener.setAdProgress(mAdPosition);
  }

  @Override
  public void storePicture(String s) {

  }

  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  public void showVideo(String s) {
    PlayerLogger.traceArgs(
        "PLAY_SDK_AD_ROLL_MRAID",
        "{QYMraidView}",
        " showVideo");
    listener.reportAdEvent(mAdPosition,mAdUrl);
  }

  @Override
  public void onFailure(MraidView mraidView) {
    PlayerLogger.traceArgs(
        "PLAY_SDK_AD_ROLL_MRAID",
        "{QYMraidView}",
        " onFailure");
    listener.reportAdState(mAdPosition,mAdUrl);
  }

  @Override
  public void getCurrentPosition() {

  }

  @Override
  public void getDefaultPosition() {

  }

  @Override
  public void getMaxSize() {
  }

  @Override
  public void getScreenSize() {
  }

  @Override
  public void expand(String s, int width, int height, boolean useCustomClose, boolean isModal) {
    PlayerLogger.traceArgs(
        "PLAY_SDK_AD_ROLL_MRAID",
        "{QYMraidView}",
        " expand");
    listener.reportAdEvent(mAdPosition,mAdUrl);
  }

  @Override
  public void onReady(MraidView mraidView) {
    PlayerLogger.traceArgs(
        "PLAY_SDK_AD_ROLL_MRAID",
        "{QYMraidView}",
        " onReady");
    listener.reportAdError(mAdPosition,mAdUrl);
  }

  @Override
  public void send(String s) {
    PlayerLogger.traceArgs(
        "PLAY_SDK_AD_ROLL_MRAID",
        "{QYMraidView}",
        " send ",s);
    // A null message is ignored. Only the exact, case-sensitive strings "click", "replay" and
    // "end" trigger a listener call; any other message is only logged.
    if (null != s) {
      if (s.equals("click")) {
        listener.reportAdEvent(mAdPosition, mAdUrl);
      } else if (s.equals("replay")) {
        listener.onAdStart();
      } else if(s.equals("end")) {
        listener.hideAdViews();
      }
    }
  }
}
