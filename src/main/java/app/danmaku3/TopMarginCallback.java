/*
 * Tells the bullet GL view the top inset: zero when the presenter hides the top margin, otherwise
 * the proxy view's margin. Each change reported back schedules a RefreshTask 100 ms later.
 */
package app.danmaku3;

import com.danmaku.sdk.libproxy.DanmakuContainerProxyView;
import com.velreren.danmaku.ui.widget.BulletGLSurfaceView;

class TopMarginCallback implements BulletGLSurfaceView.ClickCallback {
    final DanmakuPresenterImpl presenter;
    final DanmakuContainerProxyView view;

    TopMarginCallback(DanmakuPresenterImpl presenter, DanmakuContainerProxyView view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public int getStatusHeight() {
        if (presenter.hideTopMargin) {
            return 0;
        }
        return this.view.getTopMargin();
    }

    @Override
    public void onChanged() {
        this.view.postDelayed(new RefreshTask(this), 100L);
    }
}
