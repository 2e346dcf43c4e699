/*
 * Presenter for a bitrate panel that also acts as the RateView the panel calls back into. The
 * constructor builds the panel view, wires it to this presenter, stores the player model and then
 * loads the rate list. The list is sorted highest rate first, and the isZqyhRate entry is
 * remembered separately. Most RateView methods forward to PlayerModel and return null, false or 0
 * when no model is set. showRatePanel swaps in a separate panel presenter over the anchor overlay,
 * and onRateItemClick turns a tap tagged 201 into a RatePanel callback.
 */
package player.bitstream;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.util.RequestParamFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;

import player.control.LandscapeControlCallback;
import player.core.PlayerModel;
import player.panel2.BasePresenter;

public class RatePresenter extends BasePresenter<RateView> implements RateView {
    /**
     * May be null; every forwarding method checks it before use.
     */
    private PlayerModel playerControl;
    private List<PlayerRate> rates;
    /**
     * Last rate in the unsorted list that passes isZqyhRate, or null when none does;
     * onRateItemClick reads it.
     */
    private PlayerRate zqyhRate;
    /**
     * Supplies the overlay container that showRatePanel fills.
     */
    private LandscapeControlCallback anchorProvider;
    /**
     * Panel presenter created by showRatePanel; each call replaces it.
     */
    player.dolby.RatePresenter ratePanel;

    /**
     * playerControl must be assigned before initRates runs, because getBitRateInfo reads it to
     * fetch the rates.
     */
    public RatePresenter(Activity activity, PlayerModel model, ViewGroup container, LandscapeControlCallback callback) {
        this.view = new RightPanelBitStreamView(activity, container);
        this.view.setPresenter(this);
        playerControl = model;
        this.anchorProvider = callback;
        initRates();
    }

    /**
     * Sorts the given list in place by getRate, highest first, and returns a new ArrayList holding
     * the same rates in that order. For rates 4, 16 and 8, both lists end up as 16, 8, 4.
     */
    public static List<PlayerRate> sortRatesDesc(List<PlayerRate> rates){
        List<PlayerRate> sortedList = new ArrayList<>();
        Collections.sort(rates, new Comparator<PlayerRate>() {
            @Override
            public int compare(PlayerRate rate1, PlayerRate rate2) {
                return rate2.getRate() - rate1.getRate();
            }
        });
        sortedList.addAll(rates);

        return sortedList;
    }

    /**
     * Scans the whole list without stopping, so when several rates pass isZqyhRate the last one
     * wins. A null or empty list leaves zqyhRate untouched.
     */
    private void findZqyhRate() {
        if (rates == null || rates.isEmpty()) {
            return;
        }
        for (PlayerRate rate : rates) {
            if (PlayerRateUtils.isZqyhRate(rate)) {
                zqyhRate = rate;
            }
        }
    }

    @Override
    public BitRateInfo getBitRateInfo() {
        return playerControl != null ? playerControl.getCurrentBitRate2() : null;
    }

    @Override
    public boolean isVipUser() {
        return playerControl != null ? playerControl.isVideoReady() : false;
    }

    public void setRatePanelVisible(boolean visible) {

    }

    /**
     * Forwards the chosen rate to the model; nothing changes when the model is null.
     */
    @Override
    public void selectRate(PlayerRate rate) {
        if (playerControl != null) {
            playerControl.setBitRate(rate);
        }
    }

    @Override
    public void hideRateList() {
        // manager comes from BasePresenter and may be null, in which case nothing is hidden.
        if (manager != null) {
            manager.hidePanel(true);
        }
    }

    @Override
    public void start7() {
        super.start7();
    }

    @Override
    public IState getCurrentState() {
        return playerControl != null ? playerControl.getCurrentState() : null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return playerControl != null ? playerControl.getCurrentPlayerInfo() : null;
    }

    @Override
    public int getVideoHashCode() {
        return playerControl != null ? playerControl.getHashcode() : 0;
    }

    /**
     * Passes the index unchanged to setPlayMode.
     */
    @Override
    public void setRateIndex(int index) {
        if (playerControl != null) {
            playerControl.setPlayMode(index);
        }
    }

    @Override
    public void updateRate(PlayerRate rate) {
        if (playerControl != null) {
            playerControl.setRate(rate);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (view != null) {
            view.onActivityResume();
        }
    }

    @Override
    public List<PlayerRate> getRates() {
        return rates;
    }

    /**
     * The view is hidden whenever the presenter pauses.
     */
    @Override
    public void pause() {
        super.pause();
        if (view != null) {
            view.hide();
        }
    }

    @Override
    public boolean start(RequestParam requestParam) {
        return playerControl != null ? playerControl.start(requestParam) : false;
    }

    /**
     * Calls release() first, then builds a new panel presenter of the given type around the same
     * model, with this as its RateView. It signals canStart to the model and places the new panel
     * view as the only child of the anchor overlay. If the overlay is null, the presenter is built
     * but never shown.
     */
    @Override
    public void showRatePanel(int type) {
        release();
        ratePanel = new player.dolby.RatePresenter(type, playerControl, this);
        if (playerControl != null) {
            playerControl.canStart(RequestParamFactory.mediumPriority(32768));
        }
        ViewGroup container = anchorProvider.getAnchorMaskLayerOverlying();
        if (container != null) {
            container.removeAllViews();
            container.addView(ratePanel.getPanelView());
            setRatePanelVisible(true);
        }
    }

    @Override
    public void dispatchEvent(int type, Object args) {
        if (playerControl != null) {
            playerControl.setAttribute(type, args);
        }
    }

    /**
     * Takes every rate from the current BitRateInfo and records the isZqyhRate entry before
     * sorting. It then replaces rates with the sorted copy.
     */
    public void initRates() {
        BitRateInfo bitRateInfo = getBitRateInfo();
        if (bitRateInfo != null) {
            rates = bitRateInfo.getAllBitRates();
        }
        findZqyhRate();
        rates = sortRatesDesc(rates);
    }

    /**
     * Acts only when the view implements RatePanel and the id is 201. For the remembered
     * isZqyhRate entry, it passes the rate's fields and the current play position to
     * PlayerMemberBenefitTool. A false result leads to onRateSelected and a true one to
     * onVipRateClicked. Other ids, or a null zqyhRate, are ignored.
     */
    public void onRateItemClick(int id) {
        if (view instanceof RatePanel) {
            switch (id) {
                // 201 为 isZqyhRate 码流条目的点击标记
                case 201:
                    if (zqyhRate != null) {
                        if (!PlayerMemberBenefitTool.hasVipRateBenefitIncludingSolveVia(
                                zqyhRate.getCtype(), zqyhRate.getS(), zqyhRate.getUt(), zqyhRate.getVut(), zqyhRate.getSolveViaTime(), playerControl.getCurrentPosition())) {
                            ((RatePanel) view).onRateSelected(zqyhRate);
                        } else {
                            ((RatePanel) view).onVipRateClicked(zqyhRate);
                        }
                    }
                    break;
            }
        }
    }
}
