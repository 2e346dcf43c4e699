/*
 * HTTP request for the player network layer whose response is typed as String and whose headers
 * are the app's request headers for the given context.
 */
package app.vplay;

import android.content.Context;

import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.QyContextUtils;

public class PlayerHeaderRequest extends PlayerRequestSafeImpl {
    private Context context;

    protected PlayerHeaderRequest(Context context) {
        this.context = context;
        setGenericType(String.class);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // Headers are fetched again on each call.
        return QyContextUtils.getRequestHeaders(context);
    }
}
