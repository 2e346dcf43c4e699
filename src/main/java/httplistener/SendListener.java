package httplistener;

/** Told whether the HTTP server sent its answer. */
public interface SendListener {

    void onSend(boolean isSend);
}
