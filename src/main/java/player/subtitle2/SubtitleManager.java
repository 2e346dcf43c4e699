/*
 * Lazily creates a SubtitleV2View on the first showSubTitle and forwards calls to it. release ends
 * the view and drops it, so the next show builds and inserts a new one. clearSubTitle and
 * switchToPip do nothing while no view exists.
 */
package player.subtitle2;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.PlayerController2;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

public class SubtitleManager implements SubtitleController {

    private final ViewGroup container;
    private final PlayerHandler playerHost;
    private final Context context;
    private final PlayerController2 videoView;
    private SubtitleView view;

    public SubtitleManager(ViewGroup container, PlayerHandler playerHost, Context context, PlayerController2 videoView) {
        this.container = container;
        this.playerHost = playerHost;
        this.context = context;
        this.videoView = videoView;
    }

    private void ensureView() {
        if (view == null) {
            view = new SubtitleV2View(container, playerHost, context, videoView);
            // createView and the showSubTitle that follows both post their work through
            // playerHost, in that order.
            view.createView();
        }
    }

    @Override
    public void release() {
        if (view != null) {
            view.onEndPlayVideo();
            // Nulled after onEndPlayVideo has posted its removal, so a later show inserts a fresh
            // layout.
            view = null;
        }
    }

    @Override
    public void clearSubTitle() {
        if (view != null) {
            view.clearSubTitle();
        }
    }

    @Override
    public void showSubTitle(MctoPlayerSubtitlePicture[] mctoPlayerSubtitlePictures, SubtitleInfo subtitleInfo) {
        ensureView();
        view.showSubTitle(mctoPlayerSubtitlePictures, subtitleInfo);
    }

    @Override
    public void switchToPip(boolean isPip) {
        if (view != null) {
            view.switchToPip(isPip);
        }
    }
}
