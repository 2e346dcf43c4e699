/*
 * Connects the album loader to PlayCardManager. A reply is queued as a ParseDataRunnable on a job
 * queue named after the page part, and a failure is posted to the caller as NET_EXCEPTION with no
 * data.
 */
package playcard;

import playerrequest.AlbumRequestLoader;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import app.player2.ResultCallback;

class PlayCardRequestCallback implements parser.ParseCallback {

    final PlayCardManager manager;
    final ResultCallback callback;
    final AlbumRequestLoader.AlbumRequestParams params;

    PlayCardRequestCallback(PlayCardManager manager, ResultCallback callback, AlbumRequestLoader.AlbumRequestParams params) {
        this.manager = manager;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onResult(String json, int autoPlayStatus) {
        // Example: a request with pagePart 3 posts its parse job under "playcard_3", and pagePart
        // 2 under "playcard_2".
        JobManagerUtils.post(new ParseDataRunnable(this, json, autoPlayStatus), "playcard_" + params.pagePart);
    }

    @Override
    public void onError(int requestCode, Object err) {
        if (manager.resultDispatcher != null) {
            // Uses the manager's dispatcher, so failures reach the caller the same way as parse
            // results.
            manager.resultDispatcher.postResult(callback, ResultCallback.ResultCode.NET_EXCEPTION, null);
        }
    }
}
