package danmaku.load;

/**
 * Drives part loading from player events. In DanmakuFetchHandler a null position means the current
 * position.
 */
public interface DanmakuController {

  /**
   * 响应跳转
   */
  void onSeek(Long position);

  /*clean cache*/
  void clearCache();

  /*set danmaku play speed*/
  void setSpeed(float speed);

  void cancel();

  void fetchDanmakus(boolean showNow, Long position);

  boolean shouldFetch(Long position);
}
