/*
 * Builds and drives the full-screen mask shown when playback is blocked by an account or
 * concurrent-use error. showError picks a path from the error's details code. A10001 and Q00501
 * show the error's description directly. A10002, Q00311, A10004 and Q00312 fetch panel text
 * asynchronously through PanelMsgRequest and then set up the message, the action button and the
 * switch-account button. The AuthHandler taken from the MaskLayerWrapper given to setDelegate
 * reports login state and performs login, session clearing and pausing, while button clicks report
 * back through controller.onSeek. initViews must run before showError or refresh, since both use
 * the views it finds, and refresh and prepareView keep the shared attached flag in step with
 * whether the container sits in parentView.
 */
package auth.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.ViewUtil;
import com.velreren.baselib.utils.StringUtils2;

import app.datetime.ColorUtils2;

import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import res.ColorIds;
import res.DrawableRes;
import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;

import io.DensityUtils;

import java.util.HashMap;
import java.util.Map;

import app.player.bridge.RouterBridge;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import panel.PanelMsg;
import panel.PanelMsgRequest;

import app.player2.PlayerError2;

import app.vip.interact.InteractShowRequest;
import app.vip.interact.ShowResult;

import vip.data.JsonWrapper;
import vip.common.VipTipDialog;

import passport.VipStatus;

/**
 * Serves as both the layer and its own DataCallback: createView returns this, so a wrapper that
 * casts the layer's view to DataCallback gets this same object.
 */
