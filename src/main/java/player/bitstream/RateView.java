/*
 * Operations a bitrate panel calls on its presenter: reading player and rate state, changing the
 * rate, and starting playback.
 */
package player.bitstream;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.util.RequestParam;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;

import player.panel2.PanelPresenter;

public interface RateView extends PanelPresenter {
    BitRateInfo getBitRateInfo();

    boolean isVipUser();

    void selectRate(PlayerRate rate);

    void hideRateList();

    IState getCurrentState();

    PlayerInfo getPlayerInfo();

    int getVideoHashCode();

    void setRateIndex(int index);

    void updateRate(PlayerRate rate);
    /**
     * Rates in the presenter's order; RatePresenter returns them sorted highest first.
     */
    List<PlayerRate> getRates();

    boolean start(RequestParam requestParam);

    void showRatePanel(int type);

    void dispatchEvent(int type, Object args);
}
