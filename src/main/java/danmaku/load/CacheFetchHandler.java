/*
 * Extends the part-based fetch handler so that parts other than part 0 are stored in cachedParts
 * when loaded, rather than drawn at once. A stored part reaches the draw list only when a seek
 * lands on it as the current part, or on the next part close enough to start. After each fetch or
 * next-part step, a runnable posted 5 seconds later calls preloadParts. preloadParts fetches up to
 * getPrefetchCount parts beyond the start part. The base class's parts map decides readiness, and
 * this class's map holds lists waiting to be drawn.
 */
package danmaku.load;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.danmaku.cache.AppContext;
import app.danmaku2.Logger2;
import app.danmaku3.DanmakuPresenter;
import danmaku.model.DanmakuList;
import player.PlayerController;

/**
 * Keeps loaded parts aside and hands them to the draw list once playback reaches them.
 */
public class CacheFetchHandler extends DanmakuFetchHandler {
  /**
   * Keyed by part index; an entry is removed when addToDrawList hands it over, and all entries go
   * on clearCache.
   */
  protected Map<Integer, DanmakuList> cachedParts = new ConcurrentHashMap<Integer, DanmakuList>();

  public CacheFetchHandler(AppContext source, PlayerController player, DanmakuConfig config,
      DanmakuPresenter callback) {
    super(source, player, config, callback);
  }

  private boolean isCurrentPartReady(int part) {
    return isPartReady(part) && cachedParts.containsKey(part)
        && getPartIndex(player.getCurrentPosition()) == part;
  }

  /**
   * Example: part duration 300000 ms and part 3 give 600000 − position − 10000 ≤ 0, true once
   * position reaches 590000. getPartDuration is speed-scaled.
   */
  private boolean isPrefetchDue(int part) {
    return isPartReady(part) && cachedParts.containsKey(part)
        && (part - 1) * (getPartDuration()) - player.getCurrentPosition() - 10000L
        <= 0;
  }

  @Override
  public void onSeek(Long position) {
    int part = getPartIndex(position);
    int preloadPart = part + 1;

    // A cached current part is preferred over a cached next part; only when neither applies does
    // the base seek logic run and possibly fetch.
    if (isCurrentPartReady(part)) {
      addToDrawList(part);
    } else if (isPrefetchDue(preloadPart)) {
      addToDrawList(preloadPart);
    } else {
      super.onSeek(position);
    }
  }

  @Override
  public void clearCache() {
    super.clearCache();
    cachedParts.clear();
    Logger2.logDebug("[danmaku][load]", "DanmakuCacheFetchHandler clearCache");

  }

  @Override
  public void fetchDanmakus(boolean showNow, final Long position) {
    // The part is taken from the player's position, not the position argument. A part that is
    // already loaded only re-arms the next-part timer.
    int currentPart = getPartIndex(player.getCurrentPosition());
    if (!isPartReady(currentPart)) {
      super.fetchDanmakus(showNow, position);
    } else {
      scheduleNextFetch();
    }
    // position may be null here; preloadParts then falls back to the player's current position.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        preloadParts(position);
      }
    }, 5000L);
  }

  @Override
  public void addDanmakus(int part, DanmakuList danmakus) {
    // Part 0 goes to the draw list at once, and every non-null list, part 0 included, is also
    // stored in cachedParts.
    if (part == 0) {
      super.addDanmakus(part, danmakus);
    }
    if (danmakus != null) {
      cachedParts.put(part, danmakus);
    }
    Logger2.logDebug("[danmaku][load]", "add danmakus to cache list;part:%d", part);
  }

  /**
   * The entry is removed after handing it over, so this path draws each stored list at most once.
   */
  private void addToDrawList(int part) {
    DanmakuList subs = cachedParts.get(part);
    if (subs != null) {
      super.addDanmakus(part, subs);
      cachedParts.remove(part);
      Logger2.logDebug("[danmaku][load]", "addDanmakusToDrawList:%d", part);
    }
  }

  @Override
  protected void fetchNextPart() {
    // When the next part is already loaded, no fetch runs, but message 1 is re-posted one part
    // duration later while parts remain. The second argument of onPartChanged tells config which
    // case applied.
    int nextPart = getPartIndex(player.getCurrentPosition()) + 1;
    int totalPartSize = getPartIndex(player.getDuration());
    if (!isPartReady(nextPart)) {
      super.fetchNextPart();
      config.onPartChanged(nextPart, false);
    } else {
      if (nextPart < totalPartSize) {
        sendEmptyMessageDelayed(1, getPartDuration());
      }
      config.onPartChanged(nextPart, true);
    }
    postDelayed(new Runnable() {
      @Override
      public void run() {
        preloadParts(player.getCurrentPosition());
      }
    }, 5000L);
  }

  /**
   * Only the loaded flag counts, so a part that is loading or failed is not ready.
   */
  protected boolean isPartReady(int part) {
    DanmakuPart state = parts.get(part);
    if (state == null) {
      return false;
    }
    if (!state.loaded) {
      return false;
    }
    return true;
  }

  /**
   * Example: prefetch count 2, start part 3, last part 10 tries parts 4 and 5. Parts past the last
   * one, or already loaded or loading, are skipped. With the default count 0 the loop does not
   * run.
   */
  public void preloadParts(Long position) {
    if (config == null) {
      return;
    }
    Long startPsn = position == null ? player.getCurrentPosition() : position;
    int preloadCount = config.getPrefetchCount();
    int startPart = getPartIndex(startPsn);
    int endPart = getPartIndex(player.getDuration());
    int preloadStart = startPart + 1;
    int preloadEnd = startPart + preloadCount;
    for (int p = preloadStart; p <= preloadEnd; p++) {
      if ((p > endPart) || !needsFetch(p)) {
        continue;
      }
      fetchPart(p, false);
    }
  }

}
