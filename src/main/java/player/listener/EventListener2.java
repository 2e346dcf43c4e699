package player.listener;

/** Told how an ad file download goes: started, completed, or failed with a code and a message. */
public interface EventListener2 {

    void onMessage(String url);

    void onReport(String url);

    void onError(String url, String errorCode, String errorInfo);
}
