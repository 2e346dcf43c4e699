package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static player.PlayerTestSteps.home;
import static player.PlayerTestSteps.waitFor;

import android.app.Instrumentation;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.velreren.video.speaker.activity.WelcomeActivity;

import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.QiyiDraweeView;

import passport.api.PassportSdk;
import player.PlayerTestSteps;
import server.AccountHandlers;
import server.LocalServer;

/**
 * QR login on the login screen that the home's login entry opens, against the local server's
 * sign-in stand-in; the test's calls to it stand for the phone that scans the code.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QrLoginTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @Before
    public void mediaFiles() {
        // the home plays its first card meanwhile
        PlayerTestSteps.mediaFiles(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void scanAndConfirmOnThePhoneSignInItsUser() throws Exception {
        WelcomeActivity home = home();
        waitFor(() -> PassportLazyInitializer.isInit);
        home.findViewById(com.velreren.video.speaker.R.id.id_login_txt).performClick();
        PhoneAccountActivity login = Robolectric.buildActivity(PhoneAccountActivity.class,
                Shadows.shadowOf(home.getApplication()).getNextStartedActivity()).setup().get();
        View page = login.getWindow().getDecorView();
        QiyiDraweeView picture = (QiyiDraweeView) page.findViewById(R.id.iv_qrlogin);
        waitFor(() -> picture.getController() != null);
        String token = pictureSet(picture);

        AccountHandlers.scanQr(token);
        TextView status = page.findViewById(R.id.qrcode_status_tips);
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("扫描成功请在手机上确认登录", status.getText().toString());
        assertFalse(PassportSdk.isLoggedIn());

        AccountHandlers.confirmQr(server, token, "13800001001");
        waitFor(PassportSdk::isLoggedIn);
        assertEquals("Mira", PassportSdk.getCurrentUserInfo().getLoginResponse().uname);
        // the login screen closes and the home comes back
        waitFor(login::isFinishing);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        assertEquals("Mira", ((TextView) home.findViewById(com.velreren.video.speaker.R.id.id_login_txt)).getText().toString());
    }

    /**
     * The image library can't take the picture in on this host (README, AccountHandlers), so the
     * page goes on from where the library reports the picture set. Returns the token that the
     * picture carries, as the phone reads it.
     */
    @SuppressWarnings("unchecked")
    private static String pictureSet(QiyiDraweeView picture) throws Exception {
        AbstractDraweeController<?, Object> controller = (AbstractDraweeController<?, Object>) picture.getController();
        Method address = PipelineDraweeController.class.getDeclaredMethod("getMainUri");
        address.setAccessible(true);
        Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        listener.setAccessible(true);
        ((ControllerListener<Object>) listener.invoke(controller)).onFinalImageSet(controller.getId(), null, null);
        Uri data = Uri.parse(((Uri) address.invoke(controller)).getQueryParameter("data"));
        return data.getQueryParameter("token");
    }
}
