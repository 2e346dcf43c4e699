/*
 * Shows and hides player layers obtained from a LayerFactory built with the activity, video id and
 * buy info. It records the order in which layer types were shown and remembers the last layer it
 * handled.
 */
package playerlayer;

import android.app.Activity;
import android.view.ViewGroup;

import com.velreren.vertical.player.BaseVPlayer;

import java.util.LinkedList;

import org.velreren.android.corejar.model.BuyInfo;

public class LayerHost {
    private Activity activity;
    private LayerFactory factory;
    /**
     * Most recently shown type first; showing a type twice stores it twice, and hiding removes
     * only the newest entry.
     */
    private LinkedList<Integer> history;
    private Layer currentLayer;

    public LayerHost(Activity activity, String videoId, BuyInfo buyInfo) {
        this.activity = activity;
        factory = new LayerFactory(activity, videoId, buyInfo);
        history = new LinkedList<>();
    }

    public void hideAll() {
        if (factory == null) {
            return;
        }
        factory.hideAll();
    }

    /**
     * The listener is set on every call, before show or hide; showing calls show before
     * initialize, and a null layer from the factory leaves the history unchanged.
     */
    public void setLayerVisible(int type, ViewGroup container, BaseVPlayer player, boolean isVisible, InteractListener listener) {
        currentLayer = factory.createLayer(type, container, player);
        if (currentLayer == null) {
            return;
        }
        currentLayer.setInteractListener(listener);
        if (isVisible) {
            history.addFirst(type);
            currentLayer.show();
            currentLayer.initialize();
        } else {
            history.removeFirstOccurrence(type);
            currentLayer.hide();
        }
    }
}
