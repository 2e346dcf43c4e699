/*
 * Fires a plain HTTP request on an AsyncTask and reports the response text to every registered
 * TextResultListener: as success when status is 0, and as failure otherwise. The set holds each
 * listener once, in no fixed order, and listeners added after the response arrives are not
 * notified.
 */
package ad.tracking;

import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Set;

import app.download7.HttpRequest;

public class RequestTask extends AsyncTask<String,Void,Void> {

    private final Set<TextResultListener> listeners = new HashSet<>();

    public interface TextResultListener {

        void onSuccess(String result);

        void onFailed(String msg);

    }

    private void notifyFailed(String msg) {
        for (TextResultListener listener : listeners) {
            listener.onFailed(msg);
        }
    }

    private void notifySuccess(String result) {
        for (TextResultListener listener : listeners) {
            listener.onSuccess(result);
        }
    }

    public void addListener(TextResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TextResultListener listener) {
        listeners.remove(listener);
    }

    private void executeRequest(String url,String body) {
        HttpRequest.newBuilder().withUrl(url)
                .withBody(body)
                .withMethod(body != null && !body.isEmpty() ? "POST" : "GET")
                .withListener(response -> {
                   if(response.status == 0)
                       notifySuccess(response.data);
                   else
                       notifyFailed(response.data);
                })
                .build()
                .performRequest();
    }


    @Override
    protected Void doInBackground(String... strings) {
        if (strings.length < 1) {
            // With no URL, listeners are failed at once on the background thread and no request is
            // made.
            notifyFailed("param invalid");
            return null;
        }
        String url = strings[0];
        // The body is used only when exactly two arguments are given; one argument, or three or
        // more, sends a GET with no body.
        String body = strings.length == 2 ? strings[1] : null;
        executeRequest(url, body);
        return null;
    }
}
