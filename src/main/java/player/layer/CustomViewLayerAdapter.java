/*
 * Forwards attachView to vipMaskCallback and drops the call when no callback is set; everything
 * else comes from PlayerVipView.
 */
package player.layer;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import app.masklayer2.AbsPlayerMaskLayer;

public class CustomViewLayerAdapter extends PlayerVipView {

    public CustomViewLayerAdapter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        super(layer, videoView);
    }

    @Override
    public void attachView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (vipMaskCallback != null) {
            vipMaskCallback.attachView(view, layoutParams);
        }
    }
}
