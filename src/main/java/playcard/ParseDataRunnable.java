/*
 * Moves one loader reply onto a job thread: run passes the JSON, the status and the caller's
 * callback to the owning manager's parseData, which parses the data and posts the result.
 */
package playcard;

class ParseDataRunnable implements Runnable {

    final PlayCardRequestCallback requestCallback;
    final String data;
    final int status;

    ParseDataRunnable(PlayCardRequestCallback requestCallback, String data, int status) {
        this.requestCallback = requestCallback;
        this.data = data;
        this.status = status;
    }


    @Override
    public void run() {
        requestCallback.manager.parseData(data, status, requestCallback.callback);
    }
}
