/*
 * Provides a web view delegate whose view is a hidden, full-size empty-state view and whose
 * callback is null or a no-op. getView returns null until createEmptyView runs, and reset clears
 * the view and the callback again. createShareDelegate returns null.
 */
package web.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.utils.WebColorUtil;
import com.iqiyi.webview.widget.WebEmptyView;

import delegate.WebViewDelegate;

import io.DensityUtils;

import share.ShareListener;

public class EmptyWebViewDelegate implements WebViewDelegate {
    private View view = null;
    private Callback2 callback = null;
    private QYWebviewCorePanel.PanelListener panelListener = null;

    private Callback2 emptyCallback = new Callback2() {
        @Override
        public void callback() {

        }
    };

    @Override
    public View getView() {
        return view;
    }

    @Override
    public Callback2 getCallback() {
        return callback;
    }

    @Override
    public void setPanelListener(QYWebviewCorePanel.PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public void createEmptyView(Context context) {
        // Must be a WebEmptyView, since the two casts below rely on it being that type and a
        // RelativeLayout.
        view = new WebEmptyView(context);
        view.setBackgroundColor(WebColorUtil.getThemeBackgroundColor(context));
        view.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 140 dp converted to pixels becomes the top padding, pushing the centred default image
        // down in the full-size view.
        int margin = DensityUtils.dipToPx(140.0F);
        view.setPadding(0, margin, 0, 0);
        view.setLayoutParams(params);
        ((RelativeLayout)view).setGravity(Gravity.CENTER_HORIZONTAL);
        ((WebEmptyView)view).setDefaultImageView();
    }

    public void useDefaultCallback() {
        // Stays in effect until reset sets the callback back to null.
        callback = emptyCallback;
    }

    @Override
    public void reset() {
        view = null;
        callback = null;
    }

    @Override
    public ShareListener createShareDelegate(QYWebviewCorePanel qyWebviewCorePanel) {
        return null;
    }
}
