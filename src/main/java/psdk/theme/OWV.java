/*
 * A login-options panel that lists other ways to sign in, splits them into pages of four in a
 * ViewPager with a row of dots, and opens the chosen login page when an item view is clicked.
 * Construction inflates the layout, resolves the hosting activity, and builds the item list from
 * SDK settings and the current login page. When no user is logged in, it also registers a local
 * broadcast receiver that closes the activity once a login-success broadcast arrives and the user
 * is logged in; the owner must call unregisterReceiver later. The view also acts as the target for
 * a third-party login presenter and a multi-account callback, and turns their results into page
 * switches, dialogs, toasts and pingbacks.
 */
package psdk.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import account.litecallback.LiteAccountCallbackHolder;

import app.account.AlphaPageListener;
import app.account.OtherLoginWayAdapter;
import app.account.dialog.MultiAccountDialog;
import app.account.dialog.PassportDialogs;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginView;
import com.iqiyi.passportsdk.utils.PassportLog;

import login.ApiClient;

import passport.api.PassportSdk;
import passport.settings.PingbackLogger;
import passport.trace.LoginPingback;
import passport3.AccountInfo;
import passport3.LoginCallback;
import passport3.MultiAccountView;
import passport4.AccountApi;
import passport4.SimpleCallback;

import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.speaker.util.StringUtils2;

public class OWV extends RelativeLayout implements ThirdLoginView, View.OnClickListener, MultiAccountView {
    private final String TAG = "OtherWayView";
    /**
     * Maps each page index to the items on that page, at most four per page; loadLoginItems fills
     * it.
     */
    private SparseArray<List<LoginWayItem>> itemGroups;

    private ViewPager viewPager;

    //当前页总数
    private int pageCount = 0;
    private int lastPageIndex = -1;

    /**
     * Holds one indicator dot per page when there are two or more pages; initPointIndicator sets
     * it and it is handed to the page-change listener.
     */
    private List<View> pointViews;

    /**
     * The hosting activity. All navigation, loading bars and dialogs go through it, and several
     * methods also cast it to PUIPageActivity.
     */
    private PBActivity activity;

    /**
     * The login page name, read once at construction; only getRpage uses it.
     */
    private String pageName;

    private ThirdLoginPresenter presenter;

    private Fragment fragment;

    /**
     * Login callback created with this view as its target. It completes the login for a chosen
     * account's token and is also passed to the multi-account dialog.
     */
    private LoginCallback accountManager = LiteAccountCallbackHolder.getInstance().createLoginCallback(this);

    /**
     * Set only by showAccounts; onAccountResult dismisses it.
     */
    private MultiAccountDialog multiAccountDialog;

    /**
     * Non-null only when init registered it, which is what unregisterReceiver checks.
     */
    private LoginSuccessReceiver loginSuccessReceiver;

    /**
     * Finishes the given activity on a login-success broadcast. It holds the activity through a
     * weak reference, so a receiver that is still registered does not keep a closed activity
     * reachable.
     */
    private static class LoginSuccessReceiver extends BroadcastReceiver {
        WeakReference<Activity> activityRef;

        public LoginSuccessReceiver(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast alone is not enough: the activity closes only if it has not been
            // collected and the SDK reports a logged-in user when the broadcast arrives.
            if (activityRef.get() != null && PassportSdk.isLoggedIn()) {
                activityRef.get().finish();
            }
        }
    }

    public OWV(Context context) {
        super(context);
        init(context);
    }

    public OWV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * One login option. typeId uses the same numbers that onClick switches on (11 SMS, 12 QR, 13
     * password); titleRes and iconRes are resource ids.
     */
    public class LoginWayItem {
        //登录方式的type
        public int typeId;
        //登录方式的名称
        public int titleRes;
        //登录方式的图标
        public int iconRes;

