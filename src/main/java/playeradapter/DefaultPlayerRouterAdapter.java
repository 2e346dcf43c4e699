package playeradapter;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter;

import org.velreren.speaker.activity.WebViewLauncher;
import org.velreren.video.router.router.ActivityRouter;

/** Opens the pages the player links to through the app's router and web view. */
public class DefaultPlayerRouterAdapter implements IRouterAdapter {

    @Override
    public void doStartActivityWithExtras(Context context, String uri, Bundle extras) {
        ActivityRouter.getInstance().start(context, uri, extras);
    }

    @Override
    public void openWebViewContainerInternal(Context context, String url) {
        WebViewLauncher.openSpeakerWebView(context, url, null);
    }

    /** A registration is a router url or json, as the router takes it. */
    @Override
    public void startWidthRegistration(Context context, String registration) {
        ActivityRouter.getInstance().start(context, registration);
    }
}
