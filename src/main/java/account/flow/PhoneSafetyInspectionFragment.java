/*
 * Runs a pre-check screen before an account change such as binding or changing a phone, changing a
 * password or the device-apply flow, then forwards to the next page. onViewCreated reads the
 * request, and reloadInspection starts a spinner, may prefetch a masked phone number, asks the
 * server for a CheckEnvResult and starts a 3-second timer. The reply chain and the timer both
 * report through attemptCounter, and the second report reaches recheckInspection, which shows a
 * level 1, 2 or 3 view. Tokens live in the AccountApi singleton and are cleared before each status
 * request. Slider results return through onActivityResult.
 */
package account.flow;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.dialog.PassportDialogs;
import app.dialog2.ToastHelper;
import app.passport.model.CheckEnvResult;
import app.passport.model.DialogContent;
import app.protocol.LoginErrorMapper;
import app.ui.page.BaseAccountPage;

import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PassportLog;

import java.util.concurrent.atomic.AtomicInteger;

import net.rentarex.RequestCallback;
import network2.NetworkTypeUtils;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import passport.ResultListener;
import passport4.AccountApi;
import passport4.SimpleCallback;
import passport.api.PassportSdk;
import passport.login.LoginCallback;
import passport.login.LoginFlow;
import passport.settings.EmailMasker;
import passport.settings.PingbackLogger;
import passport.settings.PassportUtils;
import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;

public class PhoneSafetyInspectionFragment extends BaseAccountPage {

    /**
     * Shown by showNoNetwork; tapping it restarts the whole inspection.
     */
    private RelativeLayout noNetworkLayout;

    /**
     * Spinner screen shown while the inspection runs; startLoading makes it the only visible one
     * of the three layouts.
     */
    private RelativeLayout inspectingLayout;

    /**
     * Result screen holding the level icon, level text and the single action button.
     */
    private RelativeLayout inspectLayout;

    /**
     * Rotated by rotateAnimator from 0 to 360 degrees while loading.
     */
    private ImageView loadingIcon;

    /**
     * Null until initViews runs; the show methods use that null to decide whether to look up the
     * result widgets first.
     */
    private ImageView levelIcon;

    private TextView levelText;

    /**
     * Single action button; each result view replaces its text and click listener.
     */
    private TextView actionText;

    /**
     * Shows "+86 " followed by maskedPhone, only in the carrier-verify view.
     */
    private TextView phoneText;

    /**
     * Carrier protocol text, filled by inspectionHelper in the carrier-verify view.
     */
    private TextView protocolText;

    /**
     * Which account change is being checked, read from "page_action_vcode". 0 closes the page at
     * once, -300 shows the blocked view without any request, and 2, 6, 7, 8, 11 and 12 select the
     * routes in proceedAction, routeFallback and routeByPageAction.
     */
    private int pageAction;

    /**
     * Read from "UI_ACTION"; values 200 to 204 mark a return to this page that reuses the stored
     * LoginManager result instead of sending a new status request, see onHiddenChanged.
     */
    private int uiAction;

    /**
     * Raw phone number sent with the status, verify-token and SMS requests and forwarded to the
     * next page.
     */
    private String phoneNumber;

    private String areaCode;

    /**
     * Address used by the email verify view; that view only sets up its button when this is
     * non-empty.
     */
    private String email;

    /**
     * Number returned by prefetchPhone, which only runs for page actions 6, 11 and 12;
     * finishInspection resets it to an empty string before checking again.
     */
    private String maskedPhone;

    /**
     * Created in onViewCreated, so it stays null when pageAction is -300; used for the phone
     * prefetch, carrier auth and the protocol text.
     */
    private LoginFlow inspectionHelper;

    /**
     * Spinner animation; stopLoading cancels it and sets it back to null.
     */
    private ValueAnimator rotateAnimator;

    /**
     * Set to true only when carrier auth succeeds for page action 12, then passed to the
     * change-phone page.
     */
    private boolean bindPhoneMatchesMobile = false;

    /**
     * Runs the 3-second timer of refreshAfterDelay; onDestroyView removes its pending callbacks so
     * the timer cannot fire after the view is gone.
     */
    private final Handler delayHandler = new Handler();

    /**
     * Counts reports from the status request chain and from the timer; reloadInspection resets it
     * to 0 and shouldRetry increments it.
     */
    private AtomicInteger attemptCounter = new AtomicInteger();

    /**
     * Becomes true once dispatchCallbackStatus runs and is never reset here; after a slider result
     * it turns off the loading bar, and it is forwarded to the code pages.
     */
    private boolean fromSecondInspect = false;