        LoginWayItem(int typeId, int titleRes, int iconRes) {
            this.typeId = typeId;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * Builds the dots under the pager from pageCount. Zero pages hide the row. One page adds a
     * single invisible placeholder, which still takes up layout space. More pages add one dot
     * each, and only the first is fully opaque.
     */
    private void initPointIndicator(Context context) {
        LinearLayout ll_point = (LinearLayout) findViewById(R.id.ll_point);
        // Cleared first so that a rebuild never stacks dots from an earlier call.
        ll_point.removeAllViews();
        if (pageCount == 0) {
            ll_point.setVisibility(View.GONE);
        } else if (pageCount == 1) {
            pointViews = new ArrayList<>(pageCount);
            View point = new View(context);
            // The 14 here and the 16 margin below are raw pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
            point.setLayoutParams(layoutParams);
            point.setVisibility(View.INVISIBLE);
            ll_point.addView(point);
        } else {
            pointViews = new ArrayList<>(pageCount);
            for (int i = 0; i < pageCount; i++) {
                View point = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
                // Each dot after the first gets a 16 px gap and starts at 30% alpha, which marks
                // page 0 as current.
                if (i != 0) {
                    layoutParams.leftMargin = 16;
                    point.setAlpha(0.3f);
                }

                point.setLayoutParams(layoutParams);
                point.setBackgroundResource(R.drawable.psdk_shape_other_login_way_point);
                ll_point.addView(point);
                pointViews.add(point);
            }
        }
    }

    /**
     * Must run before setupPager, which needs viewPager and activity to be set here.
     */
    private void initView(Context context) {
        inflate(context, R.layout.psdk_other_login_way, this);
        pageName = LoginManager.getInstance().getCurrentPage();
        viewPager = (ViewPager) findViewById(R.id.vp_content);

        // Construction needs a PBActivity context; any other context fails a cast here.
        if (context instanceof PBActivity) {
            this.activity = (PBActivity) context;
        } else {
            this.activity = (PUIPageActivity) context;
        }
        presenter = new ThirdLoginPresenter(this);
    }

    /**
     * Maps the page name read at construction to the rpage value sent with pingbacks and dialogs.
     * For example, LoginBySMSUI gives sms_login, the QR page gives qr_login_ok once QR login has
     * succeeded, and null or any other name gives other_loginpanel.
     */
    private String getRpage() {
        String rseat = "";
        // Null is mapped to an empty string because switching on a null String throws.
        switch (pageName == null ? "" : pageName) {
            case "LoginBySMSUI":
                rseat = "sms_login";
                break;
            case "LoginByPhoneUI":
                rseat = "account_login";
                break;
            case "LoginByQRCodeUI":
                rseat = LoginManager.getInstance().isQrLoginOk() ? "qr_login_ok" : "qr_login";
                break;
            default:
                rseat = "other_loginpanel";
                break;
        }
        return rseat;
    }

    /**
     * The full set in fixed order: one-time SMS, then QR when enabled, then password.
     */
    private void addAllItems(List<LoginWayItem> items) {
        addSmsItems(items);
        addQrItem(items);
        addPasswordItem(items);
    }

    private void addSmsItems(List<LoginWayItem> items) {
        addOnceLoginItem(items);
    }

    private void addPasswordItem(List<LoginWayItem> items) {
        // Type 13; onClick routes it to the phone/password page.
        LoginWayItem password = new LoginWayItem(13, R.string.psdk_title_my_account_pwd_login, R.drawable.psdk_share_login_pwd);
        items.add(password);
    }

    private void addQrItem(List<LoginWayItem> items) {
        // QR is offered only when the SDK login config enables it, so any list may be one item
        // shorter.
        if (PL.client().sdkLogin().isQrLoginEnable()) {
            LoginWayItem qr = new LoginWayItem(12, R.string.psdk_title_my_account_scan_login, R.drawable.psdk_share_login_qr);
            items.add(qr);
        }
    }

    private void addOnceLoginItem(List<LoginWayItem> items) {
        // Type 11; onClick routes it to the SMS page.
        LoginWayItem once = new LoginWayItem(11, R.string.psdk_once_login, R.drawable.psdk_share_sms);
        items.add(once);
    }

    private void openInterflowLogin() {
        InterflowActivity.startFromOWV(activity);
    }

    /**
     * Sets the QR rpage before switching pages, and uses the stored activity for the switch.
     */
    private void openQrLogin(Activity activity) {
        LoginManager.getInstance().setRpage("qr_login");
        UiId nextUiId = UiId.LOGIN_QR_CODE;
        ((PUIPageActivity) this.activity).replaceUIPage(nextUiId.ordinal(), null);
    }

    /**
     * If the current page has a non-empty page key, it is passed to the phone page as
     * shared_phone_number; otherwise the bundle stays null.
     */
    public void openPhoneLogin(Activity activity) {
        PUIPageActivity pageActivity = (PUIPageActivity) activity;
        Bundle bundle = null;
        if (pageActivity.getCurrentUIPage() != null && !TextUtils.isEmpty(pageActivity.getCurrentUIPage().getPageKey())) {
            bundle = new Bundle();
            bundle.putString("shared_phone_number", pageActivity.getCurrentUIPage().getPageKey());
        }
        pageActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), bundle);
    }

