/*
 * Player vip view used during trial watching. Its priority is read from the video view's
 * statistics, and it reports itself as animating while the video view is in the trial-watching-end
 * state. Views to attach are handed to the vip mask callback.
 */
package app.evderex;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.StringUtils2;
import app.masklayer2.AbsPlayerMaskLayer;
import player.layer.PlayerVipView;

public class TrailVipPresenter extends PlayerVipView {
    public TrailVipPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        super(maskLayer, videoView);

    }

    @Override
    public int getPriority() {
        if (videoView != null) {
            // Statistic 43 is converted to an int, with 0 as the fallback value.
            return StringUtils2.toInt(videoView.retrieveStatistics(43), 0);
        } else {
            return 0;
        }
    }

    @Override
    public boolean isAnimating() {
        return videoView != null && videoView.isOnTrailWatchingEndState();
    }

    /**
     * Has an effect only when the layer is a EvdeRexLayer. Any other layer type ignores the flag.
     */
    public void setAutoRenew(boolean freeToOpen) {
        // The flag is forwarded as the cast icon's visibility on that layer.
        if (layer != null && layer instanceof EvdeRexLayer) {
            ((EvdeRexLayer) layer).setCastIconVisible(freeToOpen);
        }
    }

    @Override
    public void attachView(View view, RelativeLayout.LayoutParams params) {
        // With no callback set, the view is not attached anywhere.
        if (vipMaskCallback != null) {
            vipMaskCallback.attachView(view, params);
        }
    }
}
