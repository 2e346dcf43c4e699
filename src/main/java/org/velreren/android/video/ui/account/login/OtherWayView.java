/*
 * Builds a paged grid of alternative login options, four per page, and routes taps on them to the
 * matching login flow. init inflates the layout and resolves the host activity; initDataView then
 * has initDataSource pick the enabled items (by region mode, client switches and device checks),
 * splits them into pages for OtherWayPageAdapter and draws the page dots. onClick reads the tapped
 * view's integer tag, sends a click pingback and either switches the host to another login page or
 * hands off to ThirdLoginPresenter, which reports back through the ThirdLoginContract.View
 * callbacks. After a third-party success, isSatisfyMultiAccount may ask MultiAccountPresenter
 * about another account, and popSelectBox and onSwitchLogin then finish the host or move to phone
 * verification. Page changes go through InterflowActivity.jumpToPage when the host is that
 * activity and through A_BaseUIPageActivity otherwise.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.multiaccount.IMultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSDKLoginHelper;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.XiaomiHandler;

/**
 * Acts as the view for both ThirdLoginPresenter and MultiAccountPresenter, so presenter results
 * land in the callback methods below and are turned into toasts, dialogs and page changes on
 * mActivity.
 */
public class OtherWayView extends RelativeLayout implements View.OnClickListener, IMultiAccountContract.IView, ThirdLoginContract.View {
    private final String TAG = "OtherWayView";
    /**
     * Read once from LoginFlow when the view is inflated. It hides the IQIYI and FB items on the
     * InterflowActivity page, picks the pingback variant on LoginByMobileUI, picks the password
     * page on LoginByResmsUI and feeds getRpage.
     */
    private String pageTag;
    private AccountBaseActivity mActivity;
    private ViewPager viewPager;
    /**
     * Maps page index 0 to page-1 to the up to four WayItems shown on that page; replaced by
     * initDataSource on every initDataView call.
     */
    private SparseArray<List<WayItem>> pageViewArray;
    /**
     * Number of pages, the item count divided by four and rounded up; zero hides the dot row.
     */
    private int page = 0;
    private TextView ptv_other_way;
    private Fragment mFragment;
    /**
     * Dots handed to OtherWayPageChangeListener. With a single page the list stays empty, because
     * the lone placeholder dot is not added to it.
     */
    private List<View> mPoints;
    private ThirdLoginPresenter thirdLoginPresenter;

    /**
     * Set only by initFbSdk after the presenter initialises the SDK; doFacebookLogin checks it to
     * choose the SDK flow over the SNS page.
     */
    private boolean isFbSdkInit;
    /**
     * Both receivers are created and registered lazily by doWeixinLogin and set back to null by
     * unregisterWxReceivers, so each is registered at most once at a time.
     */
    private WxLoginSuccessReceiver mReceiver;
    private WxLoginEndReceiver mEndReceiver;
    private IMultiAccountContract.IPresenter mPresenter;
    private MultiAccountDialog mMultiAccountDialog;
    /**
     * Kept so release can drop pending messages of the handler made by the latest doXiaomiLogin
     * call.
     */
    private XiaomiHandler xiaomiHandler;
    /**
     * WayItem.what value to drop from the list, or -1 for none; only addItemMainland applies it.
     */
    private int excludeWay = -1;

    private void init(Context context) {
        // initView must run first: it sets mActivity, pageTag and thirdLoginPresenter, which the
        // item checks in initDataView read.
        initView(context);
        initDataView(context);
    }

    public void exclude(int way) {
        excludeWay = way;
        // Rebuilds the data source, adapter and dots with the new exclusion; only the mainland
        // list honours it.
        initDataView(getContext());
    }

    public OtherWayView(Context context) {
        super(context);
        init(context);
    }

