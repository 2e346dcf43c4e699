/*
 * Connects the star list panel to the player. The constructor creates the panel and registers
 * itself as the panel's listener. A row click copies the row's star-id tag into the host's
 * statistic tag and into the repository, asks the landscape controls to redraw their layout and
 * progress, sends statistics and a show pingback, and then dismisses the panel. useNewStyle reads
 * the style flag from the current video info.
 */
package lannedor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.videoview.IdResIds;

import app.pingback2.SpeakerPingback;

import playerdata2.ViewPointInfoImpl;

import player.core.PlayerModel;

import player.control.LandscapeControlCallback;
import player.panel2.BasePresenter;

import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

public class LanneDorPresenter extends BasePresenter<LanneDorListener> implements LanneDorListener {

    private LandscapeControlCallback panelUpdater;
    private PlayerModel playerHost;

    public LanneDorPresenter(Activity activity, ViewGroup container, LandscapeControlCallback updater, PlayerModel host) {
        this.panelUpdater = updater;
        this.playerHost = host;
        view = new LanneDorPanel(activity, container, host);
        view.setPresenter(this);
    }

    @Override
    public void onItemClick(View view) {
        Object tag = view.getTag(IdResIds.lanneDorTagStarId);
        // A row without a String tag skips every update but still dismisses the panel; a null host
        // returns before dismissing.
        if (tag instanceof String) {
            if (playerHost == null) {
                return;
            }
            // The repository is cast to ViewPointInfoImpl on the next line, so the host must
            // return that type.
            playerHost.setStatisticTag(tag.toString());
            ((ViewPointInfoImpl) playerHost.getLanneDorRepository()).setTag(tag.toString());
            if (panelUpdater != null) {
                panelUpdater.updateLanneDorLayout();
                panelUpdater.updateLanneDorProgress();
            }
            sendStatistics();

            // 埋点
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                    .setRpage("full_ply")
                    .setBlock("zkTA_button_block")
                    .setRseat("zkTA_button_rseat"), false);
        }
        notifyDismiss();
    }

    @Override
    public boolean useNewStyle() {
        PlayerInfo playerInfo = playerHost.getCurrentPlayerInfo();
        // Missing player or video info falls back to the old style.
        if (playerInfo == null) return false;
        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
        if (videoInfo == null) return false;
        return videoInfo.isLanneDorUseNewStyle();
    }

    public void notifyDismiss() {
        // manager is inherited and may be null, in which case nothing is hidden.
        if (manager != null) {
            manager.hidePanel(true);
        }
    }

    private void sendStatistics() {
        // Passes the fixed pair 78 and "1" to the host's statistics.
        playerHost.updateStatistics(78, String.valueOf(1));
    }

}
