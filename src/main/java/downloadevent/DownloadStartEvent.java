package downloadevent;

import org.velreren.basecore.eventbus.MessageEventBusManager;

/**
 * The play core libraries started downloading. Posted on the app's event bus.
 */
public class DownloadStartEvent {

    public void send() {
        MessageEventBusManager.getInstance().post(this);
    }
}
