/*
 * Hooks the fetch handlers consult: part duration, retry limit (getPartCount), loading a part into
 * a parser, and no-op part callbacks. Cache, preload and prefetch are off by default.
 */
package danmaku.load;

import danmaku.model.DanmakuList;

public abstract class DanmakuConfig {

  public boolean isCacheEnabled() {
    return false;
  }

  public void onPartLoaded(DanmakuPart part, DanmakuList danmakus) {
  }

  public void onPartStarted(DanmakuPart part) {
  }

  public void onPartChanged(int part, boolean refresh) {
  }

  public abstract int getPartDuration();

  public abstract int getPartCount();

  public int getPrefetchCount() {
    return 0;
  }

  public boolean isPreloadEnabled() {
    return false;
  }

  public abstract void loadPart(DanmakuPart part, DanmakuStreamParser parser);
}
