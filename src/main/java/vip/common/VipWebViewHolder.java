/*
 * Wraps one web panel that runs the VIP market plugin, so the panel can be created once, loaded,
 * shown and torn down. The constructor builds the plugin and the panel. It bridges the panel to
 * the plugin and gives it a bare setup with no title bar, share button or progress bar. loadUrl
 * picks its action from the state field. destroy detaches and destroys the panel and resets the
 * flags and state to their starting values. onPause and onResume pass lifecycle events on to the
 * panel.
 */
package vip.common;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.vipmarket.plugin.VipMarketWebPlugin;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.BridgeImpl;

import vipcallback.ResultCallback;

public class VipWebViewHolder {
    private static VipWebViewHolder instance;
    private boolean initialized = false;
    public boolean loaded = false;
    public boolean pageFinished = false;
    private QYWebviewCorePanel panel;
    private VipMarketWebPlugin plugin;
    /**
     * Read by loadUrl: 2 keeps the page and only re-sends its pingback, and any other value
     * reloads the URL.
     */
    private int state = 0;

    public View getView() {
        return this.panel;
    }

    public void loadUrl(int cashierType, String webUrl) {
        if (this.state == 2) {
            // Page is kept: only ask it to send its pingback again
            if (this.panel.getWebview() != null) {
                this.panel.getWebview().loadJs("window.sendPingback_native()");
            }
        } else if (this.state == 1) {
            this.panel.loadUrl(webUrl);
        } else {
            this.panel.loadUrl(webUrl);
        }
    }

    public VipWebViewHolder(FragmentActivity fragment, ResultCallback callback, boolean transparent) {
        if (this.plugin == null) {
            this.plugin = new VipMarketWebPlugin(callback);
        }
        if (!this.initialized) {
            BridgeImpl.Builder builder = new BridgeImpl.Builder(fragment).addPluginInstance(this.plugin);
            this.panel = new QYWebviewCorePanel(fragment, fragment, builder);
            this.panel.setWebViewConfiguration(new CommonWebViewConfiguration.Builder().setDisableProgressBar(true).setHideShareButton(true).setHideTitleBar(true).setTransparentBackground(transparent).build());
            this.panel.setIsShouldAddJs(true);
            this.panel.setShowOrigin(false);
            // With a transparent background, the web view's own background is cleared and it is
            // drawn in software. Otherwise only the panel's background is cleared.
            if (transparent) {
                this.panel.getWebview().setBackgroundColor(Color.TRANSPARENT);
                this.panel.getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                this.panel.setBackgroundColor(Color.TRANSPARENT);
            }
            this.initialized = true;
        }
    }

    public void destroy() {
        QYWebviewCorePanel qYWebviewCorePanel = this.panel;
        if (qYWebviewCorePanel != null) {
            // The panel is detached from any ViewGroup parent before it is destroyed, so the
            // parent no longer holds a destroyed view.
            if (!(qYWebviewCorePanel.getParent() == null || !(this.panel.getParent() instanceof ViewGroup))) {
                ((ViewGroup) this.panel.getParent()).removeView(this.panel);
            }
            this.panel.destroy();
        }
        // Resetting these returns the holder to its unloaded starting values.
        instance = null;
        this.initialized = false;
        this.state = 0;
        this.loaded = false;
        this.pageFinished = false;
    }

    public void onPause() {
        QYWebviewCorePanel qYWebviewCorePanel = this.panel;
        if (qYWebviewCorePanel != null) {
            qYWebviewCorePanel.onPause();
        }
    }

    public void onResume() {
        QYWebviewCorePanel qYWebviewCorePanel = this.panel;
        if (qYWebviewCorePanel != null) {
            qYWebviewCorePanel.onResume();
        }
    }
}