public class ConcurrentInfoLayerImpl extends AbsPlayerMaskLayer<DataCallback>
        implements DataCallback {
    /**
     * Set by setDelegate; receives onSeek codes from clicks and supplies the AuthHandler.
     */
    private MaskLayerWrapper controller;
    private TextView messageView;
    private TextView actionButton;
    private TextView switchAccountButton;
    /**
     * Taken from the controller's createView when that is an AuthHandler, otherwise left null; the
     * panel callbacks stop before changing button visibility when it is null.
     */
    private AuthHandler concurrentView;
    /**
     * Placed between the fixed prefix and suffix of click rseat values; nothing in this class
     * reassigns it.
     */
    private String blockCode = "";
    /**
     * May be absent from the inflated layout, so each use sits under a null check.
     */
    private TextView promotionView;
    /**
     * Holds the buttons; its top margin is set in updateMessageMargins together with the message
     * margins.
     */
    private LinearLayout buttonContainer;

    public ConcurrentInfoLayerImpl(ViewGroup viewGroup, QYPlayerMaskLayerConfig config, MaskLayerHost host) {
        super(viewGroup, config, host);
    }

    /**
     * A host orientation value of 3 selects the alternate layout; any other value, or a missing
     * host, uses the default layout.
     */
    private int getLayoutId() {
        return (host != null && host.getOrientation() == 3)
                ? LayoutIds.player_concurrent_info_alt
                : LayoutIds.player_concurrent_info;
    }

    /**
     * Dispatches an action-button click by its label, accepting both the simplified and the
     * traditional Chinese spelling. The change-password label seeks 34, clears the session and
     * opens passport settings with action 15. The device-management label opens passport with
     * action 14, using the layer's own context field rather than the parameter. Both labelled
     * branches send the same click pingback. Any other label with a non-empty url hands that url
     * to loginWithCode. Nothing happens without a context or controller.
     */
    private void handleAccountAction(Context context, String url, String label) {
        if (context == null || controller == null) {
            return;
        }
        if (TextUtils.equals("修改密码", label) || TextUtils.equals("修改密碼", label)) {
            controller.onSeek(34);
            if (concurrentView != null) {
                concurrentView.clearSession();
            }
            openAccountSettings();
            sendClickPingback("190510_" + blockCode + "_Click");
        } else if (TextUtils.equals("设备管理", label) || TextUtils.equals("設備管理", label)) {
            Bundle bundle = new Bundle();
            bundle.putInt("actionid", 14);
            RouterBridge.startActivityWithExtras(this.context, "iqiyi://router/passport", bundle);
            sendClickPingback("190510_" + blockCode + "_Click");
        } else if (!TextUtils.isEmpty(url) && concurrentView != null) {
            concurrentView.loginWithCode(context, url);
        }
    }
    private void openAccountSettings() {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("actionid", 15);
            RouterBridge.startActivityWithExtras(context, "iqiyi://router/passport", bundle);
        }
    }

    /**
     * Passes only the six listed codes on to showDisuseUi; an empty code or any other code changes
     * no views here.
     */
    private void handleNormalCallback(String errorCode) {
        org.velreren.android.corejar.debug.DebugLog.i("VipPlayerTag", "PlayerConcurrentInfoLayer.processNormalCallbackConcurrent." + errorCode);
        if (!TextUtils.isEmpty(errorCode) && (errorCode.equals("A10002") || errorCode.equals("Q00311") ||
                errorCode.equals("A10004") || errorCode.equals("Q00312") || errorCode.equals("Q00501") ||
                errorCode.equals("A10001"))) {
            showDisuseUi(errorCode);
        }
    }
    /**
     * Sends a type-20 click event carrying the given rseat through the tracker.
     */
    private void sendClickPingback(String rseat) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("t", "20");
        hashMap.put("rseat", rseat);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, hashMap);
    }

    /**
     * Replaces the view's background with a rectangle that has a stroke and a two-color gradient
     * from centerColor to edgeColor along orientation. All sizes are given in dp and converted to
     * pixels. Each corner radius is written twice because setCornerRadii takes an x,y pair per
     * corner, in top-left, top-right, bottom-right, bottom-left order. For example, radii 4, 4, 4,
     * 1 give three equal corners and a tighter bottom-left corner.
     */
    private static void applyRoundedBackground(View view, int strokeWidthDp, int strokeColor, int centerColor, int edgeColor, GradientDrawable.Orientation orientation, int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        int topLeft = DensityUtils.dpToPx(view.getContext(), topLeftRadius);
        int topRight = DensityUtils.dpToPx(view.getContext(), topRightRadius);
        int bottomRight = DensityUtils.dpToPx(view.getContext(), bottomRightRadius);
        int bottomLeft = DensityUtils.dpToPx(view.getContext(), bottomLeftRadius);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setStroke(DensityUtils.dpToPx(view.getContext(), strokeWidthDp), strokeColor);
        background.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        background.setOrientation(orientation);
        background.setColors(new int[]{centerColor, edgeColor});

        view.setBackgroundDrawable(background);
    }
    /**
     * Fetches panel text for the code and fills the views when it arrives. A10002 and Q00311 take
     * the else branch, which builds the full button setup. Q00312 and A10004 turn the tail of the
     * message into a login link. Any other code changes nothing. Both callbacks end by calling
     * logout on the AuthHandler, which in ConcurrentInfoViewImpl pauses the video.
     */
    private void showDisuseUi(String errorCode) {
        org.velreren.android.corejar.debug.DebugLog.i("VipPlayerTag","PlayerConcurrentInfoLayer.showDisUseUI");
        if (!("A10002".equals(errorCode) || "Q00311".equals(errorCode))) {
            if ("Q00312".equals(errorCode) || "A10004".equals(errorCode)) {
                PanelMsgRequest.request(errorCode, null, new PanelMsgRequest.Callback<PanelMsg.Data>() {
                    @Override
                    public void onCallback(PanelMsg.Data data) {
                        // A null response leaves the layer as it was and does not pause playback.
                        if (data == null) return;
                        org.velreren.android.corejar.debug.DebugLog.v("PanelMsgLayerImplConcurrentInfo", "2 showDisUsseUI data = ", data.toString());
                        final String url = data.url;
                        final String text = data.content;
                        // A tap on the link seeks 29 and passes the panel url to login, but only
                        // when the url is non-empty and a context exists.
                        ClickableSpan clickSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(url) && context != null) {
                                    controller.onSeek(29);
                                    if (concurrentView != null) {
                                        concurrentView.login(context, url);
                                    }
                                }
                            }
                            // Draws the link with no underline or shadow, in the highlight color.
                            @Override
                            public void updateDrawState(TextPaint textPaint) {
                                textPaint.setUnderlineText(false);
                                textPaint.clearShadowLayer();
                                textPaint.setColor(ContextCompat.getColor(context, ColorIds.concurrent_highlight));
                            }
                        };
                        if (!StringUtils2.isEmpty(text)) {
                            SpannableString spannable = new SpannableString(text);
                            int length = spannable.length();
                            // Q00312 links the five characters before the last one, other codes the last four
                            int highlightLength = TextUtils.equals("Q00312", data.code) ? 5 : 4;
                            // For example, a Q00312 text of length 20 gets the span over [15, 19),
                            // leaving the last character plain, while other codes get [16, 20).
                            spannable.setSpan(clickSpan, length - highlightLength, length - (highlightLength == 5 ? 1 : 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            messageView.setText(spannable);
                            // A highlight color of 0 is transparent, so the link shows no tap
                            // highlight; LinkMovementMethod is what delivers taps to the
                            // ClickableSpan.
                            messageView.setHighlightColor(0);
                            messageView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (concurrentView == null) return;
                        // When logged in, neither button shows; otherwise only the switch button
                        // shows, keeping whatever listener it last received, which by default is
                        // the onSeek(21) listener from initViews.
                        if (concurrentView.isLoggedIn()) {
                            actionButton.setVisibility(View.GONE);
                            switchAccountButton.setVisibility(View.GONE);
                        } else {
                            actionButton.setVisibility(View.GONE);
                            switchAccountButton.setText(ErrorStrings.concurrent_switch_text);
                            switchAccountButton.setVisibility(View.VISIBLE);
                        }
                        concurrentView.logout();
                    }
                });
            }
        } else {
            PanelMsgRequest.request(errorCode, null, new PanelMsgRequest.Callback<PanelMsg.Data>() {
                @Override
                public void onCallback(PanelMsg.Data data) {
                    // Needs both the data and an AuthHandler; without either, nothing changes and
                    // playback is not paused.
                    if (data == null || concurrentView == null) return;
                    org.velreren.android.corejar.debug.DebugLog.v("VipPlayerTag", "1 showDisUsseUI data = ", data.toString());
                    final String url = data.url;
                    final String text = data.content;
                    final String button = data.buttonText;
                    if (!StringUtils2.isEmpty(text)) {
                        messageView.setText(text);
                    }
                    // Logged-in users get the styled layout: an outlined action button, a
                    // gradient-filled switch button and a promotion banner.
                    if (concurrentView.isLoggedIn()) {
                        if (!StringUtils2.isEmpty(button)) {
                            actionButton.setText(button);
                            actionButton.setVisibility(View.VISIBLE);
                        }
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the simplified change-password spelling with an active
                                // passport login opens the registration flow with fixed biz
                                // params; every other case, including the traditional spelling,
                                // falls back to handleAccountAction.
                                if (TextUtils.equals("修改密码", button) && VipStatus.isLogin()) {
                                    RouterBridge.startRegistration(context, "{\"biz_id\":\"103\",\"biz_params\":{\"biz_sub_id\":\"126\"}}");
                                } else {
                                    handleAccountAction(context, url, button);
                                }
                            }
                        });
                        switchAccountButton.setText("登录新账号");
                        switchAccountButton.setVisibility(View.VISIBLE);
                        // Replaces the default onSeek(21) switch handler with a request for an
                        // interaction dialog.
                        switchAccountButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Map<String, String> params = new HashMap<>();
                                params.put("resource", "Interdiction");
                                // The dialog opens whether the request succeeds or fails; on
                                // failure it receives a null result.
                                InteractShowRequest.sendShowRequest("a1d4508cb53a57fc", params, new IHttpCallback<ShowResult>() {
                                    @Override
                                    public void onResponse(ShowResult result) {
                                        VipTipDialog dialog = new VipTipDialog();
                                        dialog.show(String.valueOf(host.getScreenType()), context, result, "", "", "");
                                    }

                                    @Override
                                    public void onErrorResponse(HttpException e) {
                                        VipTipDialog dialog = new VipTipDialog();
                                        dialog.show(String.valueOf(host.getScreenType()), context, null, "", "", "");
                                    }
                                });

                            }
                        });
                        if (promotionView != null) {
                            // Fills the banner from the first item's text1 field; an empty result
                            // or a failed request hides the banner.
                            InteractShowRequest.sendShowRequest("8acf3ad4fde92923", null, new IHttpCallback<ShowResult>() {
                                @Override
                                public void onResponse(ShowResult result) {
                                    if (result != null && result.hasItem()) {
                                        JsonWrapper wrapper = result.getFirstItem();
                                        ConcurrentInfoLayerImpl.this.promotionView.setText(wrapper.optString("text1"));
                                        ConcurrentInfoLayerImpl.this.promotionView.setVisibility(View.VISIBLE);
                                        // Gradient banner with no stroke and a tighter bottom-left
                                        // corner.
                                        applyRoundedBackground(promotionView, 0, 0, 0xFFFF6C4B, 0xFFFF3D4E, GradientDrawable.Orientation.LEFT_RIGHT, 4, 4, 4, 1);
                                    } else {
                                        promotionView.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onErrorResponse(HttpException e) {
                                    promotionView.setVisibility(View.GONE);
                                }

                            });
                        }
                        actionButton.setTextColor(0xFFE2B987);
                        switchAccountButton.setTextColor(0xFF462800);
                        applyRoundedBackground(actionButton, 1, 0xFFC79354, 0x00FFFFFF, 0x00FFFFFF, GradientDrawable.Orientation.LEFT_RIGHT, 3, 3, 3, 3);
                        applyRoundedBackground(switchAccountButton, 0, 0, 0xFFFFE4B2, 0xFFC79354, GradientDrawable.Orientation.LEFT_RIGHT, 3, 3, 3, 3);
                    } else {
                        actionButton.setTextColor(0xFFFFFFFF);
                        actionButton.setBackgroundResource(DrawableRes.concurrent_action_bg);
                        switchAccountButton.setTextColor(context.getResources().getColor(ColorIds.concurrent_highlight));
                        switchAccountButton.setBackgroundResource(DrawableRes.concurrent_switch_bg);
                        if (promotionView != null) {
                            promotionView.setVisibility(View.GONE);
                        }
                        if (concurrentView.isLoggedIn()) {
                            if (!StringUtils2.isEmpty(button)) {
                                actionButton.setText(button);
                                actionButton.setVisibility(View.VISIBLE);
                            }
                            switchAccountButton.setVisibility(View.GONE);
                        } else {
                            if (!StringUtils2.isEmpty(button)) {
                                actionButton.setText(button);
                                actionButton.setVisibility(View.VISIBLE);
                            }
                            switchAccountButton.setText(ErrorStrings.concurrent_switch_text);
                            switchAccountButton.setVisibility(View.VISIBLE);
                        }
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleAccountAction(context, url, button);
                            }
                        });
                        // Restores the default switch handler, since an earlier logged-in pass may
                        // have replaced it with the dialog request.
                        switchAccountButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                controller.onSeek(21);
                            }
                        });
                    }
                    // Pauses playback only after the views are configured, in both login states.
                    concurrentView.logout();
                }
            });
        }
    }

    /**
     * Hides both buttons and shows the error's description. When the description is empty, it
     * shows a built-in message saying several devices are playing on the account and asking the
     * user to stop them and wait five minutes.
     */
    private void showConcurrentError(PlayerError2 errorV2) {
        actionButton.setVisibility(View.GONE);
        switchAccountButton.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        String desc = errorV2.getDesc();
        if (StringUtils2.isEmpty(desc)) {
            desc = "您的账号同时有多台设备在播放，请终止其他设备播放并等待5分钟后再试";
        }
        messageView.setText(desc);
    }

    /**
     * Runs the update as a post on the message view, so it happens after the current layout pass.
     * Screen type 1 sets the message 30dp from the top with the buttons 8dp below it; any other
     * type sets a zero top margin with the buttons 20dp below. The message keeps 14dp side margins
     * either way. Both views' layout params must be MarginLayoutParams for the casts to succeed.
     */
    private void updateMessageMargins() {
        if (messageView != null && buttonContainer != null) {
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    if (host != null && host.getScreenType() == 1) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                        params.setMargins(DensityUtils.dpToPixel(14.0F), DensityUtils.dpToPixel(30.0F), DensityUtils.dpToPixel(14.0F), 0);
                        messageView.requestLayout();
                        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) buttonContainer.getLayoutParams();
                        buttonParams.setMargins(0, DensityUtils.dpToPixel(8.0F), 0, 0);
                        buttonContainer.requestLayout();
                    } else {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                        params.setMargins(DensityUtils.dpToPixel(14.0F), 0, DensityUtils.dpToPixel(14.0F), 0);
                        messageView.requestLayout();
                        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) buttonContainer.getLayoutParams();
                        buttonParams.setMargins(0, DensityUtils.dpToPixel(20.0F), 0, 0);
                        buttonContainer.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * Re-applies the margins after every base layout update, so they follow the current screen
     * type.
     */
    @Override
    public void updateLayout(boolean show, int left, int top) {
        super.updateLayout(show, left, top);
        updateMessageMargins();
    }

    /**
     * Padding changes are handled entirely by the base updateLayoutParams.
     */
    @Override
    protected void updatePadding() {
        updateLayoutParams();
    }

    /**
     * ConcurrentInfoViewImpl calls this from its constructor, passing itself, which makes it both
     * the controller and the AuthHandler.
     */
    @Override
    public void setDelegate(MaskLayerWrapper wrapper) {
        this.controller = wrapper;
        if (controller != null && controller.createView() instanceof AuthHandler) {
            this.concurrentView = (AuthHandler) this.controller.createView();
        }
    }

    /**
     * Does nothing until initViews has inflated the container. Otherwise prepareView detaches the
     * container if it is attached and the base refresh runs. The container is then removed from
     * any parent still holding it, because a view that has a parent cannot be added again, and
     * added to parentView filling it, which sets attached.
     */
    @Override
    public void refresh() {
        if (layoutContainer != null) {
            org.velreren.android.corejar.debug.DebugLog.d("VipPlayerTag", "PlayerConcurrentInfoLayer show， mIsShowing = " + attached);
            prepareView();
            super.refresh();
            if (parentView != null) {
                ViewParent parent = layoutContainer.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(layoutContainer);
                }
                parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                attached = true;
            }
        }
    }

    /**
     * A null error shows the default text and hides the action button. Empty details show the
     * description if there is one and return without updating margins. A10001 and Q00501 go to
     * showConcurrentError, and every other code goes to handleNormalCallback. Margins are
     * refreshed at the end on every path except the early returns.
     */
    @Override
    public void showError(PlayerError2 errorV2) {
        if (errorV2 == null) {
            org.velreren.android.corejar.debug.DebugLog.d("VipPlayerTag", "PlayerConcurrentInfoLayer errorV2 is null!");
            messageView.setText(ErrorStrings.concurrent_error_default);
            actionButton.setVisibility(View.GONE);
        } else {
            org.velreren.android.corejar.debug.DebugLog.d("VipPlayerTag", "PlayerConcurrentInfoLayer " +
                    ", errorV2 details = " + errorV2.getDetails() + ", desc = " + errorV2.getDesc() +
                    ", virtualErrorCode = " + errorV2.toCodeString());
            String errorCode = errorV2.getDetails();
            if (TextUtils.isEmpty(errorCode)) {
                String desc = errorV2.getDesc();
                if (TextUtils.isEmpty(desc)) return;
                messageView.setText(desc);
                actionButton.setVisibility(View.GONE);
                return;
            } else if ("A10001".equals(errorCode) || "Q00501".equals(errorCode)) {
                showConcurrentError(errorV2);
            } else {
                handleNormalCallback(errorCode);
            }
        }
        updateMessageMargins();
    }

    /**
     * Returns this, so the wrapper reaches showError through the DataCallback type.
     */
    @Override
    public DataCallback createView() {
        return this;
    }

    /**
     * Detaches the container and clears attached; once it is detached, further calls do nothing.
     */
    @Override
    public void prepareView() {
        org.velreren.android.corejar.debug.DebugLog.d("VipPlayerTag", "PlayerConcurrentInfoLayer hide， mIsShowing = " + attached);
        if (parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
    }

    /**
     * Inflates the layout with no parent on a near-black background and looks up the views.
     * Touches on the container are always consumed, so they do not pass to views beneath it. The
     * switch button defaults to onSeek(21), which the logged-in panel path may replace. The back
     * button's visibility follows config.isShowBack when a config is present.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        if (context != null) {
            layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(getLayoutId(), null);
            layoutContainer.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
            messageView = layoutContainer.findViewById(ViewIds.concurrent_message);
            actionButton = layoutContainer.findViewById(ViewIds.concurrent_action);
            switchAccountButton = layoutContainer.findViewById(ViewIds.concurrent_switch_account);
            promotionView = layoutContainer.findViewById(ViewIds.concurrent_promotion);
            backButton = layoutContainer.findViewById(ViewIds.concurrent_back);
            buttonContainer = layoutContainer.findViewById(ViewIds.concurrent_button_container);
            layoutContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    controller.onSeek(1);
                }
            });
            switchAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    controller.onSeek(21);
                }
            });
            if (config != null) {
                if (config.isShowBack()) {
                    ViewUtil.showView(backButton);
                } else {
                    ViewUtil.hideViews(backButton);
                }
            }
        }
    }

    /**
     * Reports whether the container is currently added to parentView.
     */
    @Override
    public boolean isDisplayable() {
        return attached;
    }

    /**
     * After the base showView, sets the layer tip text on the inherited textView when it exists.
     */
    @Override
    public void showView() {
        super.showView();
        if (textView != null) {
            textView.setText(ErrorStrings.concurrent_layer_tip);
        }
    }
}
