package downloadevent;

import org.velreren.basecore.eventbus.MessageEventBusManager;

/**
 * The play core libraries finished downloading. Posted on the app's event bus.
 */
public class DownloadSuccessEvent {

    public void send() {
        MessageEventBusManager.getInstance().post(this);
    }
}
