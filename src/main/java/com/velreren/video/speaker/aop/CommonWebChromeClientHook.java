/*
 * Each custom-view callback first runs AdListenerBridge.invokeHook and then notifies
 * CustomViewListeners, so listeners hear of a shown or hidden view only after that call returns;
 * fullScreen has an empty body.
 */
package com.velreren.video.speaker.aop;

import android.view.View;
import android.webkit.WebChromeClient;

import bridge.AdListenerBridge;

import ui.customview.CustomViewListeners;

public class CommonWebChromeClientHook {
  public void onHideCustomView() {
    AdListenerBridge.invokeHook();
    CustomViewListeners.notifyCustomViewHidden();
  }

  public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    AdListenerBridge.invokeHook();
    CustomViewListeners.notifyCustomViewShown(view, callback);
  }

  public void fullScreen() {
  }
}
