/*
 * Hosts the lightweight login card as an activity: the static show overloads pack launch options
 * into intent extras and start it, and onCreate resets shared LoginSession flags before
 * onCreateNext reads those extras. onCreateNext resolves the action id, which a JSON "reg_key"
 * extra can override, picks landscape or portrait styling, inflates the centered or bottom layout
 * and hands the action to LiteAccountCallbackHolder to open the first page. changeFrame resizes
 * and restyles the frame for each fragment tag. The keyboard callback resizes the root view and
 * broadcasts whether the card overlaps a 16:9 band at the top of the screen. Close, back and
 * destroy paths report failure to a pending LoginCallback through cancelCallback, and each finish
 * call broadcasts LITE_FINISH locally.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.login.sms.SmsLoginFragment;
import app.login.sms.SmsVerifyFragment;

import account.litecallback.LiteAccountCallbackHolder;

import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContractView;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter;
import com.iqiyi.passportsdk.utils.ActivityStack;
import com.iqiyi.passportsdk.utils.JsonUtils;

import passport.api.PassportSdk;
import passportres.DrawableRes;
import passportres.IdRes;
import passportres.LayoutRes;
import passportres.StyleRes;
import passport.settings.ErrorLogger;
import passportutils.LogUtils;
import passport.settings.PackageUtils;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import passport.trace.LoginPingback;

import login.LoginSession;

import uihelper.KeyboardHelper;
import ui.helper.PBUIHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap(registry = {"103_500", "103_501", "103_503", "103_504"}, value = "iqiyi://router/passport/lite")
public class LiteAccountActivity extends AccountBaseActivity {
    // Log prefix; several calls below pass the same literal instead of this constant.
    public static final String TAG = "LiteAccountActivity--->";
    private ImageView closeView;
    // Tag last passed to changeFrame, null until the first call; the keyboard callback and
    // isNeedChangeFrame read it to decide sizing.
    private String currentFragmentTag;
    private UserTracker mUserTracker;
    private View mLoadingView;
    // Spacer whose height doSimpleAnimator switches between 0 and 16dp, and whose visibility
    // changeFrame sets per tag.
    private View mMovedView;
    // Container for the card pages; changeFrame sets its height and rounded background, and it is
    // handed to the callback holder as the page host.
    private View mFrameView;
    private View mTitleView;
    // Set from the "key_landscape" extra in onCreateNext; together with the pad check it drives
    // isCenterView.
    private boolean isLandscapeMode = false;
    protected boolean isKeyboardShowing;
    // Kept from KeyboardHelper.register so onDestroy can unregister the same listener.
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ThirdLoginContractView mThirdLoginContractView;
    private ThirdPartyLoginPresenter mThirdLoginPresenter;
    private View jumpView;
    // Screen height captured once in onCreateNext, before the layout and keyboard listener exist.
    private int mOriginScreenHeight;
    private View maskView;

    public static void show(Context context, int actionId) {
        show(context, actionId, null);
    }

    // The args bundle is not placed in the intent; this launches in portrait with an empty title
    // and pingback fields, clearCallback true and the auth-skip flag false.
    public static void show(Context context, int actionId, Bundle args) {
        show(context, false, "", actionId, "", "", "", true, false);
    }

    // Title variant; an empty title is not written as an extra, so initView keeps the layout's own
    // text.
    public static void show(Context context, String title, int actionId, boolean clearCallback) {
        show(context, false, title, actionId, "", "", "", clearCallback);
    }

    public static void show(Context context, boolean isLandscapeMode, String title, int actionId, String rpage, String block, String rseat, boolean clearCallback) {
        show(context, isLandscapeMode, title, actionId, rpage, block, rseat, clearCallback, false);
    }

    // Fills the remaining options with -1 for dark/light and background, and false for both guide
    // flags.
    public static void show(Context context, boolean isLandscapeMode, String title, int actionId, String rpage, String block, String rseat, boolean clearCallback, boolean skipIqiyiAuth) {
        show(context, isLandscapeMode, title, actionId, rpage, block, rseat, clearCallback, skipIqiyiAuth, -1, false, false, -1);
    }

    // Every other show overload ends here; each option becomes an extra that onCreateNext or the
    // pages read back.
    public static void show(Context context, boolean isLandscapeMode, String title, int actionId, String rpage, String block, String rseat, boolean clearCallback, boolean skipIqiyiAuth, int changeUiDarkLight, boolean guideUserInfoAfterLogin, boolean guideLoginByTransPage, int guideLoginByTransPageBg) {
        Intent intent = new Intent();
        intent.putExtra("rpage", rpage);
        intent.putExtra("block", block);
        intent.putExtra("rseat", rseat);
        intent.putExtra("KEY_CHANGE_UI_DARK_LIGHT", changeUiDarkLight);
        intent.putExtra("key_landscape", isLandscapeMode);
        intent.putExtra("CLEAR_CALLBACK", clearCallback);
        intent.putExtra("key_skip_iqiyi_auth", skipIqiyiAuth);
        intent.putExtra("KEY_GUIDE_USER_INFO_AFTER_LOGIN", guideUserInfoAfterLogin);
        intent.putExtra("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", guideLoginByTransPage);
        intent.putExtra("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", guideLoginByTransPageBg);
        // The transparent guide page turns off the "key_improve_selfinfo" extra.
        if (guideLoginByTransPage) {
            intent.putExtra("key_improve_selfinfo", false);
        }

        // A null context falls back to the application context so the launch can still proceed.
        if (context == null) {
            context = PassportSdk.getAppContext();
        }

        // The component is named by string, so renaming or moving this class needs this literal
        // updated as well.
        intent.setClassName(context, "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
        intent.putExtra("actionid", actionId);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }

        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android; setFlags replaces any flags, but none were set before.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    // Reports failure only while a listener is registered and no user is logged in, then drops the
    // listener so the back, close and destroy paths cannot report it a second time.
    public void cancelCallback() {
        LoginCallback loginCallBack = LoginSession.getInstance().getLoginListener();
        if (loginCallBack != null && !PassportSdk.isLoggedIn()) {
            loginCallBack.onLoginFailed();
            LoginSession.getInstance().setLoginListener(null);
        }

    }

    // Login-card tags (isNeedFrameTag or isNeedFrameOnly) show the title bar with a rounded card;
    // any other tag hides the title and spacer and may resize the frame. Example:
    // "LiteEditInfoUINew" on a portrait phone gives a transparent frame 370dp high with a
    // top-rounded background, and on a centered view 325dp with all corners rounded.
    public void changeFrame(String fragmentTag) {
        // Stored before any styling so the keyboard callback already sizes for the new page.
        this.currentFragmentTag = fragmentTag;
        if (!this.isNeedFrameOnly(fragmentTag) && !this.isNeedFrameTag(fragmentTag)) {
            if (this.mFrameView != null) {
                // Only the bigger-view branches replace this transparent colour; the transparent
                // user-info tag and unlisted tags keep it and keep the previous height.
                this.mFrameView.setBackgroundColor(Color.TRANSPARENT);
                ViewGroup.LayoutParams params;
                if (this.isCenterView() && this.isNeedBiggerView(fragmentTag)) {
                    params = this.mFrameView.getLayoutParams();
                    params.height = PassportUtils.dpToPx(325.0F);
                    this.mFrameView.setLayoutParams(params);
                    PBUIHelper.setLiteBgWithAllRound(this.mFrameView);
                } else if (this.isNeedBiggerView(fragmentTag)) {
                    params = this.mFrameView.getLayoutParams();
                    params.height = PassportUtils.dpToPx(370.0F);
                    this.mFrameView.setLayoutParams(params);
                    PBUIHelper.setLiteBgWithTopRound(this.mFrameView);
                } else if (this.isNeedTransView(fragmentTag)) {
                    params = this.mFrameView.getLayoutParams();
                    // The transparent user-info page fills the screen.
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    this.mFrameView.setLayoutParams(params);
                }
            }

            // 8 is View.GONE.
            this.setViewVisibility(this.mTitleView, 8);
            this.setViewVisibility(this.mMovedView, 8);
        } else {
            if (this.isCenterView()) {
                PBUIHelper.setLiteBgWithAllRound(this.mFrameView);
            } else {
                PBUIHelper.setLiteBgWithTopRound(this.mFrameView);
            }

            // 0 is View.VISIBLE; the title bar is shown for every login-card tag.
            this.setViewVisibility(this.mTitleView, 0);
            // In the transparent UI the close button goes INVISIBLE (4), keeping its space, and
            // the jump button takes over closing.
            if (this.isTransUi()) {
                this.setViewVisibility(this.closeView, 4);
                this.setViewVisibility(this.jumpView, 0);
                this.setMaskViewBg(this.maskView, 0);
            } else {
                this.setViewVisibility(this.jumpView, 8);
                this.setViewVisibility(this.closeView, 0);
                this.setMaskViewBg(this.maskView, 8);
            }

            // "LiteReSnsLoginUI" and "LoginByQRCodeUI" are in both sets, so the later check wins
            // and their spacer ends up visible; only "LiteNoValidateLoginUI" ends hidden.
            // Reordering these two checks changes that.
            if (this.isNeedFrameOnly(fragmentTag)) {
                this.setViewVisibility(this.mMovedView, 8);
            }

            if (this.isNeedFrameTag(fragmentTag)) {
                this.setViewVisibility(this.mMovedView, 0);
            }
        }

    }

    private boolean isNeedBiggerView(String fragmentTag) {
        return "LiteEditInfoUINew".equals(fragmentTag) || "LiteSingeAvatarUI".equals(fragmentTag) || "LiteSingleNicknameUI".equals(fragmentTag) || "LiteInfoDefaultUI".equals(fragmentTag) || "LiteGuidUserInfoUI".equals(fragmentTag) || "LitePhotoSelectUI".equals(fragmentTag);
    }

    private boolean isNeedFrameTag(String fragmentTag) {
        return "LiteSmsLoginUI".equals(fragmentTag) || "LiteMobileLoginUI".equals(fragmentTag) || "LiteEmailPwdLoginUI".equals(fragmentTag) || "LiteReSnsLoginUI".equals(fragmentTag) || "LoginByQRCodeUI".equals(fragmentTag) || "LitePhonePwdLoginUI".equals(fragmentTag);
    }

    private boolean isNeedFrameOnly(String fragmentTag) {
        return "LiteReSnsLoginUI".equals(fragmentTag) || "LoginByQRCodeUI".equals(fragmentTag) || "LiteNoValidateLoginUI".equals(fragmentTag);
    }

    private boolean isNeedTransView(String fragmentTag) {
        return "LiteTransparentUserInfo".equals(fragmentTag);
    }

    // Not an animation: when the keyboard opens the spacer collapses to 0, and when it closes it
    // returns to 16dp.
    private void doSimpleAnimator(boolean open) {
        int size = PassportUtils.dpToPx(16.0F);
        if (this.mMovedView != null) {
            ViewGroup.LayoutParams params = this.mMovedView.getLayoutParams();
            if (open) {
                params.height = 0;
            } else {
                params.height = size;
            }

            this.mMovedView.setLayoutParams(params);
        }

    }

    public void dismissLoadingView() {
        if (this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.GONE);
        }

    }

    // overridePendingTransition(0, 0) right after super.finish suppresses the exit animation. The
    // broadcast goes out on every finish, including those made by the jumpTo overrides below.
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
        Intent intent = new Intent("IPassportAction.BroadCast.LITE_FINISH");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    public View getContentView() {
        return this.mFrameView;
    }

    // Expects reg_key as JSON of the form {"biz_params":{"biz_sub_id":"501","biz_params":{...}}};
    // that example yields action 32. Pingback fields are copied even when no sub id is present,
    // and malformed JSON is logged and leaves actionid unchanged.
    private int getRegAction(Intent intent, int actionid) {
        String key = PassportUtils.getStringExtra(intent, "reg_key");
        if (!PassportUtils.isEmpty(key)) {
            LogUtils.log("LiteAccountActivity--->", "regKey is : " + key);

            try {
                JSONObject jsonObject1 = JsonUtils.getJSONObject(new JSONObject(key), "biz_params");
                String bizSubId = JsonUtils.getString(jsonObject1, "biz_sub_id");
                this.parsePingbackParams(intent, JsonUtils.getJSONObject(jsonObject1, "biz_params"));
                if (!PassportUtils.isEmpty(bizSubId)) {
                    actionid = this.handleLiteBizSubId(bizSubId, actionid);
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }

        return actionid;
    }

    // Maps sub ids 500 to 505 onto fixed action ids; any other string returns the passed-in action
    // unchanged.
    private int handleLiteBizSubId(String bizSubId, int actionId) {
        switch (bizSubId) {
            case "500":
                actionId = 54;
                break;
            case "501":
                actionId = 32;
                break;
            case "502":
                actionId = 1;
                break;
            case "503":
                actionId = 10;
                break;
            case "504":
                actionId = 56;
                break;
            case "505":
                actionId = 24;
                break;
            default:
                break;
        }

        LogUtils.log("LiteAccountActivity--->", "handleLiteBizSubId : " + actionId);
        return actionId;
    }

    private void initKeyboardListener() {
        this.layoutListener = KeyboardHelper.register(this, new KeyboardHelper.Callback() {
            // Height of the bottom bar on the login pages, 65dp.
            private final int bottomViewHeight = PassportUtils.dpToPx(65.0F);
            private int contentHeight;
            private int playerBottomHeight;
            private boolean isCoverPlayer;

            {
                // contentHeight is 365dp minus 65dp, i.e. 300dp. playerBottomHeight is the screen
                // height below a 16:9 band at the top; on a 1080x2340 screen it is 2340 -
                // 1080*9/16 = 2340 - 607 = 1733 px, integer division dropping the .5.
                this.contentHeight = PassportUtils.dpToPx(365.0F) - this.bottomViewHeight;
                this.playerBottomHeight = LiteAccountActivity.this.getResources().getDisplayMetrics().heightPixels - LiteAccountActivity.this.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            }

            // Broadcasts only on a change of state; since the field starts false, an initial "not
            // covering" result sends nothing.
            private void sendCoverBroadcast(boolean isCover) {
                if (this.isCoverPlayer != isCover) {
                    this.isCoverPlayer = isCover;
                    Intent intent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
                    intent.putExtra("isCoverPlayer", this.isCoverPlayer);
                    LocalBroadcastManager.getInstance(LiteAccountActivity.this).sendBroadcast(intent);
                }

            }

            @Override
            public void onGlobalLayout(boolean isShow, Rect rect, View rootView) {
                // Runs on bottom-card layouts, and on centered ones only for the transparent
                // user-info page. The root view's height is set to the visible rect's bottom edge.
                if (!LiteAccountActivity.this.isCenterView() || "LiteTransparentUserInfo".equals(LiteAccountActivity.this.currentFragmentTag)) {
                    int h = rect.bottom;
                    if (isShow) {
                        // While the keyboard is up on the SMS, email-password or phone-password
                        // pages, the root extends a further 65dp past rect.bottom; the transparent
                        // user-info page extends by 140dp.
                        if ("LiteSmsLoginUI".equals(LiteAccountActivity.this.currentFragmentTag) || "LiteEmailPwdLoginUI".equals(LiteAccountActivity.this.currentFragmentTag) || "LitePhonePwdLoginUI".equals(LiteAccountActivity.this.currentFragmentTag)) {
                            h += this.bottomViewHeight;
                        }

                        if ("LiteTransparentUserInfo".equals(LiteAccountActivity.this.currentFragmentTag)) {
                            h += PassportUtils.dpToPx(140.0F);
                        }
                    }

                    // When isEmui holds and the visible rect starts below the status bar, the
                    // decor view height replaces the computed value, discarding both additions
                    // above.
                    if (PassportUtils.isEmui()) {
                        int statusBarHeight = KeyboardHelper.getStatusBarHeight(LiteAccountActivity.this);
                        if (rect.top > statusBarHeight) {
                            LogUtils.log(LiteAccountActivity.TAG, "onGlobalLayout:is huawei pop or up and down");
                            h = LiteAccountActivity.this.getWindow().getDecorView().getHeight();
                            LogUtils.log(LiteAccountActivity.TAG, "onGlobalLayout:hei:" + h);
                        }
                    }

                    android.view.ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                    layoutParams.height = h;
                    // The params object is mutated in place rather than set again, so an explicit
                    // requestLayout is needed for the new height to apply.
                    rootView.requestLayout();
                }
            }

            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                // Centered cards always report covering. Otherwise, with the example numbers above
                // at density 3, 900 px content plus a 900 px keyboard exceeds 1733, so covering is
                // true.
                if (LiteAccountActivity.this.isCenterView()) {
                    this.sendCoverBroadcast(true);
                } else {
                    boolean isCover = (this.contentHeight + keyboardHeight > this.playerBottomHeight);
                    this.sendCoverBroadcast(isCover);
                }

            }

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // The flag is stored before the centered check, so isKeyboardShowing stays current
                // in both modes.
                LiteAccountActivity.this.isKeyboardShowing = isShowing;
                if (LiteAccountActivity.this.isCenterView()) {
                    LogUtils.log(LiteAccountActivity.TAG, "now is landspace ,so return");
                } else {
                    LiteAccountActivity.this.doSimpleAnimator(isShowing);
                    if (isShowing) {
                        int keyboardHeight = KeyboardHelper.getKeyboardHeight(LiteAccountActivity.this);
                        boolean isCover = this.contentHeight + keyboardHeight > this.playerBottomHeight;
                        this.sendCoverBroadcast(isCover);
                    } else {
                        this.sendCoverBroadcast(false);
                    }

                    // Mask colour follows the keyboard only in the bottom-card mode.
                    LiteAccountActivity.this.setMaskViewByKeyBoard(isShowing);
                }
            }
        });
    }

    private void initScreenHeight() {
        this.mOriginScreenHeight = PBUIHelper.getScreenHeight(this);
    }

    // The layout is chosen by isCenterView. If inflation throws, the activity finishes and the
    // pending callback is told of failure, and the lookups below may then return null.
    private void initView() {
        try {
            setContentView(this.isCenterView() ? LayoutRes.centerLayout : LayoutRes.defaultLayout);
        } catch (RuntimeException e) {
            if (!this.isFinishing()) {
                this.finish();
            }

            this.cancelCallback();
            LogUtils.log("LiteAccountActivity--->", "setContentView catch exception");
        }

        TextView titleView = (TextView) this.findViewById(IdRes.titleText);
        String title = PassportUtils.getStringExtra(this.getIntent(), "title");
        // An empty or absent "title" extra leaves the layout's default title text.
        if (!PassportUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }

        // The close button and the jump button both go through onBackClose, so each sends the same
        // pingbacks and cancels the callback.
        this.closeView = (ImageView) this.findViewById(IdRes.closeButton);
        if (this.closeView != null) {
            this.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiteAccountActivity.this.onBackClose();
                }
            });
        }

        this.mTitleView = this.findViewById(IdRes.titleView);
        this.mMovedView = this.findViewById(IdRes.movedView);
        this.mFrameView = this.findViewById(IdRes.frameView);
        this.mLoadingView = this.findViewById(IdRes.loadingView);
        this.jumpView = this.findViewById(IdRes.jumpButton);
        if (this.jumpView != null) {
            this.jumpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiteAccountActivity.this.onBackClose();
                }
            });
        }

        this.maskView = this.findViewById(IdRes.maskView);
        // Initial background only; changeFrame restyles the frame once a page tag is known.
        if (this.isCenterView()) {
            PBUIHelper.setLiteBgWithAllRound(this.mFrameView);
        } else {
            PBUIHelper.setLiteBgWithTopRound(this.mFrameView);
        }

    }

    @Override
    protected boolean isLitePage() {
        return true;
    }

    // True when exactly one of the new tag and the current tag is a login-card tag. Example: from
    // "LiteSmsLoginUI" to "LiteEditInfoUINew" gives true; between two login tags gives false; a
    // null current tag counts as non-login.
    public boolean isNeedChangeFrame(String tag) {
        boolean currentTag = this.isNeedFrameTag(tag);
        boolean lastTag = this.isNeedFrameTag(this.currentFragmentTag);
        return lastTag && !currentTag || !lastTag && currentTag;
    }

    // Sends the close and cancel pingbacks, hides the keyboard and clears dialog state before
    // cancelCallback, so the listener hears of failure before finish broadcasts LITE_FINISH.
    private void onBackClose() {
        PingbackLogger.sendEvent("psprt_close", this.getRpage());
        PBUIHelper.hideSoftkeyboard(this);
        LoginPingback.sendLoginCancel(this.getRpage());
        if (this.getCurentLiteDialog() != null) {
            this.getCurentLiteDialog().clearState();
        }

        this.cancelCallback();
        this.finish();
    }

    private void onCreateNext() {
        Intent intent = this.getIntent();
        this.isLandscapeMode = PassportUtils.getBooleanExtra(intent, "key_landscape", false);
        // Defaults to action 1 when no "actionid" extra is present; a reg_key sub id can then
        // replace it.
        int action = PassportUtils.getIntExtra(intent, "actionid", 1);
        action = this.getRegAction(intent, action);
        boolean clearCallback = intent.getBooleanExtra("CLEAR_CALLBACK", true);
        // Action 17 keeps a previously registered login listener even when CLEAR_CALLBACK is true;
        // any other action drops it by default.
        if (action != 17 && clearCallback) {
            LogUtils.log("LiteAccountActivity--->", "clear login success callback");
            LoginSession.getInstance().setLoginListener(null);
        }

        boolean guidUserInfo = PassportUtils.getBooleanExtra(intent, "KEY_GUIDE_USER_INFO_AFTER_LOGIN", false);
        // Overrides the false that onCreate set just before, using the guide-after-login extra.
        LoginSession.getInstance().setPending(guidUserInfo);
        if (this.isLandscapeMode()) {
            PassportUtils.openSecondaryPage(this);
            // The theme is set here, before initView calls setContentView, so the inflated views
            // pick it up.
            this.setTheme(StyleRes.liteLandscape);
            Window window = this.getWindow();
            if (window != null) {
                // The landscape card pans
                // rather than resizes and opens with the keyboard hidden.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else {
            PassportUtils.openPrimaryPage(this);
        }

        // Order matters: the screen height is read before layout, views must exist before the
        // keyboard listener and the callback holder use mFrameView.
        this.initScreenHeight();
        this.setDimAmount();
        this.initView();
        this.initKeyboardListener();
        LiteAccountCallbackHolder.getInstance().handleViewClick(this, this.mFrameView, action);
        // Only portrait launches register with ActivityStack and the observer. onDestroy
        // unregisters unconditionally.
        if (!this.isLandscapeMode()) {
            ActivityStack.attach(this);
            PassportSdk.getAccountApi().getObserver().onActivityCreate(this);
        }

    }

    // Copies rpage/block/rseat from the registration params into the intent extras
    private void parsePingbackParams(Intent intent, JSONObject params) {
        // Only non-empty values overwrite; keys missing from the params keep the extras supplied
        // at launch.
        if (intent != null && params != null) {
            String rpage = JsonUtils.getString(params, "rpage");
            if (!PassportUtils.isEmpty(rpage)) {
                intent.putExtra("rpage", rpage);
            }

            String block = JsonUtils.getString(params, "block");
            if (!PassportUtils.isEmpty(block)) {
                intent.putExtra("block", block);
            }

            String rseat = JsonUtils.getString(params, "rseat");
            if (!PassportUtils.isEmpty(rseat)) {
                intent.putExtra("rseat", rseat);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Session flags are reset before onCreateNext reads the launch extras, so the extras win;
        // sec-verify starts enabled again on each launch.
        super.onCreate(savedInstanceState);
        LogUtils.log("LiteAccountActivity--->", "onCreate");
        LoginSession.getInstance().setNewUser(false);
        LoginSession.getInstance().setPending(false);
        LoginSession.getInstance().setSecVerifyEnabled(true);
        PassportUtils.saveGeneratedId();
        this.onCreateNext();
        // The tracker's change callback does nothing; it is kept only so onDestroy can stop it.
        this.mUserTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldUserInfo, UserInfo newUserInfo) {
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mUserTracker != null) {
            this.mUserTracker.stopTracking();
        }

        // The callback is cancelled here only when the session allows retry; the session fields
        // are then cleared so the next launch starts empty.
        if (LoginSession.getInstance().isAllowRetry()) {
            this.cancelCallback();
        }

        LoginSession.getInstance().setPhoneBoundFlag(false);
        LoginSession.getInstance().setRegion("");
        LoginSession.getInstance().setCarrier("");
        LoginSession.getInstance().setFlagN(false);
        LoginSession.getInstance().setAutoLogin(false);
        LoginSession.getInstance().setPhoneBound(false);
        LoginSession.getInstance().setTokenTag("");
        ActivityStack.detach(this);
        PassportSdk.getAccountApi().getObserver().onActivityDestroy(this);
        LiteAccountCallbackHolder.getInstance().onPageDestroy(this);
        KeyboardHelper.unregister(this, this.layoutListener);
    }

    @Override
    public void onBackPressed() {
        // The callback is cancelled before the dialog handles the key, so a dialog that keeps the
        // activity open still leaves the listener reported as failed.
        this.cancelCallback();
        if (this.getCurentLiteDialog() != null) {
            this.getCurentLiteDialog().onBackKeyClicked();
        } else {
            super.onBackPressed();
        }

    }

    public boolean isKeyboardShowing() {
        return this.isKeyboardShowing;
    }

    public int getOriginScreenHeight() {
        return this.mOriginScreenHeight;
    }

    // Sets dimAmount to 0.2 on a 0 to 1 scale alongside window flag bit 2, and applies the
    // modified attributes back to the window.
    private void setDimAmount() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags |= 2;
            layoutParams.dimAmount = 0.2F;
            window.setAttributes(layoutParams);
        }
    }

    // Created once through the callback holder and cached for the activity's lifetime.
    public ThirdLoginContractView getThirdLoginContractView() {
        if (null == this.mThirdLoginContractView) {
            this.mThirdLoginContractView = (ThirdLoginContractView) LiteAccountCallbackHolder.getInstance().createTokenHolder(this);
        }

        return this.mThirdLoginContractView;
    }

    // Builds the presenter from getThirdLoginContractView, which forces that view to exist first;
    // also cached.
    public ThirdPartyLoginPresenter getThirdLoginPresenter() {
        if (null == this.mThirdLoginPresenter) {
            this.mThirdLoginPresenter = LiteAccountCallbackHolder.getInstance().convertThirdPartyInfo(this.getThirdLoginContractView());
        }

        return this.mThirdLoginPresenter;
    }

    // Landscape launches and pad apps use the centered card: all-round background, fixed sizes and
    // no root resizing for the keyboard.
    public boolean isCenterView() {
        return this.isLandscapeMode || PackageUtils.isPadApp(this);
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    // When shown (0), the background comes from getTransPageBg, 1 or 2 choosing a drawable; any
    // other value, such as -1, hides the mask again.
    private void setMaskViewBg(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
            if (visibility == 0) {
                if (this.getTransPageBg() == 1) {
                    view.setBackground(ContextCompat.getDrawable(this, DrawableRes.transPageBgOne));
                } else if (this.getTransPageBg() == 2) {
                    view.setBackground(ContextCompat.getDrawable(this, DrawableRes.transPageBgTwo));
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

    }

    // Acts only while the mask is visible in the transparent UI; with the keyboard up it gets a
    // fixed ARGB colour, and on hide it returns to the configured drawable.
    private void setMaskViewByKeyBoard(boolean show) {
        if (this.maskView != null && this.maskView.getVisibility() == View.VISIBLE && this.isTransUi()) {
            if (show) {
                this.maskView.setBackgroundColor(-872348403);
            } else {
                this.setMaskViewBg(this.maskView, 0);
            }
        }

    }

    public void showLoadingView() {
        if (this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean isLandscapeMode() {
        return this.isLandscapeMode;
    }

    // Clears only the auto-login flag in the shared session.
    public void resetProtocol() {
        LoginSession.getInstance().setAutoLogin(false);
    }

    // The showing dialog is closed before the SMS verify page opens; the Simple variant below
    // leaves it open.
    @Override
    public void jumpToLiteSmsLoginPage() {
        this.finishShowingDialog();
        SmsLoginFragment.startVerifyPhone(this);
    }

    @Override
    public void jumpToLiteSmsLoginPageSimple(Bundle data) {
        SmsLoginFragment.startVerifyPhoneWithArgs(this, data);
    }


    // After the base jump, sec-verify is turned off for the session and the activity finishes; the
    // next onCreate enables it again.
    @Override
    public void jumpToLoginSecVerifyPage(boolean isCallOtherPage, boolean forSecurity, Bundle stringBuilder) {
        super.jumpToLoginSecVerifyPage(isCallOtherPage, forSecurity, stringBuilder);
        LoginSession.getInstance().setSecVerifyEnabled(false);
        finish();
    }

    // Same routing as jumpToDefaultLogin.
    public void jumpToSMSLoginPage() {
        LiteAccountCallbackHolder.getInstance().jumpToSmsLogin(this);
    }

    @Override
    public void jumpToPageId(int id, boolean isCallOtherPage, boolean forSecurity, Bundle stringBuilder) {
        // Page 6001 is handled by the callback holder inside this activity; every other id goes to
        // the base implementation.
        if (id == 6001) {
            LiteAccountCallbackHolder.getInstance().onPageInit(this);
        } else {
            super.jumpToPageId(id, isCallOtherPage, forSecurity, stringBuilder);
        }

    }

    public void jumpToDefaultLogin() {
        LiteAccountCallbackHolder.getInstance().jumpToSmsLogin(this);
    }

    // Records the current time for the guide before resuming the page on the given activity, which
    // may differ from this one.
    public void jumpToUserInfoPage(LiteAccountActivity activity) {
        PassportPrefs.setGuideModifyTimeAndTimes(System.currentTimeMillis());
        LiteAccountCallbackHolder.getInstance().onPageResume(activity);
    }

    @Override
    public void jumpToVerifyPhonePage(int entryPointId, boolean isCallOtherPage, boolean forSecurity, Bundle stringBuilder) {
        // Only the bundle reaches the callback holder; entryPointId and both flags are not used.
        LiteAccountCallbackHolder.getInstance().onPageCreate(this, stringBuilder);
    }

    @Override
    public void jumpToUnderLoginPage(boolean isCallOtherPage, boolean forSecurity, Bundle stringBuilder) {
        // Like the similar overrides below, lets the base class navigate and then finishes the
        // card, which also sends LITE_FINISH.
        super.jumpToUnderLoginPage(isCallOtherPage, forSecurity, stringBuilder);
        finish();
    }

    @Override
    public void jumpToQrVerifyPage(boolean isCallOtherPage, boolean forSecurity, Bundle stringBuilder) {
        super.jumpToQrVerifyPage(isCallOtherPage, forSecurity, stringBuilder);
        finish();
    }

    @Override
    public void jumpToQrLoginPage(boolean isCallOtherPage, boolean forSecurity, Bundle stringBuilder) {
        super.jumpToQrLoginPage(isCallOtherPage, forSecurity, stringBuilder);
        finish();
    }

    @Override
    public void jumpToUpSmsPage(boolean isCallOtherPage, boolean forSecurity, Bundle stringBuilder) {
        super.jumpToUpSmsPage(isCallOtherPage, forSecurity, stringBuilder);
        finish();
    }

    @Override
    public void jumpToEditInfoPage(boolean isCallOtherPage, boolean forSecurity, Bundle stringBuilder) {
        super.jumpToEditInfoPage(isCallOtherPage, forSecurity, stringBuilder);
        finish();
    }

    @Override
    public void jumpToSmsVerifyUIPage(boolean isCallOtherPage, boolean forSecurity, Bundle stringBuilder) {
        // Unlike the finishing jumps, this keeps the activity and shows the verify fragment under
        // the "LiteSmsVerifyUI" tag after closing the dialog.
        this.finishShowingDialog();
        SmsVerifyFragment.start(this, "LiteSmsVerifyUI", stringBuilder);
    }


    @Override
    public void jumpToElderLoginPage(Context context, boolean isCallOtherPage, Bundle stringBuilder) {
        // The passed context goes to the base jump, but finish always closes this activity.
        super.jumpToElderLoginPage(context, isCallOtherPage, stringBuilder);
        finish();
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int actionUrlFrom, boolean isCallOtherPage, Bundle bundle) {
        // actionUrlFrom and the bundle pass straight to the base class; the card then finishes.
        super.jumpToSmsVerifyPage(context, actionUrlFrom, isCallOtherPage, bundle);
        finish();
    }
}