    /**
     * Last CheckEnvResult whose code was "A00000", read by checkStatusAndRoute and
     * reportBackClick. clearTokens does not reset it; it only clears the copy held by
     * LoginManager.
     */
    private CheckEnvResult inspectResult;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_safety_inspection;
    }

    @Override
    protected String getRpage() {

        return null;
    }

    protected String getPageTag() {

        throw new AbstractMethodError();
    }

    /**
     * Handles the slider page result. Results that are not RESULT_OK, or carry no data, are
     * ignored. The returned token is stored in AccountApi before the follow-up step runs, and the
     * loading bar is shown only while fromSecondInspect is false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        saveToken(data);
        // The request code was chosen when the slider was opened: 101 continues with the SMS code,
        // 102 with the email code request, and 100 goes straight to the target page.
        if (requestCode == 101) {
            sendSmsCode(!fromSecondInspect);
        } else if (requestCode == 102) {
            requestSafetyInfo(!fromSecondInspect);
        } else if (requestCode == 100) {
            routeByPageAction();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLoading();
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportBackClick();
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            readTransformData();
            switch (uiAction) {
                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                    startLoading();
                    dispatchCallbackStatus();
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", pageAction);
        outState.putInt("UI_ACTION", uiAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("email", email);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        if (savedInstanceState == null) {
            readTransformData();
        } else {
            pageAction = savedInstanceState.getInt("page_action_vcode");
            uiAction = savedInstanceState.getInt("UI_ACTION");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        // getInt yields 0 when no action was passed, so a page opened without a request closes
        // itself through the activity's back key.
        if (pageAction == 0) {
            activity.sendBackKey();
            return;
        }
        inspectingLayout = rootView.findViewById(R.id.rl_inspecting);
        noNetworkLayout = rootView.findViewById(R.id.rl_no_network);
        inspectLayout = rootView.findViewById(R.id.rl_inspect);
        loadingIcon = rootView.findViewById(R.id.iv_inspecting_outer);
        // -300 is the value written by start(); it shows the blocked view directly, without
        // creating the helper or sending any request.
        if (pageAction == -300) {
            showBlockedState();
            return;
        }
        inspectionHelper = new LoginFlow();
        inspectionHelper.resetCallbacks();
        reloadInspection();
    }

    /**
     * Copies the request inputs from the activity's transform data when it is a Bundle; any other
     * value leaves every field as it was. A missing "page_action_vcode" reads as 0.
     */
    private void readTransformData() {
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            pageAction = bundle.getInt("page_action_vcode");
            uiAction = bundle.getInt("UI_ACTION", 0);
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            email = bundle.getString("email");
        }
    }

    /**
     * Logs which level the user left from; nothing is logged before a result is stored, or for
     * levels other than 1 to 3.
     */
    private void reportBackClick() {
        if (inspectResult != null) {
            int level = inspectResult.getLevel();
            if (level == 1) {
                PingbackLogger.sendClick("modpsd_noverify_back", "modpsd_noverify");
            } else if (level == 2) {
                PingbackLogger.sendClick("modpsd_smsverify_back", "modpsd_noverify");
            } else if (level == 3) {
                PingbackLogger.sendClick("modpsd_hiskblock_back", "modpsd_noverify");
            }
        }
    }

    /**
     * Continues a returning visit from the CheckEnvResult held by LoginManager rather than from
     * inspectResult. With no stored result it returns without touching the views. Level 1 opens
     * the target page for uiAction, level 2 starts the verification for its auth type, and level 3
     * shows the blocked view.
     */
    private void dispatchCallbackStatus() {
        fromSecondInspect = true;
        CheckEnvResult result = LoginManager.getInstance().getCheckEnvResult();
        if (result == null) {
            return;
        }
        int level = result.getLevel();
        if (level == 1) {
            dispatchUiAction();
        } else if (level == 2) {
            handleAuthType(result.getAuthType());
        } else if (level == 3) {
            showBlockedState();
        }
    }

    /**
     * Target pages for a returning visit: 200 and 201 open the password apply page, 203 bind
     * phone, 204 change phone with page type 7, and 202 starts the device-apply flow with autoSend
     * false, unlike proceedAction, which passes true.
     */
    private void dispatchUiAction() {
        switch (uiAction) {
            case 200:
            case 201:
                openModifyPwdApplyPage();
                break;
            case 203:
                openBindPhone();
                break;
            case 204:
                openChangePhone(7);
                break;
            case 202:
                verifyAndOpenApply(false);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the level 2 verification directly, without showing the level view. Auth types 2, 3
     * and 9 use the slider when AccountApi holds a slide token, with request codes 101, 100 and
     * 102 that onActivityResult later maps to SMS, direct routing and email. Without a token they
     * fall back to an SMS code. Types 1, 6 and 7 send the SMS at once, 4 only toasts the limit, 5
     * requests the email code, 8 blocks and 10 does nothing.
     */
    private void handleAuthType(int authType) {
        String token;
        switch (authType) {
            case 1:
            case 6:
            case 7: {
                sendSmsCode(false);
                break;
            }
            case 2: {
                token = AccountApi.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    startSlideInspection(this.activity, LoginErrorMapper.mapErrorCode(this.pageAction), 101, this, token);
                    break;
                }
                sendSmsCode(false);
                break;
            }
            case 3: {
                token = AccountApi.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    startSlideInspection(this.activity, LoginErrorMapper.mapErrorCode(this.pageAction), 100, this, token);
                    break;
                }
                sendSmsCode(false);
                break;
            }
            case 4: {
                showSmsOverLimit();
                break;
            }
            case 5: {
                requestSafetyInfo(false);
                break;
            }
            case 9: {
                token = AccountApi.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    startSlideInspection(this.activity, LoginErrorMapper.mapErrorCode(this.pageAction), 102, this, token);
                    break;
                }
                sendSmsCode(false);
                break;
            }
            case 10: {
                break;
            }
            case 8: {
                showBlockedState();
                break;
            }
            default: {
                PassportLog.debug("PhoneSafetyInspectionUI", "authType is Not in");
                break;
            }
        }
    }

    /**
     * Level 1 needs no extra verification: the button goes straight to proceedAction, and
     * setLevelTitle picks the texts from pageAction.
     */
    private void showLevelOneView() {
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        levelIcon.setImageResource(R.drawable.psdk_icon_inspect_level1);
        setLevelTitle();
        actionText.setOnClickListener(v -> {
            PingbackLogger.sendClick("modpsd_noverify_button", "modpsd_noverify");
            proceedAction();
        });
    }

    /**
     * Opens the target page for pageAction once any needed verification is done. Every branch
     * except 6 dismisses the loading bar first; 6 hands over to the device-apply flow with
     * autoSend true.
     */
    private void proceedAction() {
        switch (pageAction) {
            case 8:
            case 11:
                activity.dismissLoadingBar();
                openModifyPwdApplyPage();
                break;
            case 2:
                activity.dismissLoadingBar();
                openBindPhone();
                break;
            case 7:
            case 12:
                activity.dismissLoadingBar();
                openChangePhone(pageAction);
                break;
            case 6:
                verifyAndOpenApply(true);
                break;
        }
    }

    /**
     * Shows the level 2 view for the server's auth type: 1, 2 and 4 offer SMS to the stored phone,
     * 5 and 9 offer email, 10 offers carrier one-key verify, 3 goes straight to the slider and 8
     * blocks. Other types are only logged.
     */
    private void showAuthTypeView(int authType) {
        switch (authType) {
            case 1:
            case 2:
            case 4:
                showSmsPhoneView(authType);
                break;
            case 5:
            case 9:
                showEmailEntry(authType);
                break;
            case 3:
                showSlidePhone();
                break;
            case 10:
                showPhoneView();
                break;
            case 8:
                showBlockedState();
                break;
            default:
                PassportLog.debugFormat("PhoneSafetyInspectionUI", "not in switch case : ", authType);
                break;
        }
    }

    /**
     * Carrier-verify view; the shown number is "+86 " followed by maskedPhone from the prefetch,
     * and the button runs verifyPhoneAndProceed.
     */
    private void showPhoneView() {
        if (levelIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        protocolText.setVisibility(View.VISIBLE);
        phoneText.setVisibility(View.VISIBLE);
        setLevelTwo();
        phoneText.setText("+86 " + maskedPhone);
        inspectionHelper.showCarrierProtocol(activity, protocolText);
        actionText.setText(R.string.psdk_one_key_verify_phone);
        actionText.setOnClickListener(v -> {
            PingbackLogger.sendClick("modpsd_smsverify_button", "modpsd_noverify");
            verifyPhoneAndProceed();
        });
    }

    /**
     * Email verify view. The masked address fills the string resource. Action 5 requests the email
     * code with the loading bar shown; action 9 first tries the slider with request code 102 and,
     * without a slide token, sends the same request.
     */
    private void showEmailEntry(int action) {
        if (levelIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        phoneText.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
        setLevelTwo();
        if (!TextUtils.isEmpty(email)) {
            String maskedEmail = EmailMasker.mask(email);
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(String.format(activity.getString(R.string.psdk_modify_pwd_entrance_email_full), maskedEmail));
            actionText.setOnClickListener(v -> {
                PingbackLogger.sendClick("modpsd_emailverify_button", "modpsd_noverify");
                if (action == 5) {
                    loadWithLoading();
                } else if (action == 9) {
                    String token = AccountApi.getInstance().getSlideToken();
                    if (!TextUtils.isEmpty(token)) {
                        startSlideInspection(activity, LoginErrorMapper.mapErrorCode(pageAction), 102, this, token);
                    } else {
                        loadWithLoading();
                    }
                }
            });
        }
    }

    /**
     * SMS verify view. It returns before setting up the button when the phone number or area code
     * is missing, and again when the fragment is no longer added.
     */
    private void showSmsPhoneView(int authType) {
        if (levelIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
        phoneText.setVisibility(View.GONE);
        setLevelTwo();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(areaCode)) {
            return;
        }
        String formattedPhone = PBUIHelper.getFormatNumber(areaCode, phoneNumber);
        if (!isAdded()) {
            return;
        }
        actionText.setText(String.format(activity.getString(R.string.psdk_modify_pwd_entrance_phone_full), formattedPhone));
        actionText.setOnClickListener(v -> {
            PingbackLogger.sendClick("modpsd_smsverify_button", "modpsd_noverify");
            onSmsPhoneClick(authType);
        });
    }

    /**
     * Auth type 1 sends the SMS at once with the loading bar; 2 prefers the slider, whose code 101
     * later leads to the same send, and falls back to the direct send; 4 only repeats the
     * over-limit toast.
     */
    private void onSmsPhoneClick(int authType) {
        switch (authType) {
            case 1:
                fetchSmsCode();
                break;
            case 2:
                String token = AccountApi.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    int errorCode = LoginErrorMapper.mapErrorCode(pageAction);
                    startSlideInspection(activity, errorCode, 101, this, token);
                } else {
                    fetchSmsCode();
                }
                break;
            case 4:
                showSmsOverLimit();
                break;
            default:
                break;
        }
    }

    /**
     * Auth type 3 shows no level view: with a slide token it opens the slider, whose code 100
     * routes straight to the target page on success; otherwise it takes the fallback route.
     */
    private void showSlidePhone() {
        String token = AccountApi.getInstance().getSlideToken();
        if (!TextUtils.isEmpty(token)) {
            int errorCode = LoginErrorMapper.mapErrorCode(pageAction);
            startSlideInspection(activity, errorCode, 100, this, token);
        } else {
            routeFallback();
            PassportLog.debug("PhoneSafetyInspectionUI", "no slide token ,so jumpTo default page");
        }
    }

    /**
     * Level 3 view; its button only closes the page through the back key. Reached for pageAction
     * -300, auth type 8 and level 3 results.
     */
    private void showBlockedState() {
        if (levelIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        levelIcon.setImageResource(R.drawable.psdk_icon_inspect_level3);
        levelText.setText(R.string.psdk_inspect_pwd_level3);
        actionText.setText(R.string.psdk_iknown);
        actionText.setOnClickListener(v -> {
            PingbackLogger.sendClick("modpsd_hiskblock_button", "modpsd_noverify");
            activity.sendBackKey();
        });
    }

    /**
     * Shows the blocked view only for the six known page actions; other actions leave the screen
     * as initViews left it. The show pingback is sent only for the password actions 8 and 11.
     */
    private void showBlockedIfNeeded() {
        if (pageAction == 2 || pageAction == 6 || pageAction == 7
                || pageAction == 8 || pageAction == 11 || pageAction == 12) {
            showBlockedState();
            if (pageAction == 8 || pageAction == 11) {
                PingbackLogger.sendShow("modpsd_hiskblock");
            }
        }
    }

    /**
     * Switches to the spinner layout and starts an endless rotation, one full turn every 600 ms.
     * It does nothing when the fragment is not added.
     */
    private void startLoading() {
        if (!isAdded()) {
            return;
        }
        inspectingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(animation ->
                loadingIcon.setRotation((float) animation.getAnimatedValue()));
        rotateAnimator.start();
    }

    /**
     * Removes the listener before cancelling so no more rotation updates run; it does nothing when
     * no spinner exists, so several paths can call it.
     */
    private void stopLoading() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    private void showNoNetwork() {
        inspectingLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        // Tapping reruns reloadInspection, which checks the network again and resets
        // attemptCounter.
        noNetworkLayout.setOnClickListener(v -> reloadInspection());
    }

    /**
     * Opens this page with page action -300, which onViewCreated turns straight into the blocked
     * view.
     */
    public static void start(PUIPageActivity activity) {
        Bundle args = new Bundle();
        args.putInt("page_action_vcode", -300);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), args);
    }

    /**
     * Level 1 title and button text per pageAction. For 6 the texts depend on whether AccountApi
     * reports main device status "1"; other actions keep the layout's texts.
     */
    private void setLevelTitle() {
        switch (pageAction) {
            case 8:
            case 11:
                levelText.setText(R.string.psdk_inspect_pwd_level0);
                actionText.setText(R.string.psdk_modify_pwd_title);
                PingbackLogger.sendShow("modpsd_noverify");
                break;
            case 2:
                levelText.setText(R.string.psdk_inspect_bind_phone_level1);
                actionText.setText(R.string.psdk_inspect_bind_phone);
                break;
            case 7:
            case 12:
                levelText.setText(R.string.psdk_inspect_change_phone_level1);
                actionText.setText(R.string.psdk_inspect_change_phone);
                break;
            case 6:
                if ("1".equals(AccountApi.getInstance().getMainDeviceStatus())) {
                    levelText.setText(R.string.psdk_inspect_change_main_device_level1);
                    actionText.setText(R.string.psdk_inspect_change_main_device);
                } else {
                    levelText.setText(R.string.psdk_inspect_set_main_device_level1);
                    actionText.setText(R.string.psdk_inspect_set_main_device);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Level 2 icon and title per pageAction. It needs the widgets from initViews, which every
     * caller ensures first, either through the levelIcon null check or by calling initViews
     * itself.
     */
    private void setLevelTwo() {
        levelIcon.setImageResource(R.drawable.psdk_icon_inspect_level2);
        switch (pageAction) {
            case 2:
                levelText.setText(R.string.psdk_inspect_bind_phone_level2);
                break;
            case 7:
            case 12:
                levelText.setText(R.string.psdk_inspect_change_phone_level2);
                break;
            case 8:
            case 11:
                levelText.setText(R.string.psdk_inspect_pwd_level12);
                break;
            case 6:
                if ("1".equals(AccountApi.getInstance().getMainDeviceStatus())) {
                    levelText.setText(R.string.psdk_inspect_change_main_device_level2);
                } else {
                    levelText.setText(R.string.psdk_inspect_set_main_device_level2);
                }
                break;
        }
    }

    /**
     * Runs carrier one-key auth with the error code mapped from pageAction. On failure the loading
     * bar closes and an error dialog leads to a fresh status check; on success it routes through
     * proceedAction, first setting bindPhoneMatchesMobile for page action 12.
     */
    private void verifyPhoneAndProceed() {
        activity.showLoginLoadingBar(null);
        int errorCode = LoginErrorMapper.mapErrorCode(getPageAction());
        inspectionHelper.startCarrierAuth(activity, errorCode, new LoginCallback() {
            @Override
            public void onFailed(String code, String message) {
                activity.dismissLoadingBar();
                showInspectError(message);
            }

            @Override
            public void onSuccess(String data) {
                if (pageAction == 12) {
                    bindPhoneMatchesMobile = true;
                }
                proceedAction();
            }
        });
    }

    /**
     * Stores the slider's "token" extra in AccountApi; a missing extra stores null.
     */
    private void saveToken(Intent data) {
        String token = data.getStringExtra("token");
        AccountApi.getInstance().setSlideResultToken(token);
    }

    /**
     * Prefetches the masked phone number. Success stores it, and both outcomes continue to
     * refreshAfterDelay, so the status request is sent even when no number arrived.
     */
    private void loadPhoneNumber() {
        inspectionHelper.prefetchPhone(activity, new LoginCallback() {
            @Override
            public void onFailed(String code, String message) {
                refreshAfterDelay();
            }

            @Override
            public void onSuccess(String data) {
                maskedPhone = data;
                refreshAfterDelay();
            }
        });
    }

    /**
     * Starts the status request and the 3-second timer together. The timer counts as one report,
     * so routing happens on the second report: if the status chain reports at 1 s, the timer
     * raises the count to 2 at 3 s and routes; if the chain takes 5 s, the timer only makes it 1
     * and the chain's report routes.
     */
    private void refreshAfterDelay() {
        fetchInspectionStatus();
        delayHandler.postDelayed(() -> {
            if (shouldRetry()) {
                recheckInspection();
            }
        }, 3000);
    }

    private void loadWithLoading() {
        // Email code request with the loading bar shown.
        requestSafetyInfo(true);
    }

    private void fetchSmsCode() {
        sendSmsCode(true);
    }

    /**
     * Only page actions 6, 11 and 12 prefetch the phone number before the status request; the
     * others go straight to it.
     */
    private void loadData() {
        startLoading();
        if (pageAction != 6 && pageAction != 11 && pageAction != 12) {
            refreshAfterDelay();
            return;
        }
        loadPhoneNumber();
    }

    /**
     * Sends the email code request with the env and verify tokens gathered during the status
     * check; inspectCallback opens the email code page on success.
     */
    private void requestSafetyInfo(boolean loading) {
        if (loading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportAccountManager.sendEmailCode(AccountApi.getInstance().getEnvToken(), AccountApi.getInstance().getVerifyToken(), inspectCallback);
    }

    /**
     * Sends an SMS code to the stored phone and area code with the same two tokens; smsCallback
     * opens the SMS code page on success.
     */
    private void sendSmsCode(boolean loading) {
        if (loading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportAccountManager.sendSmsCode(phoneNumber,
                AccountApi.getInstance().getEnvToken(), AccountApi.getInstance().getVerifyToken(), areaCode, smsCallback);
    }

    private void showSmsOverLimit() {
        StringToaster.show(activity, getString(R.string.psdk_sms_over_limit_tips));
    }

    /**
     * Fallback error text for carrier auth failures; only bind phone (2) has one, every other
     * action returns null.
     */
    private String getBindPhoneMessage(int pageAction) {
        String message = null;
        if (pageAction == 2) {
            message = activity.getString(R.string.psdk_mobile_verify_failed_and_enter_bind_phone);
        }
        return message;
    }

    /**
     * The transactionId passed on is the slide token, and the requestCode decides in
     * onActivityResult what follows a successful slide.
     */
    private void startSlideInspection(PUIPageActivity activity, int errorCode, int requestCode, Fragment fragment, String transactionId) {
        PassportHelper.toSlideInspectionEx(activity, fragment, requestCode, transactionId, errorCode);
    }

    /**
     * Entry point for a full inspection. attemptCounter is reset first so the two-report rule
     * starts from zero; null network info counts as no connection and shows the retry layout.
     */
    private void reloadInspection() {
        attemptCounter.set(0);
        if (NetworkTypeUtils.getNetworkInfo(activity) == null) {
            showNoNetwork();
            return;
        }
        loadData();
    }

    /**
     * Runs after the carrier error dialog closes: clears maskedPhone and repeats the status
     * request under the spinner.
     */
    private void finishInspection() {
        clearPhoneNumber();
        startLoading();
        fetchInspectionStatus();
    }

    /**
     * Route used when no usable result exists or the slider cannot start, skipping the level view.
     * Password action 8 goes to the entrance page, 11 to the apply page, and 6 starts the
     * device-apply flow without auto send.
     */
    private void routeFallback() {
        switch (pageAction) {
            case 2:
                openBindPhone();
                break;
            case 8:
                openModifyPwdEntrance();
                break;
            case 11:
                returnToModifyPwdApply();
                break;
            case 7:
            case 12:
                openChangePhone(pageAction);
                break;
            case 6:
                verifyAndOpenApply(false);
                break;
        }
    }

    /**
     * Route after a successful slider with request code 100. Unlike routeFallback, 8 also opens
     * the apply page, and 6 auto sends only while fromSecondInspect is false.
     */
    private void routeByPageAction() {
        switch (pageAction) {
            case 2:
                openBindPhone();
                break;
            case 7:
            case 12:
                openChangePhone(pageAction);
                break;
            case 6:
                verifyAndOpenApply(!fromSecondInspect);
                break;
            case 8:
            case 11:
                openModifyPwdApplyPage();
                break;
            default:
                break;
        }
    }

    // Routing waits until both the status request and the delay have reported.
    private boolean shouldRetry() {
        // The first report returns false and every later one true, so a third report would also
        // pass.
        int count = attemptCounter.incrementAndGet();
        return count >= 2;
    }

    /**
     * Hands all stored inputs to the device-apply flow. If that flow reports that verification is
     * needed, this page continues through dispatchCallbackStatus, which reads the LoginManager
     * result and sets fromSecondInspect.
     */
    private void verifyAndOpenApply(boolean autoSend) {
        AccountPhoneFlow.startDeviceBindWithCallback(activity, maskedPhone,
                getPageAction(), phoneNumber, areaCode, email, autoSend, getRpage(), new InspectionCallbacks() {
                    @Override
                    public void onVerifyRequired() {
                        dispatchCallbackStatus();
                    }
                });
    }

    /**
     * Opens bind phone on top of this page with openUIPage, while the change-phone and password
     * apply pages replace it.
     */
    private void openBindPhone() {
        Bundle args = new Bundle();
        args.putInt("page_action_vcode", 2);
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putString("psdk_hidden_phoneNum", maskedPhone);
        activity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), args);
    }

    /**
     * Replaces this page; pageType is 7 for ui action 204 and the current pageAction otherwise.
     */
    private void openChangePhone(int pageType) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putInt("page_action_vcode", pageType);
        args.putBoolean("is_bind_phoneNum_equals_mobile_num", bindPhoneMatchesMobile);
        activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), args);
    }

    /**
     * Replaces this page and forwards every request input plus the masked number.
     */
    private void openModifyPwdApplyPage() {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putInt("page_action_vcode", pageAction);
        args.putString("email", email);
        args.putString("phoneNumber", phoneNumber);
        args.putString("areaCode", areaCode);
        args.putString("psdk_hidden_phoneNum", maskedPhone);
        activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), args);
    }

    private void returnToModifyPwdApply() {
        openModifyPwdApplyPage();
    }

    /**
     * Opened by inspectCallback once the email code was sent; fromSecondInspect is forwarded with
     * the inputs.
     */
    private void openVerifyEmailCode() {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putString("phoneNumber", phoneNumber);
        args.putString("areaCode", areaCode);
        args.putString("email", email);
        args.putInt("page_action_vcode", pageAction);
        args.putBoolean("from_second_inspect", fromSecondInspect);
        activity.replaceUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), args);
    }

    /**
     * Opened by smsCallback once the SMS code was sent; carries the masked number as well.
     */
    private void openVerifySmsCode() {
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putString("areaCode", areaCode);
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putBoolean("from_second_inspect", fromSecondInspect);
        args.putInt("page_action_vcode", getPageAction());
        args.putString("psdk_hidden_phoneNum", maskedPhone);
        activity.replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), args);
    }

    /**
     * Only used by routeFallback for page action 8; opens on top instead of replacing this page.
     */
    private void openModifyPwdEntrance() {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putInt("page_action_vcode", pageAction);
        activity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), args);
    }

    /**
     * Reached on the second report; stops the spinner and routes only for the six known page
     * actions.
     */
    private void recheckInspection() {
        stopLoading();
        if (pageAction == 2 || pageAction == 6 || pageAction == 7
                || pageAction == 8 || pageAction == 11 || pageAction == 12) {
            checkStatusAndRoute();
        }
    }

    /**
     * With no stored result, or a code other than "A00000", the user goes through routeFallback
     * without a level view. Otherwise initViews runs before the level switch so every level view
     * finds its widgets; unknown levels are only logged.
     */
    private void checkStatusAndRoute() {
        if (inspectResult == null || !"A00000".equals(inspectResult.getCode())) {
            routeFallback();
            return;
        }
        initViews();
        int level = inspectResult.getLevel();
        switch (level) {
            case 1:
                showLevelOneView();
                break;
            case 2:
                showAuthTypeView(inspectResult.getAuthType());
                break;
            case 3:
                showBlockedIfNeeded();
                break;
            default:
                PassportLog.debug("PhoneSafetyInspectionUI", inspectResult.toString());
        }
    }

    /**
     * Clears all tokens, then asks the server for the CheckEnvResult. A reply with code "A00000"
     * is stored; with a token it is saved as env token and the verify tokens are fetched next, and
     * without one the reply itself counts as a report. Other codes go to onFailed with the server
     * message.
     */
    private void fetchInspectionStatus() {
        clearTokens();
        int errorCode = LoginErrorMapper.mapErrorCode(pageAction);
        PassportAccountManager.checkEnvironment(maskedPhone, phoneNumber, areaCode, errorCode, new RequestCallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult result) {
                if ("A00000".equals(result.getCode())) {
                    inspectResult = result;
                    if (!PassportUtils.isEmpty(result.getToken())) {
                        AccountApi.getInstance().setEnvToken(result.getToken());
                        fetchEmailToken(result);
                    } else if (shouldRetry()) {
                        recheckInspection();
                    }
                } else {
                    onFailed(result.getMsg());
                }
            }

            @Override
            public void onFailed(Object data) {
                // Failure data that is not a String, such as a null message from getMsg, uses the
                // generic error text. The spinner stops first, and dismissing the dialog closes
                // the page.
                String message = data instanceof String
                        ? (String) data : activity.getString(R.string.psdk_security_inspect_error);
                stopLoading();
                DialogHelper.showInfoDialog(activity, message, dialog -> activity.sendBackKey());
            }
        });
    }

    /**
     * Resets every token and the LoginManager result so each status request starts without values
     * from an earlier run.
     */
    private void clearTokens() {
        AccountApi.getInstance().setEnvToken(null);
        AccountApi.getInstance().setVerifyToken(null);
        AccountApi.getInstance().setSlideResultToken(null);
        AccountApi.getInstance().setSecondaryToken(null);
        LoginManager.getInstance().setCheckEnvResult(null);
    }

    /**
     * Fetches verify tokens for the stored phone. The DialogContent reply is read as a plain
     * record: its title is compared with "A00000", and buttonText or cancelText holds the verify
     * token. Level 2 with auth type 3 takes buttonText, every other case cancelText. Success and
     * failure both count as one report, and a non-matching title passes through onFailed with the
     * subtitle and so also counts.
     */
    private void fetchEmailToken(final CheckEnvResult result) {
        PassportAccountManager.requestVerifyTokens(phoneNumber, areaCode, new RequestCallback<DialogContent>() {
            @Override
            public void onSuccess(DialogContent content) {
                if ("A00000".equals(content.getTitle())) {
                    if (result.getLevel() == 2 && result.getAuthType() == 3) {
                        AccountApi.getInstance().setVerifyToken(content.getButtonText());
                    } else {
                        AccountApi.getInstance().setVerifyToken(content.getCancelText());
                    }
                    if (shouldRetry()) {
                        recheckInspection();
                    }
                } else {
                    onFailed(content.getSubtitle());
                }
            }

            @Override
            public void onFailed(Object data) {
                if (shouldRetry()) {
                    recheckInspection();
                }
            }
        });
    }

    private void clearPhoneNumber() {
        maskedPhone = "";
    }

    /**
     * An empty carrier-auth message falls back to the bind phone text, which is null for other
     * page actions. Dismissing the dialog starts a fresh status request.
     */
    private void showInspectError(String message) {
        if (PassportUtils.isEmpty(message)) {
            message = getBindPhoneMessage(pageAction);
        }
        DialogHelper.showInfoDialog(activity, message,
                dialog -> finishInspection());
    }

    /**
     * Result handler for the email code request. Each callback returns early when the fragment is
     * not added, then closes the loading bar; only success moves on, to the email code page.
     */
    private SimpleCallback inspectCallback = new SimpleCallback() {
        @Override
        public void onFailed(String code, String message) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackLogger.sendResult(getRpage(), false, code);
            PassportDialogs.showErrorDialog(activity, message, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackLogger.sendClick("psprt_timeout", getRpage());
            ResourceToaster.show(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            openVerifyEmailCode();
        }

        // Toast helper scoped to this callback; shows a string resource.
        public static class ResourceToaster {
            public static void show(Context context, int resId) {
                ToastHelper.showResToast(context, resId);
            }
        }
    };

    /**
     * Result handler for the SMS code request, with the same added check. onResult is handled as
     * the SMS limit case and shows the over-limit toast; success toasts, hides the keyboard and
     * opens the SMS code page.
     */
    private ResultListener smsCallback = new ResultListener() {
        @Override
        public void onResult(String code, String message) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackLogger.sendClick("psprt_P00174", getRpage());
            ResourceToaster.showMessage(activity, getString(R.string.psdk_sms_over_limit_tips));
        }

        @Override
        public void onFailed(String code, String message) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackLogger.sendResult(getRpage(), false, code);
            PassportDialogs.showErrorDialog(activity, message, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackLogger.sendClick("psprt_timeout", getRpage());
            ResourceToaster.show(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            ResourceToaster.show(activity, R.string.psdk_phone_email_register_vcodesuccess);
            PBUIHelper.hideSoftkeyboard(activity);
            openVerifySmsCode();
        }

        // Toast helpers scoped to this callback, one for string resources and one for plain text.
        public static class ResourceToaster {
            public static void show(Context context, int resId) {
                ToastHelper.showResToast(context, resId);
            }

            public static void showMessage(Context context, String message) {
                ToastHelper.showTextToast(context, message);
            }
        }
    };

    /**
     * Looks up the result widgets and switches from the spinner to the result layout, also wiring
     * the help link. It can run more than once; each run hides the phone and protocol texts again,
     * so the show methods set their own visibility afterwards.
     */
    private void initViews() {
        rootView.findViewById(R.id.tv_problems).setOnClickListener(v ->
                PassportSdk.getAccountApi().openHelp(activity));
        inspectingLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_inspect).setVisibility(View.VISIBLE);
        levelIcon = rootView.findViewById(R.id.iv_inspect);
        actionText = rootView.findViewById(R.id.tv_inspect_btn1);
        levelText = rootView.findViewById(R.id.tv_inspect);
        phoneText = rootView.findViewById(R.id.psdk_tv_secure_phonenum);
        protocolText = rootView.findViewById(R.id.psdk_tv_protocol);
        phoneText.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
    }

    /**
     * Plain text toast, used for the SMS over-limit message.
     */
    public static class StringToaster {
        public static void show(Context context, String message) {
            ToastHelper.showTextToast(context, message);
        }
    }

    /**
     * Read by verifyAndOpenApply, carrier auth and the SMS code page arguments.
     */
    public int getPageAction() {
        return pageAction;
    }
}
