/*
 * Consumes a part's raw stream returning an int, or signals failure.
 */
package danmaku.load;

import java.io.InputStream;

public interface DanmakuStreamParser {

  int parse(InputStream is, boolean hasMore);

  void onFail();
}
