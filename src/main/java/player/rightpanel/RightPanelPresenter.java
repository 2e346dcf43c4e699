/*
 * Declares what the right-side settings panel needs from its presenter: screen brightness, audio
 * and video mode switches, cast and push actions, option selection, and a setting component that
 * can be reused across bindings. RightPanelPresenterImpl supplies these members by forwarding to
 * player objects.
 */
package player.rightpanel;

import player.panel2.PanelPresenter;
import ui.overlay.RightSettingBaseComponent;

public interface RightPanelPresenter extends PanelPresenter
{
    void setDisplayMode(int displayMode);

    boolean isMuted();

    void setScreenBrightness(float screenBrightness);

    float getScreenBrightness();

    void setSubPanelShown(boolean show);

    long getOptionMoreConfig();

    void setSelectedOption(String clickId);

    RightSettingBaseComponent getSettingComponent();

    void setSettingComponent(RightSettingBaseComponent component);

    void beginOutAudioAnim();

    int getPanelType();

    int getVideoHashCode();

    boolean isCastEnable();

    boolean isSupportAudioMode();

    void onPushVideo();

    void setAudioModeEnabled(boolean enable);

    void switchVideoAndAudio(boolean isAudioMode);
}
