/*
 * Receives the outcome of the live-url HTTP request sent by LiveUrlRequest.requestLiveUrl, and
 * holds the owner and device labels needed for error reports. A JSON reply is handed to
 * LiveResponseTask on a new thread. A failed request is reported and then passed on to the
 * M3u8Callback when one is set.
 */
package cast;

import hessian.Qimo;

import org.teldetix.video.player.DlanPlayBusiness.M3u8Callback;
import org.json.JSONObject;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

class LiveCallback implements IHttpCallback<JSONObject>
{
    final LiveUrlRequest owner;
    final String manufacturer;
    final String deviceName;
    final Qimo qimo;
    final M3u8Callback callback;

    LiveCallback(LiveUrlRequest owner, String manufacturer, String deviceName, Qimo qimo, M3u8Callback callback) {
        this.owner = owner;
        this.manufacturer = manufacturer;
        this.deviceName = deviceName;
        this.qimo = qimo;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        new Thread(new LiveResponseTask(this, response), "CastLiveM3u8Request").start();
    }

    @Override
    public void onErrorResponse(HttpException exception) {
        String statusCode = "";
        // A null exception, or one without a network response, leaves the code empty, so the
        // report code is just "LFN_"; a 404 gives "LFN_404".
        if (!(exception == null || exception.getNetworkResponse() == null)) {
            statusCode = String.valueOf(exception.getNetworkResponse().statusCode);
        }
        owner.reportError("LFN_".concat(statusCode), "live request failed", manufacturer, deviceName, qimo);
        M3u8Callback cb2 = callback;
        if (cb2 != null) {
            cb2.onFailure("");
        }
    }
}
