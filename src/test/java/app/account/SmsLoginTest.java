package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportclient.utils.RouterUtils;
import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.iqiyi.pay.qrcode.utils.UserLoginInfoUtils;
import com.iqiyi.pui.login.union.LoginType;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

import account.flow.PhoneSafetyInspectionFragment;
import app.resourceids.ViewIds;
import passport.api.PassportSdk;
import server.AccountHandlers;
import server.LocalServer;

/**
 * SMS login on the login screen that the home's login entry opens, against the local server's
 * sign-in stand-in, whose "SMS" (the code it sent) the test reads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmsLoginTest {
    private static final String MIRA = "13800001001";
    private static final String TAO = "13900001002";

    private static LocalServer server;

    private PhoneAccountActivity activity;
    private View page;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openSmsLogin() {
        // the app starts the passport a moment after its start
        waitFor(() -> PassportLazyInitializer.isInit);
        if (PassportSdk.isLoggedIn()) {
            app.browser.RouterUtils.logout();
            waitFor(() -> !PassportSdk.isLoggedIn());
        }
        Application app = RuntimeEnvironment.getApplication();
        RouterUtils.onClickLogin();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        idle();
        findText(activity.getWindow().getDecorView(), LoginType.PhoneSNSCode.getLabel()).performClick();
        idle();
        // the login pages are the union login page's own fragments
        for (Fragment union : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : union.getChildFragmentManager().getFragments()) {
                if (f instanceof LoginBySmsFragment) {
                    page = f.getView();
                }
            }
        }
        assertNotNull(page);
    }

    @Test
    public void theRightCodeSignsInTheUserOfThePhone() {
        sendCodeTo(MIRA);
        enterCode(AccountHandlers.lastCode(MIRA));

        waitFor(PassportSdk::isLoggedIn);
        assertEquals("Mira", PassportSdk.getCurrentUserInfo().getLoginResponse().uname);
        // what the home's login entry shows
        TextView loginEntry = new TextView(activity);
        UserLoginInfoUtils.setUserInfo(null, loginEntry, null);
        assertEquals("Mira", loginEntry.getText().toString());
    }

    @Test
    public void aWrongCodeSignsNobodyInAndShowsTheError() {
        sendCodeTo(TAO);
        String wrong = "111111".equals(AccountHandlers.lastCode(TAO)) ? "222222" : "111111";
        enterCode(wrong);

        TextView error = page.findViewById(R.id.error_msg);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证码不匹配", error.getText().toString());
        assertFalse(PassportSdk.isLoggedIn());
    }

    @Test
    public void anEmptyOrShortNumberGetsNoCode() {
        EditText phone = page.findViewById(R.id.et_phone);
        for (String number : new String[]{"", "1390000"}) {
            phone.setText(number);
            idle();
            assertFalse(page.findViewById(R.id.tv_submit).isEnabled());
            phone.onEditorAction(EditorInfo.IME_ACTION_SEND);
            idle();
        }
        assertNull(AccountHandlers.lastCode("1390000"));
        assertNull(AccountHandlers.lastCode(""));
    }

    @Test
    public void logoutInThePersonalCentreSignsOut() {
        sendCodeTo(MIRA);
        enterCode(AccountHandlers.lastCode(MIRA));
        waitFor(PassportSdk::isLoggedIn);
        String authcookie = PassportSdk.getCurrentUserInfo().getLoginResponse().cookie_qencry;

        Activity personalCentre = Robolectric.buildActivity(Activity.class).setup().get();
        app.browser.RouterUtils.showDialog(personalCentre);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ViewIds.exit_ok_button).performClick();

        waitFor(() -> !AccountHandlers.isSignedIn(authcookie));
        assertFalse(PassportSdk.isLoggedIn());
        TextView loginEntry = new TextView(activity);
        UserLoginInfoUtils.setUserInfo(null, loginEntry, null);
        assertEquals("登录", loginEntry.getText().toString());
    }

    @Test
    public void theBlockedSafetyCheckShowsItsNotice() {
        PhoneSafetyInspectionFragment.start(activity);
        idle();

        View inspection = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhoneSafetyInspectionFragment) {
                inspection = f.getView();
            }
        }
        assertNotNull(inspection);
        assertEquals(View.VISIBLE, inspection.findViewById(R.id.rl_inspect).getVisibility());
        assertEquals(activity.getString(R.string.psdk_inspect_pwd_level3),
                ((TextView) inspection.findViewById(R.id.tv_inspect)).getText().toString());
    }

    private void sendCodeTo(String number) {
        ((EditText) page.findViewById(R.id.et_phone)).setText(number);
        idle();
        page.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> AccountHandlers.lastCode(number) != null);
        idle();
    }

    private void enterCode(String code) {
        // the user accepts the agreement, then types the code; six digits submit it
        View agreement = page.findViewById(R.id.checkbox);
        if (!agreement.isSelected()) {
            agreement.performClick();
        }
        ((EditText) page.findViewById(R.id.sns_code)).setText(code);
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits up to 10 s for the server's answers, which arrive on other threads. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
