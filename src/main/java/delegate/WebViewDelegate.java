package delegate;

import android.view.View;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import share.ShareListener;

/** Supplies a web panel's extra view (e.g. its empty view), the callback run on it, and sharing. */
public interface WebViewDelegate {

    View getView();

    Callback2 getCallback();

    void setPanelListener(QYWebviewCorePanel.PanelListener panelListener);

    void reset();

    ShareListener createShareDelegate(QYWebviewCorePanel panel);

    interface Callback2 {
        void callback();
    }
}