    /**
     * Same key forwarding as openPhoneLogin, but to the SMS page.
     */
    private void openSmsLogin(Activity activity) {
        Bundle bundle = null;
        PUIPageActivity pageActivity = (PUIPageActivity) activity;
        if (pageActivity.getCurrentUIPage() != null && !TextUtils.isEmpty(pageActivity.getCurrentUIPage().getPageKey())) {
            bundle = new Bundle();
            bundle.putString("shared_phone_number", pageActivity.getCurrentUIPage().getPageKey());
        }
        pageActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), bundle);
    }

    /**
     * Reports result code 1000 to the caller. It is used when showAccounts finds a single account
     * and when the account dialog is closed.
     */
    private void finishWithSuccess() {
        activity.setResult(1000);
        activity.finish();
    }

    /**
     * Order matters: initView sets the viewPager and activity that setupPager and the receiver
     * use. The receiver is registered only while logged out, so unregisterReceiver does nothing if
     * it never was.
     */
    private void init(Context context) {
        initView(context);
        setupPager(context);
        if (!PassportSdk.isLoggedIn()) {
            this.loginSuccessReceiver = new LoginSuccessReceiver(activity);
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.loginSuccessReceiver, new IntentFilter("BRORDCAST_INTERFLOW_LOGIN_SUCCESS"));
        }
    }

    /**
     * Collects the options, then splits them into pages of four in itemGroups. With show-all on,
     * every option is listed; otherwise the current page's own method is left out, e.g. on
     * LoginByPhoneUI only QR and SMS appear. An empty page name lists all three, and an
     * unrecognised name lists none.
     */
    private void loadLoginItems() {
        List<LoginWayItem> allLoginWayItem = new ArrayList<LoginWayItem>();

        if (PassportSdk.getAccountApi().isShowAllLoginWays()) {
            addAllItems(allLoginWayItem);
        } else {
            // Read again here rather than taken from the pageName field.
            String pageName = LoginManager.getInstance().getCurrentPage();
            if (!StringUtils2.isEmptyString(pageName)) {
                switch (pageName) {
                    case "LoginByPhoneUI":
                        addQrItem(allLoginWayItem);
                        addSmsItems(allLoginWayItem);
                        break;
                    case "LoginByQRCodeUI":
                        addSmsItems(allLoginWayItem);
                        addPasswordItem(allLoginWayItem);
                        break;
                    case "LoginBySMSUI":
                        addQrItem(allLoginWayItem);
                        addPasswordItem(allLoginWayItem);
                        break;
                    default:
                        break;
                }
            } else {
                addQrItem(allLoginWayItem);
                addSmsItems(allLoginWayItem);
                addPasswordItem(allLoginWayItem);
            }
        }
        // Ceiling of size/4: 4 items give 1 page, 5 give 2 and 9 give 3. With no items, pageCount
        // keeps its earlier value, which is 0 on the first load.
        if (allLoginWayItem.size() > 0) {
            if (allLoginWayItem.size() % 4 == 0) {
                pageCount = allLoginWayItem.size() / 4;
            } else {
                pageCount = allLoginWayItem.size() / 4 + 1;
            }
        }
        itemGroups = new SparseArray<>();
        int m = 0;
        for (int i = 0; i < pageCount; i++) {
            if (allLoginWayItem.size() > 0) {
                int n = m + 4;
                List<LoginWayItem> subItems;
                // The last page takes items from m to the end. Example with 5 items: page 0 gets
                // items 0-3; then m=4 and n=8≥5, so page 1 gets subList(4,4) plus item 4. Each
                // sublist is copied into its own ArrayList, so it no longer depends on
                // allLoginWayItem.
                if (n >= allLoginWayItem.size()) {
                    subItems = new ArrayList<LoginWayItem>(allLoginWayItem.subList(m, allLoginWayItem.size() - 1));
                    subItems.add(allLoginWayItem.get(allLoginWayItem.size() - 1));
                } else {
                    subItems = new ArrayList<LoginWayItem>(allLoginWayItem.subList(m, n));
                }
                itemGroups.put(i, subItems);
                m = n;
            } else {
                itemGroups.put(0, new ArrayList<LoginWayItem>(0));
            }
        }

    }

    /**
     * The indicator is built after loading because it depends on pageCount, and the alpha listener
     * receives the dot list created there.
     */
    private void setupPager(Context context) {
        loadLoginItems();
        OtherLoginWayAdapter pagerAdapter = new OtherLoginWayAdapter(context, this.itemGroups, this);
        this.viewPager.setAdapter(pagerAdapter);
        initPointIndicator(context);
        AlphaPageListener alphaPageListener = new AlphaPageListener(this.pointViews);
        this.viewPager.addOnPageChangeListener(alphaPageListener);
    }

    /**
     * The hosting activity must forward its results here so that the presenter receives
     * third-party login results.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        this.presenter.onFacebookLoginResult(requestCode, resultCode, data);
    }

    /**
     * The owner must call this when the view goes away, because init registered the receiver with
     * LocalBroadcastManager.
     */
    public void unregisterReceiver() {
        if (loginSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginSuccessReceiver);
        }
    }

    @Override
    public void onLoginNewDevice() {
        PBUIHelper.hideSoftkeyboard(this.activity);
        Bundle args = new Bundle();
        // The verification page is told this is not a primary-device setup.
        args.putBoolean("isSetPrimaryDevice", false);
        ((PUIPageActivity) this.activity).openUIPage(UiId.VERIFY_DEVICE.ordinal(), args);
    }

    /**
     * Result of choosing an account in the multi-account dialog. Requires multiAccountDialog to
     * have been shown by showAccounts, otherwise the dismiss below has nothing to act on.
     */
    @Override
    public void onAccountResult(String code, String message, String token) {
        // Dismissed before any branch, so the dialog closes whatever the outcome.
        multiAccountDialog.dismiss();
        // A token means an account was picked: a loader is shown while the login callback
        // completes the login, and every outcome removes it.
        if (token != null) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            accountManager.onLoginSuccess(token, new SimpleCallback() {
                @Override
                public void onFailed(String code, String reason) {
                    activity.dismissLoadingBar();
                    PassportDialogs.showErrorDialog(activity, null, null, getRpage());
                }

                @Override
                public void onNetworkError() {
                    activity.dismissLoadingBar();
                    // A network error is logged as a timeout pingback with the current rpage
                    // before the retry toast is shown.
                    PingbackLogger.sendPingback("psprt_timeout", getRpage());
                    ResultToast.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }

                @Override
                public void onSuccess() {
                    activity.dismissLoadingBar();
                    AccountInfo.Account loginAccountInfo = LoginManager.getInstance().getLoginAccount();
                    // Falls back to an empty name when no login account is stored.
                    String successTip = String.format(activity.getString(R.string.psdk_use_account_login), loginAccountInfo != null ? loginAccountInfo.name : "");
                    ResultToast.showToastText(activity, successTip);
                    activity.finish();
                }

                public static class ResultToast {
                    public static void showToast(Context context, int resId) {
                        app.dialog2.ToastHelper.showResToast(context, resId);
                    }

                    public static void showToastText(Context context, String text) {
                        app.dialog2.ToastHelper.showTextToast(context, text);
                    }
                }
            });

        } else if ("P00606".equals(code)) {
            // Code P00606 replaces the current page with the phone verification entrance, using
            // entrance type 4 and the login account's phone, or an empty string if there is none.
            AccountApi.getInstance().setPhoneEntranceType(4);
            Bundle args = new Bundle();
            args.putString("phoneNumber", LoginManager.getInstance().getLoginAccount() != null ? LoginManager.getInstance().getLoginAccount().phone : "");
            ((PUIPageActivity) activity).replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, args);
        } else {
            // For any other code, a message shows an error dialog, while a null message is handled
            // as a network failure.
            if (message != null) {
                PassportDialogs.showErrorDialog(activity, message, code, getRpage());
            } else {
                PingbackLogger.sendPingback("psprt_timeout", getRpage());
                ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }
    }

    @Override
    public void onLoginNewDeviceH5() {
        PBUIHelper.hideSoftkeyboard(this.activity);
        ((PUIPageActivity) this.activity).openUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), null);
    }

    @Override
    public void onLoginMustVerifyPhone() {
        PBUIHelper.hideSoftkeyboard(this.activity);
        // Marks the verification as coming from third-party login and not a phone change before
        // the page opens.
        LoginManager.getInstance().setThirdpartyVerify(true);
        LoginManager.getInstance().setChangePhone(false);
        ((PUIPageActivity) this.activity).openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onShowDialogWhenRemoteSwiterOff(String phone, String token) {
        PBUIHelper.hideSoftkeyboard(this.activity);
        DialogHelper.showInfoDialogSimple(this.activity, token, null);
    }

    @Override
    public void onLoginProtect(String token) {
        PBUIHelper.hideSoftkeyboard(this.activity);
        PassportDialogs.showUnprodDeviceLoginDialog(this.activity, token, getRpage());
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void showError(int requestCode, String phone, String token) {
        // Only sends a verify-failed pingback; nothing is shown to the user here.
        LoginPingback.sendVerifyFailed("", phone, token);
    }

    @Override
    public void showAccounts(AccountInfo multiAccountInfo) {
        // The loader is removed first. Missing info or a single account finishes at once with
        // 1000. Otherwise the dialog is shown: closing it also finishes with 1000, and picking an
        // account arrives in onAccountResult.
        activity.dismissLoadingBar();
        if (multiAccountInfo == null || !multiAccountInfo.hasMultiAccount) {
            finishWithSuccess();
        } else {
            multiAccountDialog = new MultiAccountDialog();
            multiAccountDialog.setCloseListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithSuccess();
                }
            });
            multiAccountDialog.setData(accountManager, multiAccountInfo, activity);
            multiAccountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onThirdLoginSuccess(int requestCode) {
        // Only records the login type on ApiClient; no navigation happens here.
        ApiClient.getInstance().setThirdLoginType(requestCode);
    }

    @Override
    public void onShowReigsterProtocol(String phone, String token) {
        PBUIHelper.hideSoftkeyboard(this.activity);
        PassportDialogs.showRegisterDialog(this.activity);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag should hold an Integer type id. A missing or non-Integer tag
        // throws, is logged, and leaves id at -1, which matches no case, so the click does
        // nothing.
        int id = -1;
        try {
            id = (int) v.getTag();
        } catch (Exception ex) {
            PassportLog.log(TAG, ex.getMessage());
        }

        switch (id) {
            case 11:
                PingbackLogger.sendPingback("psprt_go2sl", getRpage());
                openSmsLogin(this.activity);
                break;
            case 12:
                PingbackLogger.sendPingback("psprt_go2qr", getRpage());
                openQrLogin(this.activity);
                break;
            case 13:
                PingbackLogger.sendPingback("psprt_go2al", getRpage());
                openPhoneLogin(this.activity);
                break;
            // Type 14 sends the SSO pingback and opens interflow login.
            case 14:
                PingbackLogger.sendPingback("psprt_go2sso", getRpage());
                openInterflowLogin();
                break;
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** A failed third-party login with no code or message. */
    @Override
    public void onThirdLoginFailed(int loginType) {
        showError(loginType, "", "");
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    /**
     * Wrapper over the app toast helper, used by the failure path of onAccountResult.
     */
    public static class ToastHelper {
        public static void showToast(Context context, int resId) {
            app.dialog2.ToastHelper.showResToast(context, resId);
        }
    }
}
