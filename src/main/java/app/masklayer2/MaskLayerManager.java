/*
 * Contract for an object that manages mask layers by type. It initializes and configures layers,
 * shows one in given containers, hides it and reports whether one is showing. It also tracks the
 * current type, relays messages and player and screen events, and lets callers add, hide or clear
 * custom views on the layer. The zIndex arguments are marked deprecated and kept only for
 * signature compatibility.
 */
package app.masklayer2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

import java.util.LinkedList;

public interface MaskLayerManager {

    LinkedList<Integer> getCustomLayerIds();

    void addCustomViewOnMaskLayer(@Deprecated int zIndex, View view,
            RelativeLayout.LayoutParams params);

    void addCustomViewAt(int layerType, @Deprecated int zIndex, View view,
            RelativeLayout.LayoutParams params);

    void clearCustomViews();

    void setCustomViewVisibility(int visibility);

    void hideMaskLayer();

    boolean isLayerShowing();

    void onMessage(int dialogState, int state, String msg);

    void setLayerEnabled(boolean enabled);

    void showMaskLayer(int layerType, boolean forceShow,
            ViewGroup attachContainer, RelativeLayout layoutContainer);

    void updateLayout(boolean mIsPlayerLocked, int screenType, int orientation);

    void onPlayerStateChanged(boolean isPlaying, int state);

    void onScreenSizeChanged(int screenType, int orientation);

    void setLayerType(int layerType);

    int getCurrentType();

    void configureMaskLayer(QYPlayerMaskLayerConfig config);

    void initMaskLayer(int layerType, ViewGroup container, boolean forceInit, MaskLayerListener listener, MaskLayerHost host, boolean preload);

    void release();
}
