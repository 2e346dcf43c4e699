/*
 * Delivers ResultCallback outcomes on the main thread. Callback, status and data are wrapped in a
 * ResultMessage and sent to a main-looper Handler, where what 0 calls onSuccess and what 1 calls
 * onFailure. postResult appends to the queue. postResultAtFront queues a runnable at the head, and
 * that runnable then sends the actual message.
 */
package app.player2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadDispatcher {

  private final Handler handler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // The raw callback type means data is passed to onSuccess unchecked. A null callback would
        // throw NullPointerException inside handleMessage on the main thread.
        case 0:
          ((ResultMessage) msg.obj).callback.onSuccess(((ResultMessage) msg.obj).data);
          break;
        case 1:
          ((ResultMessage) msg.obj).callback.onFailure(((ResultMessage) msg.obj).status, ((ResultMessage) msg.obj).data);
          break;
        default:
          break;
      }
    }
  };

  /**
   * A null status is dropped without any callback; every status other than SUCCESS, such as EMPTY,
   * goes to onFailure along with that status.
   */
  public void postResult(ResultCallback callback, ResultCallback.ResultCode status, Object data) {
    if (status == null)
      return;

    switch (status) {
      case SUCCESS:
        handler.obtainMessage(0, new ResultMessage(callback, status, data)).sendToTarget();
        break;
      default:
        handler.obtainMessage(1, new ResultMessage(callback, status, data)).sendToTarget();
        break;
    }
  }

  /**
   * Unlike postResult, a null status is still delivered, immediately and in normal order, as a
   * failure with a null status.
   */
  public void postResultAtFront(final ResultCallback callback, final ResultCallback.ResultCode status, final Object data) {
    if (status == null) {
      handler.obtainMessage(1, new ResultMessage(callback, null, data)).sendToTarget();
      return;
    }

    // The runnable runs ahead of queued work, but the message it sends goes to the tail, so the
    // callback still runs after messages already waiting.
    handler.postAtFrontOfQueue(new Runnable() {
      @Override
      public void run() {
        switch (status) {
          case SUCCESS:
            handler.obtainMessage(0, new ResultMessage(callback, status, data)).sendToTarget();
            break;
          default:
            handler.obtainMessage(1, new ResultMessage(callback, status, data)).sendToTarget();
        }
      }
    });
  }

  /**
   * Carries the three values from the posting thread to handleMessage; it is created fresh for
   * every post.
   */
  private static class ResultMessage {
    final ResultCallback callback;
    final Object data;
    ResultCallback.ResultCode status;

    public ResultMessage(ResultCallback callback, ResultCallback.ResultCode status, Object data) {
      super();
      this.callback = callback;
      this.data = data;
      this.status = status;
    }
  }
}
