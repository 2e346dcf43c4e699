/*
 * Connects the rate panel to playback. It owns a RatePanelView and answers the panel's queries
 * from the player model and a bitstream RatePresenter. On a selection it closes the panel,
 * releases that presenter and passes the code to its onRateItemClick. Closing removes the panel
 * from its parent, marks the rate panel hidden and starts the player again.
 */
package player.dolby;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.videoview.util.RequestParamFactory;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.context.QyContext;

import player.core.PlayerModel;
import player.panel2.BasePresenter;
import player.module.RateHelper;

public class RatePresenter implements RateController {
    private PlayerModel player;
    private RatePanel panel;
    private player.bitstream.RatePresenter rateController;

    public RatePresenter(int type, PlayerModel playerModel, player.bitstream.RatePresenter ratePresenter) {
        // Both fields must be set before the panel is created, because the RatePanelView
        // constructor calls getCurrentRate, supportsAutoRate and isVipAvailable on this object.
        this.player = playerModel;
        this.rateController = ratePresenter;
        this.panel = new RatePanelView(QyContext.getAppContext(), type, this);
        this.panel.setController(this);
    }

    @Override // player.dolby.RateController
    public void switchRate(int i) {
        exitPanel();
        BasePresenter basePresenter = this.rateController;
        if (basePresenter != null) {
            basePresenter.release();
            this.rateController.onRateItemClick(i);
        }
    }

    @Override // player.dolby.RateController
    public PlayerRate getCurrentRate() {
        player.bitstream.RatePresenter ratePresenter = this.rateController;
        if (ratePresenter != null) {
            BitRateInfo info = ratePresenter.getBitRateInfo();
            if (info != null) {
                return info.getCurrentBitRate();
            }
        }
        // Null when there is no bitstream presenter or it has no bit-rate info; the adapter then
        // leaves the 201 card's button unstyled and without a listener.
        return null;
    }

    @Override // player.dolby.RateController
    public void exitPanel() {
        // Removes every child of the panel's parent, not just the panel.
        if (getPanelView() != null) {
            ((ViewGroup) getPanelView().getParent()).removeAllViews();
        }
        player.bitstream.RatePresenter ratePresenter = this.rateController;
        if (ratePresenter != null) {
            ratePresenter.setRatePanelVisible(false);
        }
        PlayerModel playerModel = this.player;
        if (playerModel != null) {
            playerModel.start(RequestParamFactory.mediumPriority(32768));
        }
    }

    @Override // player.dolby.RateController
    public boolean isVipAvailable() {
        // Needs a non-null player even during construction, since it is used here without a check.
        return RateHelper.hasHdrMaxRate(this.player.getCurrentBitRateInfo());
    }

    @Override // player.dolby.RateController
    public boolean supportsAutoRate() {
        // Always false, so with this controller auto-rate cards never show the in-use state.
        return false;
    }

    public View getPanelView() {
        RatePanel ratePanel = this.panel;
        if (ratePanel != null) {
            return ratePanel.getView();
        }
        return null;
    }
}
