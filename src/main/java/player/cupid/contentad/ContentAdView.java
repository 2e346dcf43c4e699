// Stand-in for the ad SDK's content ad view: ads are not served in this build, so it shows no ad.
package player.cupid.contentad;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;

/**
 * The content ad of the player, in the ad container: it follows the player's size, picture in
 * picture and page state, and keeps the ad it was given, but draws nothing.
 */
public class ContentAdView {

    private final ViewGroup container;
    private final PlayerApi adInvoker;
    private final PlayerHandler scheduler;
    private boolean fullScreen;
    private boolean pip;
    private PriveMex<ContentAdInfo> ad;
    private CupidPlayerHost listener;
    private QYPlayerADConfig portraitConfig;

    public ContentAdView(ViewGroup container, PlayerApi adInvoker, PlayerHandler scheduler, boolean fullScreen) {
        this.container = container;
        this.adInvoker = adInvoker;
        this.scheduler = scheduler;
        this.fullScreen = fullScreen;
    }

    public void setCupidListener(CupidPlayerHost listener) {
        this.listener = listener;
    }

    public void showAd(PriveMex<ContentAdInfo> ad, boolean fullScreen) {
        this.ad = ad;
        this.fullScreen = fullScreen;
    }

    public void onAdDismiss() {
        ad = null;
    }

    public void switchToPip(boolean pip) {
        this.pip = pip;
    }

    public void changeVideoSize(boolean fullScreen, boolean portrait, int width, int height) {
        this.fullScreen = fullScreen;
    }

    public void applyPortraitConfig(QYPlayerADConfig config) {
        portraitConfig = config;
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void release() {
        ad = null;
        listener = null;
    }
}
