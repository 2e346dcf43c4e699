package app.rightpanel;

import android.view.View;

import player.panel2.PanelPresenter;

/**
 * Presenter side of the right panel, as RightPanelView calls it.
 */
public interface RightPanelContract extends PanelPresenter {
    void onButtonClick(View view);

    boolean hasStarViewPoints();
}
