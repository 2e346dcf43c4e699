/*
 * Mutable record of one part's fetch: index, video ID, progress state, success flag, retry count
 * and bookkeeping flags. The fetch handlers read and write its public fields directly.
 */
package danmaku.load;

public class DanmakuPart {
  public int partIndex;
  /* 1: loading, 2: finished (success or failure) */
  public int state = 0;
  public String tvId;
  public long loadTime;

  /**
   * True only after a successful load for the matching video; state can be 2 with this false after
   * failure.
   */
  public boolean loaded;

  public int resultCode = 0;
  public int errorCode = -1;
  /*标记位，标记所需的弹幕分段有没有被用户发送过*/
  public boolean userSent = false;
  public String url;
  /**
   * Starts at 1 on the first fetch and is incremented by each retry.
   */
  public int retryTimes;
  public boolean hasMore;
  /**
   * Read only by isRetry; nothing in this class changes it.
   */
  private boolean retry = true;

  /**
   * Set once onPartStarted has fired for this part.
   */
  private boolean callbackDone = false;
  private boolean prefetched = false;
  private boolean enabled = true;

  public long startTime;
  public long endTime;

  public boolean isCallbackDone() {
    return callbackDone;
  }

  public void setCallbackDone(boolean callbackDone) {
    this.callbackDone = callbackDone;
  }

  public boolean isLoadDone() {
    return state == 2;
  }

  public boolean isLoading() {
    return state == 1;
  }

  public boolean isPrefetched() {
    return prefetched;
  }

  public boolean isRetry() {
    return retry;
  }

  public void setPrefetched(boolean prefetched) {
    this.prefetched = prefetched;
  }

  @Override
  public String toString() {
    return "part:" + partIndex + ";tvId:" + tvId + ";isSuccess:" + loaded + ";mIsRetry:" + retry +
        ";dataHandleResultCode:" + resultCode + ";" + "url:" + url +
        ";retryTimes:" + retryTimes;
  }
}
