/*
 * Contract through which a player drives one mask layer: showing and hiding it, passing it player,
 * screen and info events, repositioning it and moving it to another container. MaskLayerWrapper
 * implements it by forwarding most calls to an AbsPlayerMaskLayer.
 */
package app.masklayer2;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

public interface MaskLayerController {

    void hide();

    void hideView();

    boolean isShowing();

    void onInfo(int errorType, String errorMsg);

    void onLayoutReady();

    void onPlayerStateChanged(boolean isPlaying, int state);

    void onScreenSizeChanged(int screenType, int orientation);


    void onVideoReady();

    void refreshView();

    void release();

    void setInteractListener(MaskLayerListener maskLayerListener);

    void show();

    void showView();

    void updateLayout(boolean showBack, int screenType, int orientation);

    void attachTo(ViewGroup viewGroup, RelativeLayout relativeLayout);
}
