/*
 * Base class of empty hooks that a container calls so a subclass can build its title bar and
 * content, and react to page loading, progress, permission results, activity results and title
 * changes. Every method here does nothing and buildTitleBar returns null, so subclasses override
 * only the hooks they need. mHostContainer and mContext are public fields left unset here;
 * getContext reads mContext.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerBundle;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 *自定义的标题栏操作/索引
 *
 *注意：如果非用webHTMLTitle，请额外实现onTitleChange方法
 * */
public class QYWebContainerWndClass {
    public QYWebContainer mHostContainer = null;
    public Context mContext = null;

    protected final Context getContext(){
        return mContext;
    }

    public View buildTitleBar(LinearLayout titleYouXuan) {
        return null;
    }

    public void buildContent(FrameLayout webContent, LinearLayout contentLinear) {
    }
    /**
     * Receives the container, its configuration and the bridge bundle once building is done; the
     * default ignores them.
     */
    public void buildComplete(QYWebContainer qyWebContainer, QYWebContainerConf qyWebContainerConf,QYWebviewCoreBridgerBundle bundle){

    }
    public void decorateTitleBar(QYWebCustomNav rightIconList){

    }

    public void onPageStarted(QYWebviewCorePanel qyWebviewCorePanel, WebView webView, String url, Bitmap favicon){

    }
    public void onPageFinished(QYWebviewCorePanel qyWebviewCorePanel, WebView view, String url){

    }
    public void onProgressChange(QYWebContainer qyWebContainer, int newProgress){

    }
    /**
     * @param permissions 权限的列表
     * @param grantResults 相应权限的授予或拒绝情况
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults){

    }

    /**
     * 页面回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    /**
     * 标题变化
     */
    void onTitleChange(QYWebContainer qyWebContainer, String title) {
    }
}
