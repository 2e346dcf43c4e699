/*
 * HTTP callback for show results that does nothing on either a response or an error.
 */
package app.vip.interact;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

class ShowCallback implements IHttpCallback<app.vip.interact.ShowResult> {

    @Override
    public void onResponse(ShowResult result) {
    }

    @Override
    public void onErrorResponse(HttpException e) {
    }
}
