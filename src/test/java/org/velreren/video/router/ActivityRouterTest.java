package org.velreren.video.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.router.ActivityRouter;

/** Routing a registry request (biz id and sub id) to the page that the route tables name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityRouterTest {

    @Test
    public void registryRequestOpensTheMappedPage() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityRouter.getInstance().init(app);
        ActivityRouter.getInstance().start(app, "{\"biz_id\":\"103\",\"biz_params\":{\"biz_sub_id\":\"101\"}}");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("org.velreren.android.video.ui.account.PhoneAccountActivity",
                started.getComponent().getClassName());
        // Started from the application, so the page opens in a task of its own.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unknownRegistryIdOpensNothingAndSaysNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        final String[] notFound = new String[1];
        ActivityRouter.getInstance().start(app, "{\"biz_id\":\"999\",\"biz_params\":{\"biz_sub_id\":\"1\"}}",
                new IRouteCallBack() {
                    @Override
                    public void beforeOpen(Context context, String url) {
                    }

                    @Override
                    public void afterOpen(Context context, String url) {
                    }

                    @Override
                    public void notFound(Context context, String url) {
                        notFound[0] = url;
                    }

                    @Override
                    public void error(Context context, String url, Throwable error) {
                    }
                });
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue(notFound[0].contains("999"));
    }
}
