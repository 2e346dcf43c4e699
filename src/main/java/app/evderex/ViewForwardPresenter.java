/*
 * Player vip view whose only addition is forwarding views to attach to the vip mask callback.
 */
package app.evderex;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import app.masklayer2.AbsPlayerMaskLayer;
import player.layer.PlayerVipView;

public class ViewForwardPresenter extends PlayerVipView {

    public ViewForwardPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        super(layer, videoView);
    }

    @Override
    public void attachView(View view, RelativeLayout.LayoutParams params) {
        // With no callback set, the view is dropped.
        if (this.vipMaskCallback != null) {
            this.vipMaskCallback.attachView(view, params);
        }
    }

}
