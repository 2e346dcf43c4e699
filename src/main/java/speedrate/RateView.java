/*
 * Contract the speed panel uses to read, apply and commit playback speed and to close itself.
 */
package speedrate;

import player.panel2.PanelPresenter;

public interface RateView extends PanelPresenter {
    void dismiss();

    int getCurrentSpeed();

    void setSpeed(int speed);

    void updateSpeed(int type, int value);
}
