package network;

import app.download7.HttpResponse;

/** An ad request; its answer comes back through a ResponseCallback. */
public class AdRequest {

    public interface ResponseCallback {
        void onResponse(HttpResponse response);
    }
}
