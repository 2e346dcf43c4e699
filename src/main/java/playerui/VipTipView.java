/*
 * Shows the VIP purchase tip overlay over the player, with a tip text and an audio clip chosen by
 * whether the video is short. refresh detaches any earlier copy, attaches the inflated layout to
 * the parent, sends an alert pingback and starts audio in a background job. prepareView stops the
 * audio and detaches the layout. Button clicks go back to the delegate presenter as action codes.
 * An audioRequest counter, guarded by the instance lock, lets prepareView cancel audio that is
 * still being prepared on the background thread.
 */
package playerui;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import statistics.AdStatistics;
import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import resources.ErrorStrings;
import resources.LayoutIds;
import resources.ViewIds;

import java.io.IOException;
import java.util.HashMap;

import passport.VipStatus;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 會員付費提示界面
 *
 */
public class VipTipView extends AbsPlayerMaskLayer<VipTipContract> implements VipTipContract {

    /**
     * The player currently sounding; it is set and cleared only while holding this object's lock.
     */
    private MediaPlayer audioPlayer;

    /**
     * Generation counter: each prepareView bumps it, so an audio job started earlier sees a
     * mismatch and discards its player.
     */
    private int audioRequest;

    private LinearLayout tipLayout;

    private MaskLayerWrapper presenter;
    /**
     * Set only when the delegate's createView returns a PlayerHost. Otherwise it stays null, and
     * refresh then shows no tip text and plays no audio.
     */
    private PlayerHost playerHost;
    private TextView tipText;

    public VipTipView(ViewGroup parentView) {
        super(parentView, null);
    }

    private void playTipAudio(final boolean lessThan10Min) {

        final String url = lessThan10Min ? "http://static.example/ext/common/Lessthan_10minutes.mp3" :
                "http://static.example/ext/common/Morethan_10minutes.mp3";

        // Captures the generation at post time, to compare after the blocking prepare.
        final int request = audioRequest;
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                final MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(url);
                    // prepare blocks while the clip loads, which is why this runs in a background
                    // job.
                    player.prepare();
                    synchronized (VipTipView.this) {
                        // If prepareView ran in the meantime, the counter has moved on and this
                        // player is released unused.
                        if (request != audioRequest) {
                            player.release();
                            return;
                        }
                        audioPlayer = player;
                        player.start();
                    }
                    // Sent outside the lock, and only after playback has started.
                    sendAudioStartPingback(lessThan10Min);
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                    synchronized (VipTipView.this) {
                        // A player already stored in audioPlayer is left for prepareView to
                        // release; any other player is released here.
                        if (player != audioPlayer) {
                            player.release();
                        }
                    }
                }
            }
        }, "playBuyVipTipAudio");
    }

    private void sendAlertPingback() {
        String mRpage = "";

        MaskLayerHost layerHost = this.host;

        if (layerHost != null) {
            mRpage = AdStatistics.getRpage(layerHost.getScreenType());
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("block", "AudioAlert");
        params.put("rpage", mRpage);
        params.put("t", String.valueOf(22));
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    private void sendAudioStartPingback(boolean lessThan10Min) {

        String qpId = "";

        final MaskLayerWrapper presenter = this.presenter;

        if (presenter != null && presenter.createView() instanceof PlayerHost) {
            qpId = PlayerInfoUtils.getTvId(((PlayerHost) presenter.createView()).getPlayerInfo());
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("block", lessThan10Min ? "audio2_start" : "audio3_start");
        params.put("sqpid", qpId);
        params.put("qpid", qpId);
        params.put("t", String.valueOf(21));
        MaskLayerHost maskLayerHost = this.host;

        // Screen type 0 is used when no host is attached.
        params.put("rpage", AdStatistics.getRpage(maskLayerHost != null ? maskLayerHost.getScreenType() : 0));
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    @Override
    public void setDelegate(MaskLayerWrapper presenter) {
        this.presenter = presenter;
        // With VipTipPresenter, createView returns the presenter itself, which is a PlayerHost.
        if (presenter != null && presenter.createView() instanceof PlayerHost) {
            this.playerHost = (PlayerHost) this.presenter.createView();
        }
    }

    @Override
    public void refresh() {

        // There is nothing to show until initViews has inflated the layout.
        if (layoutContainer == null) {
            return;
        }

        // First detaches any earlier attachment and stops its audio, because adding a view that
        // already has a parent throws.
        prepareView();

        super.refresh();

        sendAlertPingback();

        if (parentView != null) {
            // 注意这里的大小
            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // isDisplayable and prepareView both depend on this flag.
            this.attached = true;
        }

        // Checked again here, as well as at inflation.
        if (VipStatus.shouldHideTipLayout()) {
            tipLayout.setVisibility(View.GONE);
        }

        if (playerHost != null) {

            // Short videos get the short-video text and the first clip; longer videos get the
            // long-video text and the second clip.
            if (playerHost.isShortVideo()) {
                // 视频长度小于 10 分钟
                tipText.setText(context.getString(ErrorStrings.vip_tip_short_video));
                playTipAudio(true);
            } else {
                tipText.setText(context.getString(ErrorStrings.vip_tip_long_video));
                playTipAudio(false);
            }
        }
    }

    @Override
    public VipTipContract createView() {
        return this;
    }

    @Override
    public void prepareView() {
        // Does nothing unless the overlay is attached, so calling it twice has no further effect.
        if (parentView != null && attached) {

            synchronized (this) {
                // Invalidates any audio job still preparing, even when no player has been stored
                // yet.
                audioRequest++;
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer.reset();
                    audioPlayer.release();
                    audioPlayer = null;
                }
            }

            parentView.removeView(layoutContainer);

            attached = false;
        }
    }

    @Override
    public void initViews() {
        if (context == null) {
            return;
        }
        // Inflated without a parent; refresh adds it to parentView later.
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.player_vip_tip, null);
        backButton = (ImageView) layoutContainer.findViewById(ViewIds.vip_tip_back);
        tipText = (TextView) layoutContainer.findViewById(ViewIds.vip_tip_text);
        Button evdeRex = (Button) layoutContainer.findViewById(ViewIds.vip_tip_buy_vip);
        Button singleBuy = (Button) layoutContainer.findViewById(ViewIds.vip_tip_buy_single);
        tipLayout = (LinearLayout) layoutContainer.findViewById(ViewIds.vip_tip_layout);
        if (VipStatus.shouldHideTipLayout()) {
            tipLayout.setVisibility(View.GONE);
        }

        // Each button passes its own code to the presenter, which forwards it to its listener;
        // setDelegate must have run before any click.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSeek(1);
            }
        });

        evdeRex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSeek(39);
            }
        });

        singleBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSeek(18);
            }
        });

        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSeek(19);
            }
        });

        // Returning true consumes every touch on the overlay, so touches are not passed on to the
        // views behind it.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }

    @Override
    public void showView() {
        super.showView();
        if (textView != null) {
            textView.setText(ErrorStrings.vip_tip_message);
        }
    }
}
