/*
 * A rate panel's root view, selection callback and controller hookup.
 */
package player.dolby;

import android.view.View;

public interface RatePanel {
    View getView();

    void onRateSelected(int i);

    void setController(RateController rateController);
}
