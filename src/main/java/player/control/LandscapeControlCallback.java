/*
 * Callbacks a landscape control panel calls on its host: refreshing and hiding side panels, screen
 * and orientation lock, brightness level, speed button, progress hints and seek-bar changes.
 */
package player.control;

import android.view.ViewGroup;
import android.widget.SeekBar;

public interface LandscapeControlCallback {
    void refreshRightPanel();

    void enableOrDisableLockScreenOrientation(boolean canEnable);

    void showProgressHint(int progress);

    void beginOutAudioAnim();

    ViewGroup getAnchorMaskLayerOverlying();

    void setBrightnessLevel(int progress);

    /**
     * Takes a panel id and reports whether that panel is showing.
     */
    boolean isPanelShowing(int panelId);

    void hideLandscapePanels();

    boolean isCastEnable();

    boolean isLanneDorEnabled();

    void setScreenLocked(boolean isLocked);

    void hideMiddlePanel();

    void updateSpeedBtn(int speed);

    void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser);

    void updateLanneDorProgress();

    void updateLanneDorLayout();
}