    public OtherWayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.psdk_other_login_way, this);
        pageTag = LoginFlow.get().getPageTag();
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        ptv_other_way = (TextView) findViewById(R.id.ptv_other_way);
        // Resolves the host by type. Any context that is neither InterflowActivity nor
        // LiteAccountActivity must be an A_BaseUIPageActivity, otherwise the cast throws
        // ClassCastException during construction.
        mActivity = context instanceof InterflowActivity ? (InterflowActivity) context
                : context instanceof LiteAccountActivity ? (LiteAccountActivity) context : (A_BaseUIPageActivity) context;
        // Created with this view as its callback target, so third-party results come back through
        // onThirdLoginSuccess, onThirdLoginFailed and the other View methods.
        thirdLoginPresenter = new ThirdLoginPresenter(this);
    }

    private void initDataView(Context context) {
        // initDataSource must finish first because both the adapter and initPoint read
        // pageViewArray and page.
        initDataSource();
        OtherWayPageAdapter adapter = new OtherWayPageAdapter(context, pageViewArray, this);
        viewPager.setAdapter(adapter);

        initPoint(context);
        // The listener is given the dots built just above so it can follow the visible page.
        OtherWayPageChangeListener listener = new OtherWayPageChangeListener(mPoints);
        viewPager.addOnPageChangeListener(listener);
    }

    private void initPoint(Context context) {
        LinearLayout ll_point = (LinearLayout) findViewById(R.id.ll_point);
        // Clears dots from an earlier build so a rebuild through exclude does not stack a second
        // set.
        ll_point.removeAllViews();
        // Zero pages means no items, so the dot row is hidden and mPoints is left as it was.
        if (page == 0) {
            ll_point.setVisibility(View.GONE);
            return;
        }

        mPoints = new ArrayList<>(page);
        // A single page gets one invisible 14 by 14 pixel placeholder, which keeps the row's space
        // without showing a dot.
        if (page == 1) {
            View point = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
            point.setLayoutParams(layoutParams);
            point.setVisibility(INVISIBLE);
            ll_point.addView(point);
        } else {
            for (int i = 0; i < page; i++) {
                View point = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
                // The first dot starts fully opaque as the current page; later dots sit 16 pixels
                // apart and are dimmed. Example: three pages give dots at alpha 1, 0.3 and 0.3.
                if (i != 0) {
                    layoutParams.leftMargin = 16;
                    point.setAlpha(0.3f);
                }
                point.setLayoutParams(layoutParams);
                point.setBackgroundResource(R.drawable.psdk_shape_other_login_way_point);
                ll_point.addView(point);
                mPoints.add(point);
            }
        }
    }

    private void initDataSource() {
        List<WayItem> dataSource = new ArrayList<>();
        // Region mode picks both the set and the order of the candidate items; the order built
        // here is the order on screen.
        if (PL.client().isTaiwanMode()) {
            addItemNotMainland(dataSource);
        } else {
            addItemMainland(dataSource);
        }
        // Ceiling division by four: 8 items give 8 / 4 = 2 pages, 10 items give 10 / 4 + 1 = 3
        // pages.
        if (dataSource.size() > 0) {
            page = dataSource.size() % 4 == 0 ? dataSource.size() / 4 : dataSource.size() / 4 + 1;
        }
        pageViewArray = new SparseArray<>();
        int start = 0;
        int end;
        // Slices the list into chunks of four. Example with 10 items: page 0 takes indexes 0 to 3,
        // page 1 takes 4 to 7, and on page 2 end is 12, which reaches the size, so it copies index
        // 8 and then appends index 9.
        for (int i = 0; i < page; i++) {
            if (dataSource.size() > 0) {
                end = start + 4;
                List<WayItem> item;
                // The last page copies up to but not including the final index and then adds the
                // final item, which together cover start through the end of the list.
                if (end >= dataSource.size()) {
                    item = new ArrayList<>(dataSource.subList(start, dataSource.size() - 1));
                    item.add(dataSource.get(dataSource.size() - 1));
                } else {
                    item = new ArrayList<>(dataSource.subList(start, end));
                }
                pageViewArray.put(i, item);
                start = end;
            } else {
                pageViewArray.put(0, new ArrayList<WayItem>(0));
            }
        }
    }

    private void addItemMainland(List<WayItem> list) {
        // The IQIYI item needs the client switch, support reported by InterflowSdk for this
        // activity, and a page other than InterflowActivity.
        if (PL.client().sdkLogin().isIqiyiLoginEnable() && InterflowSdk.isIqiyiSupport(mActivity)
                && !"InterflowActivity".equals(pageTag)) {
            list.add(new WayItem(WayItem.IQIYI, R.string.psdk_sms_iqiyi, R.drawable.psdk_share_login_iqiyi));
        }
        //finger mobile sms login
        checkAddFinger(list);
        checkAddPhone(list);
        checkAddFb(list);
        checkAddWeixin(list);
        checkAddQQ(list);
        checkAddQr(list);
        checkAddPwdOrMail(list);
        checkAddWeibo(list);
        if (PL.client().sdkLogin().isBaiduSdkLoginEnable()) {
            list.add(new WayItem(WayItem.BD, R.string.psdk_sns_title_baidu, R.drawable.psdk_share_baidu));
        }
        WayItem item;
        // HW and XM are exclusive: when the HW check passes, the HW login is initialised at once
        // while the list is built and XM is never considered; XM also requires a MIUI system.
        if (PassportHelper.openHuaweiSdkLogin(getContext())) {
            thirdLoginPresenter.initHuaweiLogin(mActivity);
            item = new WayItem(WayItem.HW, R.string.psdk_sns_title_huawei, R.drawable.psdk_share_huawei);
            list.add(item);
        } else if (PL.client().sdkLogin().isXiaomiSdkLoginEnable() && PsdkUtils.isMIUI()) {
            item = new WayItem(WayItem.XM, R.string.psdk_sns_title_xiaomi, R.drawable.psdk_share_xiaomi);
            list.add(item);
        }
        // Matching items are collected first and removed afterwards, since removing from list
        // while iterating it would throw ConcurrentModificationException. Every item with the
        // excluded what value is dropped.
        if (excludeWay != -1) {
            List<WayItem> cLists = new ArrayList<>();
            for (WayItem itemA : list) {
                if (excludeWay == itemA.what) {
                    cLists.add(itemA);
                }
            }
            list.removeAll(cLists);
        }
    }

    private void addItemNotMainland(List<WayItem> list) {
        // The non-mainland list leaves out IQIYI, WB, BD, HW and XM and is never filtered by
        // excludeWay.
        checkAddFinger(list);
        checkAddPhone(list);
        checkAddFb(list);
        checkAddQr(list);
        checkAddPwdOrMail(list);
        checkAddWeixin(list);
        checkAddQQ(list);
    }

    private void checkAddPhone(List<WayItem> list) {
        boolean enableMobile = PL.client().sdkLogin().isMobileLoginEnable();
        boolean typeAllow = PassportHelper.isMobileSdkEnable(mActivity);
        boolean preFetchSuccess = PassportHelper.isMobilePrefechSuccess();
        // MOBILE replaces SMS only when the client switch, the device check and the prefetch all
        // succeed; otherwise SMS is added, so exactly one of the two is in the list. Both share
        // label and icon, so only the tag onClick sees differs.
        if (!(enableMobile && typeAllow && preFetchSuccess)) {
            checkAddSMS(list);
        } else {
            list.add(new WayItem(WayItem.MOBILE, R.string.psdk_once_login, R.drawable.psdk_share_login_phone));
        }
    }

    private void checkAddFinger(List<WayItem> list) {
        boolean isDeviceSupportFinger = FingerSDKLoginHelper.checkSupportFidoOrKeystore();
        boolean uidAndPhoneNum = FingerSDKLoginHelper.checkLastuserUidAndPhoneNum();
        boolean isFingerRequestOk = FingerSDKLoginHelper.getFingerLoginAvailableSign();
        // All three checks must pass: device support, the last user's uid and phone, and the
        // availability flag; doFingerLogin later passes the same remembered uid and phone.
        if (isDeviceSupportFinger && uidAndPhoneNum && isFingerRequestOk) {
            list.add(new WayItem(WayItem.FINGER, R.string.psdk_login_by_finger, R.drawable.psdk_share_login_finger));
        }
    }

    private void checkAddPwdOrMail(List<WayItem> list) {
        // Added unconditionally, so with SMS or MOBILE also present at least one item survives any
        // single exclusion and page is at least 1.
        list.add(new WayItem(WayItem.PWD, R.string.psdk_title_my_account_pwd_login, R.drawable.psdk_share_login_pwd));
    }

    private void checkAddSMS(List<WayItem> list) {
        list.add(new WayItem(WayItem.SMS, R.string.psdk_once_login, R.drawable.psdk_share_login_phone));
    }

    private void checkAddQr(List<WayItem> list) {
        if (PL.client().sdkLogin().isQrLoginEnable()) {
            list.add(new WayItem(WayItem.QR, R.string.psdk_title_my_account_scan_login, R.drawable.psdk_share_login_qr));
        }
    }

    private void checkAddFb(List<WayItem> list) {
        // FB shows only when the client is not on a mainland IP and the page is not
        // InterflowActivity; the SDK is initialised here while the list is built, before any tap.
        if (!(PL.client().isMainlandIP() || "InterflowActivity".equals(pageTag))) {
            initFbSdk(mActivity);
            // The item is added even when initFbSdk skips initialisation; doFacebookLogin then
            // falls back to the SNS page.
            list.add(new WayItem(WayItem.FB, R.string.psdk_sns_title_facebook, R.drawable.psdk_share_facebook));
        }
    }

    private void checkAddWeibo(List<WayItem> list) {
        if (showWeibo()) {
            list.add(new WayItem(WayItem.WB, R.string.psdk_sns_title_weibo, R.drawable.psdk_share_login_sina));
        }
    }

    private void checkAddQQ(List<WayItem> list) {
        if (showQQ()) {
            list.add(new WayItem(WayItem.QQ, R.string.psdk_sns_title_qq, R.drawable.psdk_share_login_qq));
        }
    }

    private void checkAddWeixin(List<WayItem> list) {
        // Passing false skips the installed-app probe, so WX appears whenever the client switch
        // and strategy allow it.
        if (showWeixin(false)) {
            list.add(new WayItem(WayItem.WX, R.string.psdk_sns_title_weixin, R.drawable.psdk_share_login_wx));
        }
    }

    public void initFbSdk(Context context) {
        // Guarded by isFbSdkInit, so rebuilds through exclude initialise the SDK at most once; it
        // also needs the app installed and the client's SDK switch on.
        if (!isFbSdkInit && PassportHelper.isFacebookInstalled(context) && PL.client().sdkLogin().isFacebookSdkLoginEnable(context)) {
            thirdLoginPresenter.initFacebookSdk();
            isFbSdkInit = true;
        }
    }

    @Override
    public void onClick(View v) {
        int tag;
        try {
            // Tags are read as Integer WayItem.what values. A null tag fails unboxing and a
            // non-Integer tag fails the cast; both become -1, which the default branch ignores.
            tag = (Integer) v.getTag();
        } catch (Exception E) {
            tag = -1;
            PassportLog.d(TAG, E.getMessage());
        }
        switch (tag) {
            // Most branches send a click pingback named for the way with the page from getRpage,
            // or on LoginByMobileUI a mobile-SDK pingback, before starting the flow. GG and ZFB go
            // straight to doSNSLogin, which sends their pingbacks itself, and FB sends its own
            // inside doFacebookLogin.
            case WayItem.SMS:
                if ("LoginByMobileUI".equals(pageTag)) {
                    PassportPingback.mobileSdkPingback(2);
                } else {
                    PassportPingback.click("psprt_go2sl", getRpage());
                }
                doSmsLogin(mActivity);
                break;
            case WayItem.QR:
                PassportPingback.click("psprt_go2qr", getRpage());
                doQrLogin(mActivity);
                break;
            case WayItem.PWD:
                if ("LoginByMobileUI".equals(pageTag)) {
                    PassportPingback.mobileSdkPingback(5);
                } else {
                    PassportPingback.click("psprt_go2al", getRpage());
                }
                doPwdLogin(mActivity);
                break;
            case WayItem.IQIYI:
                PassportPingback.click("psprt_go2sso", getRpage());
                doInterFlowLogin();
                break;
            case WayItem.WB:
                PassportPingback.click("ol_go_wb", getRpage());
                doWeiboLogin(mActivity);
                break;
            case WayItem.XM:
                PassportPingback.click("ol_go_xm", getRpage());
                doXiaomiLogin(mActivity);
                break;
            case WayItem.BD:
                PassportPingback.click("ol_go_bd", getRpage());
                doBaiduLogin(mActivity);
                break;
            case WayItem.GG:
            case WayItem.ZFB:
                doSNSLogin(mActivity, tag);
                break;
            case WayItem.FB:
                doFacebookLogin(mActivity, mFragment);
                break;
            case WayItem.FINGER:
                doFingerLogin();
                break;
            case WayItem.MAIL:
                PassportPingback.click("psprt_go2mil", getRpage());
                doMailLogin(mActivity);
                break;
            case WayItem.HW:
                PassportPingback.click("ol_go_hw", getRpage());
                doHuaweiLogin();
                break;
            case WayItem.MOBILE:
                // Records origin 1 in LoginFlow before the page switch; this branch pings with
                // fixed names rather than getRpage.
                LoginFlow.get().setMobileLoginOrigin(1);
                PassportPingback.click("psprt_qkln_btn", "psprt_qkln");
                doMobileLogin();
                break;
            case WayItem.WX:
                if ("LoginByMobileUI".equals(pageTag)) {
                    PassportPingback.mobileSdkPingback(3);
                } else {
                    PassportPingback.click("ol_go_wx", getRpage());
                }
                doWeixinLogin(mActivity, false);
                break;
            case WayItem.QQ:
                if ("LoginByMobileUI".equals(pageTag)) {
                    PassportPingback.mobileSdkPingback(4);
                } else {
                    PassportPingback.click("ol_go_qq", getRpage());
                }
                doQQLogin(mActivity);
                break;
            default:
                break;

        }
    }

    private void doHuaweiLogin() {
        thirdLoginPresenter.doHuaweiLogin();
    }

    private void doInterFlowLogin() {
        // Starts InterflowActivity and then finishes the current host, so this branch leaves the
        // host rather than replacing a page inside it.
        Intent intent = new Intent(mActivity, InterflowActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish(0, 0);
    }

    private void doQrLogin(Activity activity) {
        // Stores the QR rpage in LoginFlow before switching to the QR page.
        LoginFlow.get().setQrloginRpage("qr_login");
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPage(11, null);
        } else if (activity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) mActivity).replaceUIPage(UiId.LOGIN_QR_CODE.ordinal(), null);
        }
    }

    private void doFingerLogin() {
        // Passes the user id and phone remembered at logout, the same state checkAddFinger
        // required before adding the item.
        String lastUserIdWhenLogout = PassportUtil.getLastUserIdWhenLogout();
        String userPhoneWhenLogout = PassportUtil.getUserPhoneWhenLogout();
        FingerLoginHelper.requestFingerLoginReal(mActivity, true, lastUserIdWhenLogout, userPhoneWhenLogout, true);
    }

    private void doMailLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPage(23, null);
        } else if (activity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) mActivity).replaceUIPage(UiId.LOGIN_MAIL.ordinal(), null);
        }
    }

    public void doPwdLogin(Activity activity) {
        // The InterflowActivity target depends on whether LoginFlow holds a login-success
        // listener; other hosts go to LOGIN_REPWD from the LoginByResmsUI page and LOGIN_PHONE
        // otherwise.
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPage(LoginFlow.get().getOnLoginSuccessListener() == null
                    ? 24 : 30, null);
        } else if (activity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) activity).replaceUIPage(("LoginByResmsUI".equals(pageTag)
                    ? UiId.LOGIN_REPWD : UiId.LOGIN_PHONE).ordinal(), null);
        }
    }

    public void doQQLogin(Activity activity) {
        PassportLog.d(TAG, "do doQQLogin");
        // With the SDK strategy on, a failed checkQQSdkLogin ends here with no web fallback; if
        // the check passes but the SDK is not enabled, web login runs when its strategy allows.
        // With the SDK strategy off only the web path is tried.
        if (ThirdLoginStrategy.showQQSdkLogin()) {
            if (!ThirdLoginStrategy.checkQQSdkLogin(activity, activity.getString(R.string.psdk_qqsdk_cant_login))) {
                return;
            }
            if (PL.client().sdkLogin().isQQSdkEnable(activity)) {
                PassportLog.d(TAG, "do QQSDK login");
                thirdLoginPresenter.doQQSdkLogin(activity);
            } else if (ThirdLoginStrategy.showQQWebLogin()) {
                doQQWebLogin(activity);
            }
        } else if (ThirdLoginStrategy.showQQWebLogin()) {
            doQQWebLogin(activity);
        }
    }

    public void doQQSDkLogin(Activity activity) {
        PassportLog.d(TAG, "do doQQSDK Login single");
        // Unlike doQQLogin this never falls back to web login; all three conditions must hold, and
        // the check runs last, so it only runs when the first two pass.
        if (ThirdLoginStrategy.showQQSdkLogin() && PL.client().sdkLogin().isQQSdkEnable(activity)
                && ThirdLoginStrategy.checkQQSdkLogin(activity, activity.getString(R.string.psdk_qqsdk_cant_login))) {
            PassportLog.d(TAG, "do QQSDK login");
            thirdLoginPresenter.doQQSdkLogin(activity);
        }
    }

    private void doQQWebLogin(Activity activity) {
        String invalidScopeTips = activity.getString(R.string.psdk_qqweb_login_tips);
        if (ThirdLoginStrategy.checkQQWebLogin(activity, activity.getString(R.string.psdk_qqsdk_cant_login), activity.getString(R.string.psdk_login_shareplugin_not_installed_tips), activity.getString(R.string.psdk_qqweb_login_qq_not_installed_tips))) {
            // 1 is WayItem.QQ, so doSNSLogin builds the qqWeb SNSType and sends its pingback.
            doSNSLogin(activity, 1);
            PassportLog.d(TAG, "do QQWeb login");
        }
    }

    private void doSmsLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPage(10, null);
        } else if (activity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) activity).replaceUIPage(UiId.LOGIN_SMS.ordinal(), null);
        }
    }

    private void doMobileLogin() {
        if (mActivity instanceof InterflowActivity) {
            ((InterflowActivity) mActivity).jumpToPage(33, null);
        } else if (mActivity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) mActivity).replaceUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
        }
    }

    public void doFacebookLogin(Activity activity, Fragment fragment) {
        PassportPingback.click("ol_go_fb", getRpage());
        // isFbSdkInit is true only if initFbSdk ran its initialisation; otherwise 7, which is
        // WayItem.FB, opens the SNS page with the FB SNSType.
        if (isFbSdkInit) {
            thirdLoginPresenter.doFacebookLogin(fragment);
        } else {
            doSNSLogin(activity, 7);
        }
    }

    public void doBaiduLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPage(6, null);
        } else if (activity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) activity).openUIPage(UiId.BAIDU_LOGIN.ordinal());
        }
    }

    public void doWeiboLogin(AccountBaseActivity activity) {
        // With the SDK strategy on and the SDK enabled, a failed checkWbSdkLogin stops without
        // fallback; with the SDK not enabled the web path runs without consulting showWbWebLogin.
        // With the SDK strategy off, web login needs showWbWebLogin.
        if (ThirdLoginStrategy.showWbSdkSdkLogin()) {
            if (PL.client().sdkLogin().isWeiboSdkEnable(activity)) {
                if (ThirdLoginStrategy.checkWbSdkLogin(activity, activity.getString(R.string.psdk_wbsdk_cant_login))) {
                    thirdLoginPresenter.doSinaWeiboSdkLogin(activity);
                }
            } else {
                doWeiboWebLogin(activity);
            }
        } else if (ThirdLoginStrategy.showWbWebLogin()) {
            doWeiboWebLogin(activity);
        }
    }

    private void doWeiboWebLogin(Activity activity) {
        if (ThirdLoginStrategy.checkWbWebLogin(activity, activity.getString(R.string.psdk_wbsdk_cant_login), activity.getString(R.string.psdk_login_shareplugin_not_installed_tips), activity.getString(R.string.psdk_wbweb_login_wb_not_installed_tips))) {
            // 3 is WayItem.WB, giving the weibo SNSType.
            doSNSLogin(activity, 3);
        }
    }

    private void doSNSLogin(Activity activity, int what) {
        // Fills an SNSType from the what value; a value outside the listed cases leaves it unset
        // and still opens the SNS page. The type goes in a Bundle under BUNDLEKEY for
        // InterflowActivity and straight to openUIPage on other hosts.
        SNSType type = new SNSType();
        switch (what) {
            case WayItem.QQ:
                PassportPingback.click("ol_go_QQ", getRpage());
                type.config_name = "qqWeb";
                type.bind_type = SNSType.SNSBIND_TYPE.QZONE.ordinal();
                type.login_type = 4;
                break;
            case WayItem.WB:
                type.config_name = "weibo";
                type.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
                type.login_type = 2;
                break;
            case WayItem.ZFB:
                PassportPingback.click("ol_go_zfb", getRpage());
                type.config_name = "zhifubao";
                type.login_type = 5;
                break;
            case WayItem.XM:
                type.config_name = "xiaomi";
                type.login_type = 30;
                break;
            case WayItem.GG:
                PassportPingback.click("ol_go_gg", getRpage());
                type.config_name = "google";
                type.login_type = 32;
                break;
            case WayItem.FB:
                type.config_name = "facebook";
                type.login_type = 28;
                break;
            default:break;
        }
        if (activity instanceof InterflowActivity) {
            InterflowActivity interflowActivity = (InterflowActivity) activity;
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLEKEY", type);
            interflowActivity.jumpToPage(25, bundle);
        } else if (activity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) activity).openUIPage(UiId.SNSLOGIN.ordinal(), type);
        }
    }

    private void doXiaomiLogin(AccountBaseActivity activity) {
        // A new handler is made for each tap and replaces the field, so release only clears the
        // most recent one.
        xiaomiHandler = new XiaomiHandler(activity);
        xiaomiHandler.doXiaomiLogin(activity);
    }

    public void doWeixinLogin(Activity activity, boolean loginByQQ) {
        // Null network info means no usable connection, so it toasts and returns before touching
        // any LoginFlow state.
        if (PsdkUtils.getAvailableNetWorkInfo(activity) == null) {
            PToast.toast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        // The call code is 1 when loginByQQ is true and 0 otherwise, and a PhoneAccountActivity
        // host overwrites it with 3.
        LoginFlow.get().setWxLoginCall(LoginFlow.WXLoginCall.create(loginByQQ ? 1 : 0));
        if (activity instanceof PhoneAccountActivity) {
            LoginFlow.get().setWxLoginCall(LoginFlow.WXLoginCall.create(3));
        }
        if (ThirdLoginStrategy.checkWxSdkLogin(activity, activity.getString(R.string.psdk_wechat_cant_login))) {
            thirdLoginPresenter.doWeixinLogin(activity);
            // Receivers are registered only for direct taps, not loginByQQ calls, and only when
            // not already registered. The success action leads to the multi-account check, the end
            // action to endLogin.
            if (!loginByQQ) {
                if (mReceiver == null) {
                    mReceiver = new WxLoginSuccessReceiver();
                    LocalBroadcastManager.getInstance(PL.app()).registerReceiver(mReceiver, new IntentFilter("IPassportAction.BroadCast.WX_LOGIN_SUCCESS"));
                }
                if (mEndReceiver == null) {
                    mEndReceiver = new WxLoginEndReceiver();
                    LocalBroadcastManager.getInstance(PL.app()).registerReceiver(mEndReceiver, new IntentFilter("IPassportAction.BroadCast.WX_LOGIN_END"));
                }
            }
        }
    }

    public boolean showQQ() {
        // && binds tighter than ||, so this reads: QQ login enabled and either (SDK strategy and
        // SDK enabled) or the web strategy.
        return PL.client().sdkLogin().isQQLoginEnable() && (ThirdLoginStrategy.showQQSdkLogin() && PL.client().sdkLogin().isQQSdkEnable(mActivity) || ThirdLoginStrategy.showQQWebLogin());
    }

    public boolean showWeibo() {
        // Same shape as showQQ: Weibo login enabled and either (SDK strategy and SDK enabled) or
        // the web strategy.
        return PL.client().sdkLogin().isWeiboLoginEnable() && (ThirdLoginStrategy.showWbSdkSdkLogin() && PL.client().sdkLogin().isWeiboSdkEnable(mActivity) || ThirdLoginStrategy.showWbWebLogin());
    }

    public boolean showWeixin(boolean notInstalledHide) {
        // Starts as true so the installed check is skipped when notInstalledHide is false; only
        // true builds an IWXAPI with the client's app id and asks whether the app is installed.
        boolean isInstalled = true;
        if (notInstalledHide) {
            String appId = PL.client().sdkLogin().getWeixinAppid();
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId, true);
            api.registerApp(appId);
            isInstalled = api.isWXAppInstalled();
        }

        return PL.client().sdkLogin().isWxLoginEnable()
                && ThirdLoginStrategy.showWxSdkLogin() && isInstalled;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        thirdLoginPresenter.onFacebookLoginResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onThirdLoginSuccess(int loginType) {
        // Records the type as the last login way before any UI, then pings for three specific
        // types; 28 and 2 match the login_type values doSNSLogin sets for FB and WB.
        PassportUtil.setLoginType(loginType);
        UserBehavior.setLastLoginWay("" + loginType);
        if (loginType == 22) {
            PassportPingback.show("mba3rdlgnok_hw");
        } else if (loginType == 28) {
            PassportPingback.show("mba3rdlgnok_fb");
        } else if (loginType == 2) {
            PassportPingback.show("mba3rdlgnok_wb");
        }
        PassportPingback.show(getRpage());
        PToast.toast(mActivity, mActivity.getString(R.string.psdk_sns_login_success, mActivity.getString(PassportHelper.getNameByLoginType(loginType))));
        // Verification state 1, or no phone binding needed, leads to the multi-account check;
        // otherwise the user is sent to bind a phone number and the host stays open.
        if (PassportUtil.getVerificationState() == 1 || !PassportHelper.isNeedToBindPhoneAfterLogin()) {
            isSatisfyMultiAccount();
        } else {
            if (mActivity instanceof InterflowActivity) {
                ((InterflowActivity) mActivity).jumpToPage(3, null);
            } else if (mActivity instanceof A_BaseUIPageActivity) {
                ((A_BaseUIPageActivity) mActivity).replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onThirdLoginFailed(int loginType) {
        if (loginType == 28) {
            // 28 is the FB login_type, so a failed FB login also calls logout_facebook before the
            // toast.
            PL.client().sdkLogin().logout_facebook();
        }
        PToast.toast(mActivity, mActivity.getString(R.string.psdk_sns_login_fail, mActivity.getString(PassportHelper.getNameByLoginType(loginType))));
        // When the QQ attempt began on the mobile page and the host is PhoneAccountActivity,
        // prePhone is called on it after the failure toast.
        if (LoginFlow.get().isQQFromMobilePage() && mActivity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) mActivity).prePhone();
        }
    }

    @Override
    public void onLoginNewDevice() {
        PassportHelper.hideSoftkeyboard(mActivity);
        Bundle bundle = new Bundle();
        // isSetPrimaryDevice is false for the device verification page on both host kinds.
        bundle.putBoolean("isSetPrimaryDevice", false);
        if (mActivity instanceof InterflowActivity) {
            ((InterflowActivity) mActivity).jumpToPage(9, bundle);
        } else if (mActivity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) mActivity).openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
        }
    }

    @Override
    public void onLoginNewDeviceH5() {
        PassportHelper.hideSoftkeyboard(mActivity);
        if (mActivity instanceof InterflowActivity) {
            ((InterflowActivity) mActivity).jumpToPage(29, null);
        } else if (mActivity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) mActivity).openUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), null);
        }
    }

    @Override
    public void onShowReigsterProtocol(String title, String content) {
        PassportHelper.hideSoftkeyboard(mActivity);
        ConfirmDialog.showRegisterProtocolDialog(mActivity);
    }

    @Override
    public void onShowDialogWhenRemoteSwiterOff(String title, String content) {
        PassportHelper.hideSoftkeyboard(mActivity);
        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, content, null);
    }

    @Override
    public void onLoginMustVerifyPhone() {
        PassportHelper.hideSoftkeyboard(mActivity);
        // Sets the LoginFlow flags for a third-party, non-password login before opening the phone
        // verification entrance.
        LoginFlow.get().setThirdpartyLogin(true);
        LoginFlow.get().setPwdLogin(false);
        if (mActivity instanceof InterflowActivity) {
            ((InterflowActivity) mActivity).jumpToPage(16, null);
        } else if (mActivity instanceof A_BaseUIPageActivity) {
            ((A_BaseUIPageActivity) mActivity).openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }
    }

    @Override
    public void onLoginProtect(String content) {
        PassportHelper.hideSoftkeyboard(mActivity);
        // 登录保护对话框
        ConfirmDialog.showLoginProtectTipsDialog(mActivity, content, getRpage());
    }

    /**
     * Call when the view goes away, so the Xiaomi handler does not deliver queued messages
     * afterwards and the WeChat receivers stop listening.
     */
    public void release() {
        // Passing null removes every pending callback and message of that handler.
        if (xiaomiHandler != null) {
            xiaomiHandler.removeCallbacksAndMessages(null);
        }
        unregisterWxReceivers();
    }

    private void unregisterWxReceivers() {
        // Nulling each field after unregistering lets doWeixinLogin register fresh receivers later
        // and makes a second call do nothing.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(PL.app());
        if (mReceiver != null) {
            manager.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mEndReceiver != null) {
            manager.unregisterReceiver(mEndReceiver);
            mEndReceiver = null;
        }
    }

    private String getRpage() {
        String rPage = null;
        // pageTag must be non-null, since a switch on a null String throws NullPointerException;
        // unmatched tags, LoginByMobileUI among them, fall back to other_loginpanel.
        switch (pageTag) {
            case "LoginByLiteUI":
                rPage = "other_loginpanel";
            break;
            case "LoginByResmsUI":
                rPage = "re_sms_login";
                break;
            case "LoginByPhoneUI":
                rPage = "account_login";
                break;
            case "LoginBySMSUI":
                rPage = "sms_login";
                break;
            case "LoginByQRCodeUI":
                // On the QR page the value depends on whether LoginFlow reports the QR login as
                // succeeded.
                if (LoginFlow.get().isQrCodeSuccess()) {
                    rPage = "qr_login_ok";
                } else {
                    rPage = "qr_login";
                }
                break;
            case "InterflowActivity":
                rPage = "sso_login";
                break;
            default:break;
        }
        return rPage == null ? "other_loginpanel" : rPage;
    }

    /**
     * 二次校验满足条件
     */
    protected void isSatisfyMultiAccount() {
        // Only a mainland IP outside Taiwan mode runs the multi-account query; its answer arrives
        // in popSelectBox, which dismisses the loading bar shown here. Otherwise the finger guide
        // dialog is shown and the host finishes at once.
        if (PL.client().isMainlandIP() && !PL.client().isTaiwanMode()) {
            // 二次校验需要
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            // A new presenter per check; onSwitchLogin later uses this same instance.
            mPresenter = new MultiAccountPresenter(this);
            mPresenter.isMultiAccount();
        } else {
            FingerLoginHelper.showFingerGuideDialog(mActivity, false);
            endLogin();
        }
    }

    private void endLogin() {
        LocalBroadcastManager.getInstance(PL.app()).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(PL.app()).unregisterReceiver(mEndReceiver);
        // Unregisters both receivers, then sets result 1000 and finishes; WxLoginEndReceiver and
        // every non-switching multi-account path end here.
        mActivity.setResult(1000);
        mActivity.finish();
    }

    /**
     * 返回二次校验信息，进行对应的处理
     * @param result  二次校验信息
     */
    @Override
    public void popSelectBox(MultiAccountResult result) {
        mActivity.dismissLoadingBar();
        // A null result, or one that does not recommend another account, ends the login the same
        // way the dialog's cancel does.
        if (result == null || !result.isRecommend) {
            FingerLoginHelper.showFingerGuideDialog(mActivity, false);
            endLogin();
        } else {
            mMultiAccountDialog = new MultiAccountDialog();
            mMultiAccountDialog.setOnCanclClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FingerLoginHelper.showFingerGuideDialog(mActivity, false);
                    endLogin();
                }
            });
            // The dialog receives mPresenter and the result; onSwitchLogin dismisses this dialog,
            // so it relies on it having been created here.
            mMultiAccountDialog.setData(mPresenter, result, mActivity);
            mMultiAccountDialog.show(mActivity.getSupportFragmentManager(), "multiAccount");
        }
    }

    /**
     * 切换账号登录处理
     * @param type  错误码
     * @param mess  失败原因，用于提示
     * @param bdussValue  登录bduss
     */
    @Override
    public void onSwitchLogin(String type, String mess, final String bdussValue) {
        // Expects popSelectBox to have created mMultiAccountDialog and isSatisfyMultiAccount to
        // have set mPresenter.
        mMultiAccountDialog.dismiss();
        // A non-null bdussValue is used to log in through loginbyAuth; a null one means the switch
        // failed, and type and mess pick the message.
        if (bdussValue != null) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            mPresenter.loginbyAuth(bdussValue, new RequestCallback() {
                @Override
                public void onSuccess() {
                    mActivity.dismissLoadingBar();
                    MultiAccountResult.MultiAccount muitAccountInfo = LoginFlow.get().getMultiAccount();
                    // With no stored multi-account the toast shows an empty name. Success
                    // unregisters the receivers and finishes without setting result 1000, unlike
                    // endLogin.
                    String name = muitAccountInfo != null ? muitAccountInfo.name : "";
                    String usrName = String.format(mActivity.getString(R.string.psdk_use_account_login), name);
                    PToast.toast(mActivity, usrName);
                    unregisterWxReceivers();
                    mActivity.finish();
                }

                @Override
                public void onFailed(String code, String msg) {
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.show(mActivity, msg, code, getRpage());
                }

                @Override
                public void onNetworkError() {
                    mActivity.dismissLoadingBar();
                    PassportPingback.click("psprt_timeout", getRpage());
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        } else {
            // P00606 sets verify mode 4 and opens phone verification with the stored multi-account
            // phone, or an empty string when none is stored.
            if ("P00606".equals(type)) {
                // 需要手机认证
                RegisterManager.getInstance().setVerifyPhone(4);
                Bundle mBundle = new Bundle();
                String phoneNumber = LoginFlow.get().getMultiAccount() != null
                        ? LoginFlow.get().getMultiAccount().phone : "";
                mBundle.putString("phoneNumber", phoneNumber);
                if (mActivity instanceof InterflowActivity) {
                    ((InterflowActivity) mActivity).jumpToPage(16, mBundle);
                } else if (mActivity instanceof A_BaseUIPageActivity) {
                    ((A_BaseUIPageActivity) mActivity).replaceUIPage(
                            UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, mBundle);
                }
            } else if (mess != null) {
                // 其他错误    "错误码(错误信息)"
                ConfirmDialog.show(mActivity, mess, type, getRpage());
            } else {
                // Without a bdussValue, a known type or a message, the failure is reported as a
                // network timeout.
                PassportPingback.click("psprt_timeout", getRpage());
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        }
    }

    private class WxLoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A success broadcast continues with the same multi-account check used after other
            // third-party logins.
            isSatisfyMultiAccount();
        }
    }

    private class WxLoginEndReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An end broadcast finishes the host through endLogin, which also unregisters this
            // receiver.
            endLogin();
        }
    }

    /**
     * One grid entry: what is compared with click tags in onClick and with excludeWay, while
     * nameId and iconId are the label string and drawable resources.
     */
    public class WayItem {
        int what;
        int nameId;
        int iconId;

        WayItem(int what, int nameId, int iconId) {
            this.what = what;
            this.nameId = nameId;
            this.iconId = iconId;
        }

        /**
         * The values are distinct, so each matches at most one onClick case and one exclusion
         * target; MOBILE is the only public one.
         */
        static final int WX = 0;
        static final int QQ = 1;
        static final int WB = 3;
        static final int XM = 4;
        static final int BD = 5;
        static final int ZFB = 6;
        static final int FB = 7;
        static final int GG = 8;
        static final int HW = 9;
        static final int MAIL = 10;
        static final int SMS = 11;
        static final int QR = 12;
        static final int PWD = 13;
        static final int IQIYI = 14;
        public static final int MOBILE = 15;
        static final int FINGER = 16;

    }
}
