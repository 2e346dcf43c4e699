/*
 * Single callback taking a request and the HttpException reported for it.
 */
package app.net.callback;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

public interface HttpErrorListener {
    void onHttpRequestError(Request<?> request, HttpException e);
}
