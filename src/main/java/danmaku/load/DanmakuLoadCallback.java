/*
 * Reports a part's load: parsed list, or failure.
 */
package danmaku.load;

import danmaku.model.DanmakuList;

public interface DanmakuLoadCallback {
  void onLoaded(DanmakuList danmakus);

  void onFail();
}
