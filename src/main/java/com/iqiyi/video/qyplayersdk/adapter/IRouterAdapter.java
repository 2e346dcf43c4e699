package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens app pages the player links to.
 */
public interface IRouterAdapter {
    void doStartActivityWithExtras(Context context, String uri, Bundle extras);
    void openWebViewContainerInternal(Context context, String url);
    void startWidthRegistration(Context context, String registration);
}
