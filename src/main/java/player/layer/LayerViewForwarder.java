/*
 * Passes attachView through to vipMaskCallback and inherits everything else from PlayerVipView;
 * with no callback set, the view is not attached anywhere.
 */
package player.layer;

import android.view.View;
import android.widget.RelativeLayout;

import app.masklayer2.AbsPlayerMaskLayer;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

public class LayerViewForwarder extends PlayerVipView {
    public LayerViewForwarder(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        super(maskLayer, videoView);
    }

    @Override
    public void attachView(View view, RelativeLayout.LayoutParams param) {
        if (vipMaskCallback != null) {
            vipMaskCallback.attachView(view, param);
        }
    }
}
