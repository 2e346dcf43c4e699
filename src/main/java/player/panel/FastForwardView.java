/*
 * Shows a playback-rate badge over a portrait container while a speed-up is active, and sends
 * analytics events when it appears and disappears. The constructor inflates the badge into a
 * FloatingPanel and snapshots the current player info and a flag from the player model. show and
 * hide then toggle the badge, tell the control panel callback to show or hide its progress, and
 * send paired on and off events. The playing flag keeps repeated show or hide calls from firing
 * duplicate events.
 */
package player.panel;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.AttrResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import java.util.HashMap;

import org.velreren.context.QyContext;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import player.core.PlayerModel;
import player.control.ControlPanelView;
import io.DensityUtils;
import kg.FloatingPanel;
import app.pingback2.SpeakerPingback;

public class FastForwardView {

    /**
     * Value handed to the callback on hide; it is set only through setSpeed, while show uses its
     * own rate argument.
     */
    private int speed;
    private boolean playing = false;
    private Animation animation;
    private TextView messageView, rateView;
    private RelativeLayout container;
    private IPlayerComponentClickListener clickListener;
    private PlayerInfo playerInfo;
    private PlayerModel playerController;
    /**
     * Time of the last on event in milliseconds, used to compute the elapsed time sent with the
     * off event.
     */
    long startTime = 0l;
    private ControlPanelView callback;
    private FloatingPanel controlPanel;
    private boolean trySeeing;

    public FastForwardView(View portraitContainer, ControlPanelView callback, IPlayerComponentClickListener clickListener, PlayerModel playerController) {
        // Passing the container with attachToRoot false gives the root matching layout parameters
        // without adding it to the container.
        View root = LayoutInflater.from(QyContext.getAppContext()).inflate(LayoutResIds.layoutLowerF,
                (ViewGroup) portraitContainer, false);
        this.playerController = playerController;
        // Player info is captured once, so later events report the album and video that were
        // current at construction.
        playerInfo = playerController.getCurrentPlayerInfo();
        this.clickListener = clickListener;
        this.callback = callback;
        trySeeing = playerController.isDolbyEnabled();
        container = (RelativeLayout) root.findViewById(IdResIds.idLowerH3);
        RelativeLayout fastforward_value_container = (RelativeLayout) container.findViewById(IdResIds.idLowerE3);
        animation = AnimationUtils.loadAnimation(QyContext.getAppContext(), AttrResIds.attrLowerC);
        animation.setInterpolator(new LinearInterpolator());
        messageView = (TextView) root.findViewById(IdResIds.idLowerD3);
        rateView = (TextView) root.findViewById(IdResIds.idLowerJ3);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fastforward_value_container.getLayoutParams();
        // Pushes the value container 30 dip down, converted to pixels for the current density.
        params.topMargin = DensityUtils.dipToPx(30.0F);
        fastforward_value_container.setLayoutParams(params);
        controlPanel = new FloatingPanel.Builder().anchor(portraitContainer).content(root).parent((ViewGroup) portraitContainer).type(2).offsetX(0).offsetY(0).margin(0).build();
    }

    public void hide() {
        if (playing && callback != null) {
            container.setVisibility(View.GONE);
            controlPanel.hide();
            playing = false;
            callback.setProgressVisible(speed, false);
            sendPingback("changan_beisuoff");
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @SuppressLint({"MissingPermission"})
    public void show(int rate) {
        // Ignored while already showing or without a callback, so the on event is sent once per
        // shown period.
        if (!playing && callback != null) {
            container.setVisibility(View.VISIBLE);
            // The rate is in hundredths: 150 shows 1.5X and 200 shows 2.0X, since the double keeps
            // one decimal.
            rateView.setText(rate / 100.0 + "X");
            controlPanel.show();
            playing = true;
            callback.setProgressVisible(rate, true);
            sendPingback("changan_beisuon");
        }

    }

    // The "on" event records the start time; every other event reports the elapsed time.
    private void sendPingback(String block) {
        HashMap params = new HashMap();
        if (block.equals("changan_beisuon")) {
            startTime = System.currentTimeMillis();
        } else {
            params.put("ct", "" + (System.currentTimeMillis() - startTime));
        }
        params.put("aid", playerInfo.getAlbumInfo().getId());
        params.put("r", playerInfo.getVideoInfo().getId());
        params.put("c1", "" + playerInfo.getAlbumInfo().getCid());
        params.put("needPay", "" + PlayerInfoUtils.isVipVideo(playerInfo.getAlbumInfo()));
        params.put("isSolveVia", "" + trySeeing);
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("central").rseat(block).addParams(params), false);
    }
}
