/*
 * Handles certificate errors for a web view panel. A URL the panel marks for scheme replacement is
 * reloaded with UrlUtils.replaceHttpScheme. Otherwise the "webview_ssl" preference decides whether
 * the user may be asked at all. When asking is allowed, a dialog offers cancel or proceed, back
 * also cancels, and each choice settles the SslErrorHandler and dismisses the dialog. setBridge
 * must be called before an error arrives, since the bridge supplies the context and activity.
 */
package app.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.WebViewBridge;
import com.iqiyi.webview.WebViewBridgeListener;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import weblog.Logger2;
import weburl.UrlUtils;
import webview.client.SslErrorListener;

public class SslErrorConfirmListener implements SslErrorListener, WebViewBridgeListener {
    private QYWebviewCorePanel panel;
    private WebViewBridge bridge;

    public SslErrorConfirmListener(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Logger2.log("SslErrorConfirmListener", "onReceivedSslError : error code = ", error.toString());

        // A null panel skips the scheme-replacement check.
        if (panel != null) {
            if (panel.existReplaceHttpSchemeUrl(error.getUrl())) {
                view.loadUrl(UrlUtils.replaceHttpScheme(error.getUrl()));
                return;
            }
        }
        // Defaults to false, so until the preference is set every error is cancelled without a
        // dialog.
        boolean canProceed = SharedPreferencesFactory.get(bridge.getContext(),
            "webview_ssl", false);
        final Activity activity = bridge.getActivity();
        // A missing or finishing activity also cancels, as no dialog can be shown on it.
        if (!canProceed || activity == null || activity.isFinishing()) {
            handler.cancel();
            return;
        }
        final Dialog dialog = new Dialog(activity, StyleIds.sslDialogTheme);
        View alertDialogView = LayoutInflater.from(activity).inflate(LayoutIds.sslErrorDialog, null);
        dialog.setContentView(alertDialogView);
        dialog.show();
        // Cancel rejects the page load and closes the dialog.
        alertDialogView.findViewById( ViewIds.sslCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.cancel();
                dialog.dismiss();
            }
        });

        // Proceed continues loading despite the certificate error and closes the dialog.
        alertDialogView.findViewById(ViewIds.sslProceedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.proceed();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's key-up is consumed; the key-down and other keys return false
                // and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    handler.cancel();
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void setBridge(WebViewBridge bridge) {
        this.bridge = bridge;
    }
}
