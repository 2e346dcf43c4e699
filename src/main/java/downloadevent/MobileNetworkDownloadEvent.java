package downloadevent;

import org.velreren.basecore.eventbus.MessageEventBusManager;

/**
 * The play core libraries started downloading on a mobile network; source tells who asked.
 * Posted on the app's event bus.
 */
public class MobileNetworkDownloadEvent {
    public final String source;

    public MobileNetworkDownloadEvent(String source) {
        this.source = source;
    }

    public void send() {
        MessageEventBusManager.getInstance().post(this);
    }
}
