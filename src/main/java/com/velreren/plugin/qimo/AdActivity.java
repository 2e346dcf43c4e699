/*
 * Shows a web page whose URL is read from shared preferences under "wd_cast", with a close control
 * that acts like Back. initView inflates the layout, wires the close control, reads the URL and
 * calls loadAdPage before setting the content view. loadAdPage does nothing when the network is
 * off or the URL is empty. Otherwise every link the page tries to follow is sent out as an
 * ACTION_VIEW intent instead of opening inside the WebView.
 */
package com.velreren.plugin.qimo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import device.IdRes;
import device.LayoutRes;

import network2.NetworkType;
import network2.NetworkTypeUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class AdActivity extends FragmentActivity {

    private WebView webView;
    private String castUrl;
    private TextView closeButton;

    private void initView() {
        View view = LayoutInflater.from(this).inflate(LayoutRes.adActivity, null);
        webView = (WebView) view.findViewById(IdRes.adWebView);
        closeButton = (TextView) view.findViewById(IdRes.backButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing key yields the empty default, which loadAdPage treats as nothing to load.
        castUrl = SharedPreferencesFactory.get(QyContext.getAppContext(), "wd_cast", "");
        // This call needs webView and castUrl, so it must stay after both assignments above; it
        // can run before setContentView because the WebView already exists in the inflated tree.
        loadAdPage();
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void loadAdPage() {
        NetworkType networkType = NetworkTypeUtils.getNetworkType(this);
        // With no connection the WebView stays blank, and nothing retries the load later.
        if (NetworkType.OFF == networkType) {
            return;
        }

        if (!TextUtils.isEmpty(castUrl)) {
            WebSettings webSettings = webView.getSettings();
            // Wide viewport plus overview mode makes the page scale to fit the screen width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this link; stay on the current page.
                    }
                    return true;
                }
            });
            webView.loadUrl(castUrl);
        }
    }

}
