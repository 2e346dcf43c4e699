package downloadevent;

import org.velreren.basecore.eventbus.MessageEventBusManager;

/**
 * The play core libraries failed to download. Posted on the app's event bus.
 */
public class DownloadFailEvent {

    public void send() {
        MessageEventBusManager.getInstance().post(this);
    }
}
