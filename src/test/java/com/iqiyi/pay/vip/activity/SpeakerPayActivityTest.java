package com.iqiyi.pay.vip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.RouterUtils;
import app.pay.polling.OrderQueue;
import app.vipinfo.SkuInfo;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import com.velreren.video.speaker.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import passport.runtime.UserSessionManager;
import passport.settings.PassportPrefs;
import server.LocalServer;
import server.PayHandlers;

/**
 * The VIP cashier as a user meets it: opened by the VIP button, it lists the catalogue's packages
 * with their prices, draws a pay QR code for the chosen one and polls its order, which the pay
 * stand-in never reports paid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp")
public class SpeakerPayActivityTest {
    private static LocalServer server;
    private ActivityController<SpeakerPayActivity> cashier;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeCashier() {
        if (cashier != null) {
            cashier.pause().stop().destroy();
        }
        UserSessionManager.getInstance().setUserInfo(new UserInfo());
    }

    @Test
    public void cashierShowsThePackagesAndTheChosenOrderStaysUnpaid() {
        signIn();
        SpeakerPayActivity activity = openFromVipButton();
        View page = activity.findViewById(R.id.fixed_view_pager);
        waitFor(() -> page.findViewById(R.id.product_list) != null
                && ((RecyclerView) page.findViewById(R.id.product_list)).getAdapter().getItemCount() == 3);
        RecyclerView list = page.findViewById(R.id.product_list);

        assertEquals("19", priceOf(list, "1 month"));
        assertEquals("49", priceOf(list, "3 months"));
        assertEquals("168", priceOf(list, "12 months"));
        // the first package is chosen: its price and its QR code, whose order the server keeps
        TextView price = page.findViewById(R.id.price_text);
        assertEquals("19", price.getText().toString());
        PayHandlers.Order first = waitForOrder();
        assertEquals("1", first.amount);
        waitFor(() -> qrCode(activity) != null);
        Bitmap firstCode = qrCode(activity);

        row(list, "3 months").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("49", price.getText().toString());
        PayHandlers.Order second = waitForOrder();
        assertEquals("3", second.amount);
        assertNotEquals(first.orderSeq, second.orderSeq);
        waitFor(() -> qrCode(activity) != firstCode);

        // the order is polled and stays unpaid: the cashier stays open on its QR code
        waitFor(() -> second.polls.get() > 0);
        ShadowLooper.idleMainLooper();
        assertFalse(second.isPaid());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.qr_code_image).getVisibility());
    }

    @Test
    public void cashierAsksForLoginWithoutASignedInUser() {
        SpeakerPayActivity activity = openFromVipButton();
        View page = activity.findViewById(R.id.fixed_view_pager);
        waitFor(() -> page.findViewById(R.id.price_text) != null
                && ((TextView) page.findViewById(R.id.price_text)).getText().length() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.non_vip_group).getVisibility());
        activity.findViewById(R.id.title_text).performClick();
        Intent login = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("org.velreren.android.video.ui.account.PhoneAccountActivity",
                login.getComponent().getClassName());
        assertEquals(11, login.getIntExtra("actionid", -1));
    }

    @Test
    public void cashierTimesOutWhenTheOrderStaysUnpaid() {
        signIn();
        SpeakerPayActivity activity = openFromVipButton();
        PayHandlers.Order order = waitForOrder();
        waitFor(() -> order.polls.get() > 0);

        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);

        assertNotNull(findText(ShadowToast.getLatestToast().getView(), "超时请重试"));
        View page = activity.findViewById(R.id.fixed_view_pager);
        assertEquals(View.GONE, page.findViewById(R.id.qr_code_image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.qr_code_layout).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void oneBackPressLeavesForTheHomeOnce() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterUtils.openItem(null, host, "my_center");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // opened as the voice purchase opens it: back leads to the home
        intent.setData(Uri.parse(intent.getDataString().replace("needBackToHome=false", "needBackToHome=true")));
        cashier = Robolectric.buildActivity(SpeakerPayActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();

        cashier.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cashier.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals("com.velreren.video.speaker.activity.WelcomeActivity", app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void couponsPageShowsNoneBeforeAnythingIsPaid() {
        signIn();
        // the intent that the cashier's coupon entry (VipJumpUtil.toCoupon) starts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCouponListActivity.class)
                .putExtra("pid", "a0226bd958843452").putExtra("amount", "1").putExtra("vippayautorenew", "0");
        ActivityController<VipCouponListActivity> coupons = Robolectric.buildActivity(VipCouponListActivity.class, intent).setup();
        VipCouponListActivity activity = coupons.get();
        waitFor(() -> activity.findViewById(R.id.couponlist).getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.use_coupon).getVisibility());
        coupons.pause().stop().destroy();
    }

    @Test
    public void failedCouponExchangeTakesItsSpinnerAway() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCouponListActivity.class)
                .putExtra("pid", "a0226bd958843452").putExtra("amount", "1").putExtra("vippayautorenew", "0");
        ActivityController<VipCouponListActivity> coupons = Robolectric.buildActivity(VipCouponListActivity.class, intent).setup();
        VipCouponListActivity activity = coupons.get();
        waitFor(() -> activity.findViewById(R.id.list_empty_layout).getVisibility() == View.VISIBLE);

        // a code and its picture code typed in: the stand-in knows no exchange, so the request fails
        activity.findViewById(R.id.add).performClick();
        ((EditText) activity.findViewById(R.id.p_ex_code)).setText("ABCD1234");
        ViewGroup cells = activity.findViewById(R.id.p_vcode_editors);
        for (int i = 0; i < cells.getChildCount(); i++) {
            ((EditText) cells.getChildAt(i)).setText("7");
        }
        activity.findViewById(R.id.p_ex_submit).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null
                && findText(ShadowToast.getLatestToast().getView(), activity.getString(R.string.p_network_error)) != null);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        coupons.pause().stop().destroy();
    }

    /** A signed-in user with no VIP, put in the passport's user store as a login leaves it. */
    private static void signIn() {
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "cookie-1001";
        response.uname = "Tester";
        response.icon = "";
        UserInfo user = new UserInfo();
        user.setAuth(response.cookie_qencry);
        user.setUserAccount(response.uname);
        user.setLastIcon(response.icon);
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserSessionManager.getInstance().setUserInfo(user);
        // the sign-in has just been checked: no background re-check of the cookie
        PassportPrefs.setLastCheckAuthCookieTime(System.currentTimeMillis());
    }

    /** The personal centre's VIP button (no offer to show): the cashier it starts. */
    private SpeakerPayActivity openFromVipButton() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterUtils.openItem(null, host, "my_center");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(SpeakerPayActivity.class.getName(), intent.getComponent().getClassName());
        cashier = Robolectric.buildActivity(SpeakerPayActivity.class, intent).setup();
        return cashier.get();
    }

    /** The order of the QR code now shown, once the server has it. */
    private static PayHandlers.Order waitForOrder() {
        PayHandlers.Order[] order = new PayHandlers.Order[1];
        waitFor(() -> {
            SkuInfo current = OrderQueue.peekPrimaryOrder();
            order[0] = current == null ? null : PayHandlers.order(current.getOrderSeq());
            return order[0] != null;
        });
        ShadowLooper.idleMainLooper();
        return order[0];
    }

    private static Bitmap qrCode(Activity activity) {
        ImageView image = activity.findViewById(R.id.fixed_view_pager).findViewById(R.id.qr_code_image);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private static String priceOf(RecyclerView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.option_price)).getText().toString();
    }

    /** The package row with that name, scrolled into view. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View text = findText(list, name);
            if (text != null) {
                return (View) text.getParent();
            }
        }
        throw new AssertionError("no package " + name);
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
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
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
