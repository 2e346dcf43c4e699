/*
 * Receives an asynchronous result: either onSuccess with data, or onFailure with a ResultCode and
 * raw data.
 */
package app.player2;

public interface ResultCallback<T> {
  void onSuccess(T result);

  void onFailure(ResultCode statusCode, Object data);

  enum ResultCode {
    SUCCESS, NET_EXCEPTION, ERROR, EMPTY,
  }
}
