/*
 * View side of the bitrate panel; RatePresenter.onRateItemClick calls one of these two methods.
 */
package player.bitstream;

import org.teldetix.video.mode.PlayerRate;

import player.panel2.PanelView;

public interface RatePanel extends PanelView<RateView> {
    void onRateSelected(PlayerRate rate);

    void onVipRateClicked(PlayerRate rate);
}
