/*
 * Runs a checkout screen that shows a QR code for paying for a video ticket, with a login prompt
 * for signed-out users. After the view is built, onViewCreated binds the views and creates the
 * handler and pay controller, and each onResume applies the login state, which for a logged-in
 * user asks the controller for a fresh code. The controller is given CheckoutHandler, and that
 * handler's message cases render the code and prices, show errors, or end the screen on login or
 * payment success. Rotation rebuilds the inner layout and rebinds every view, and onDestroyView
 * cancels polling and drops queued messages.
 */
package app.zalrivel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult;
import com.iqiyi.pay.qrcode.cloudticket.bean.VodCheckoutData;

import app.resourceids.AnimIds;
import app.resourceids.DimenIds;
import app.resourceids.LayoutIds;
import app.resourceids.StringIds;
import app.resourceids.ViewIds;

import app.browser.RouterUtils;

import app.config.CloudTicketPayController;
import app.config.TicketApi;
import app.config.TicketPayNavigator;

import app.pay.polling.BasePayTask;
import app.pay.polling.OrderQueue;

import app.dialog2.ToastHelper;

import app.pingback2.SpeakerPingback;

import app.speaker.playback.ListenerRegistry;

import io.DensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.activity.VoiceBaseActivity;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import passport.api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.module.AvatarViewBinder;
import passport.module.PassportModuleHelper;
import passport.settings.Logger2;

import vip2.PriceFormatter;

/**
 * The host must be a VoiceBaseActivity, because showLoading and hideLoading cast getActivity() to
 * it. View fields are valid only after bindViews, and qrCodeLoader and handler only after
 * initPresenter.
 */
public class VodCheckoutFragment extends Fragment {
    /**
     * Set in both onAttach overloads, so whichever one the framework calls, getHostActivity can
     * use it before falling back to getActivity().
     */
    private WeakReference<Activity> activityRef;
    private VodCheckoutData checkoutData;
    private View closeButton;
    private TextView deadlineText;
    private TextView errorText;
    private View errorView;
    private String fc;
    private TextView hintText;
    private LayoutInflater inflater;
    private View loggedInView;
    private View loginButton;
    /**
     * Recorded each time getContentLayoutId picks a layout and compared by isOrientationChanged;
     * it holds the Configuration value, where 2 means landscape.
     */
    private int orientation;
    private TextView priceText;
    private String qipuId;
    private SimpleDraweeView qrCodeImage;
    /**
     * Built in initPresenter, so requestQrCode does nothing if it runs earlier.
     */
    private BasePayTask qrCodeLoader;
    private ImageView refreshButton;
    private FrameLayout rootLayout;
    private ImageView retryButton;
    private SimpleDraweeView tipImage;
    private TextView tipText;
    private TextView ticketNameText;
    /**
     * Passed to the pay controller; onDestroyView clears its queue.
     */
    private CheckoutHandler handler;
    /**
     * Starts as the root frame handed to onViewCreated, which works because findViewById also
     * searches child views; after a rotation it is the newly inflated layout.
     */
    private View contentView;

    /**
     * Turns the message codes below into UI changes on the main thread. It holds the fragment only
     * weakly, and the cases that touch views first check that reference.
     */
    class CheckoutHandler extends Handler {
        private WeakReference<VodCheckoutFragment> hostRef;

        public CheckoutHandler(VodCheckoutFragment vodCheckoutFragment) {
            this.hostRef = new WeakReference<>(vodCheckoutFragment);
        }

        /**
         * False once the fragment has been collected; UI cases return without acting in that case.
         */
        private boolean isHostAlive() {
            return this.hostRef != null && this.hostRef.get() != null;
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Cases 4 and 16 run without the liveness check because they only send pingbacks, show
            // toasts, notify listeners or start an activity.
            switch (message.what) {
                // Login success: after the toast and pingback, message 8 is queued 100 ms later,
                // so the screen closes through case 8 instead of at once.
                case 4:
                    ToastHelper.showTextToast(QyContext.getAppContext(), "登录成功");
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("vod_counter").block("vodcloud_login_success"), false);
                    ListenerRegistry.notifyReset();
                    sendEmptyMessageDelayed(8, 100L);
                    return;
                // Timeout: swaps the QR image for the error view with a retry message.
                case 6:
                    if (isHostAlive()) {
                        VodCheckoutFragment.this.showError("支付超时，请重试");
                        return;
                    }
                    return;
                // Closes the host via finishActivity, which tolerates a missing activity.
                case 8:
                    if (isHostAlive()) {
                        this.hostRef.get().finishActivity();
                        return;
                    }
                    return;
                // Success with data: loading and error views are cleared before rendering, so a
                // retry after a failure restores the QR image.
                case 14:
                    if (isHostAlive()) {
                        VodCheckoutFragment.this.hideLoadingDialog();
                        VodCheckoutFragment.this.hideErrorView();
                        VodCheckoutFragment.this.renderCheckoutData((VodCheckoutData) message.obj);
                        return;
                    }
                    return;
                // Failure: the refresh spin is stopped here as well, since showQrCode, which
                // normally stops it, is not reached.
                case 15:
                    if (isHostAlive()) {
                        VodCheckoutFragment.this.hideLoadingDialog();
                        VodCheckoutFragment.this.showError(VodCheckoutFragment.this.getString(StringIds.loadFailedText));
                        VodCheckoutFragment.this.stopRefreshAnimation();
                        ToastHelper.showResToast(QyContext.getAppContext(), StringIds.loadFailedText);
                        return;
                    }
                    return;
                // Payment success: the status activity receives the ids from the arguments, the
                // last rendered checkoutData and the result carried in message.obj.
                case 16:
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("vod_counter").block("vodcloud_pay_success"), false);
                    ToastHelper.showTextToast(QyContext.getAppContext(), "支付成功");
                    ListenerRegistry.notifyReset();
                    TicketPayNavigator.startTicketPayStatusActivity(VodCheckoutFragment.this.activityRef.get(), VodCheckoutFragment.this.qipuId, VodCheckoutFragment.this.fc, VodCheckoutFragment.this.checkoutData, (TicketPayResult) message.obj);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Prefers the activity saved at attach time, which may still be reachable when getActivity()
     * already returns null.
     */
    private Activity getHostActivity() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            return this.activityRef.get();
        }
        return getActivity();
    }

    /**
     * Square size in pixels, e.g. a 200-pixel dimension requests a 200 by 200 code; polling is
     * cancelled first so an older request does not keep running beside the new one.
     */
    private void requestQrCode() {
        if (this.qrCodeLoader == null) {
            return;
        }
        int dimensionPixelSize = getResources().getDimensionPixelSize(DimenIds.qrCodeSize);
        showLoading();
        // Stops any polling left from the previous code before new parameters are set.
        this.qrCodeLoader.cancelPolling();
        // Width and height are both the square size, and fc comes from the fragment arguments.
        this.qrCodeLoader.setPayParams(dimensionPixelSize, dimensionPixelSize, this.fc);
    }

    private void hideErrorView() {
        this.errorView.setVisibility(View.GONE);
    }

    /**
     * Guards activity calls against a detached, destroyed or finishing host.
     */
    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing();
    }

    /**
     * Without arguments both qipuId and fc stay null and are passed on as null.
     */
    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.qipuId = arguments.getString("qipuId");
            this.fc = arguments.getString("fc");
        }
    }

    /**
     * Must run again after every inflate, since a rotation replaces every view these fields point
     * to.
     */
    private void bindViews() {
        this.errorView = this.contentView.findViewById(ViewIds.errorLayout);
        this.refreshButton = (ImageView) this.contentView.findViewById(ViewIds.refreshButton);
        // Clicking starts the spin and requests a new code; showQrCode or failure case 15 stops
        // the spin.
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                VodCheckoutFragment.this.startRefreshAnimation();
                VodCheckoutFragment.this.requestQrCode();
            }
        });
        this.qrCodeImage = (SimpleDraweeView) this.contentView.findViewById(ViewIds.qrCodeImage);
        this.loggedInView = this.contentView.findViewById(ViewIds.loggedInLayout);
        this.closeButton = this.contentView.findViewById(ViewIds.closeButton);
        // Close simply finishes the host activity.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (VodCheckoutFragment.this.getHostActivity() != null) {
                    VodCheckoutFragment.this.getHostActivity().finish();
                }
            }
        });
        this.tipImage = (SimpleDraweeView) this.contentView.findViewById(ViewIds.tipImage);
        this.tipText = (TextView) this.contentView.findViewById(ViewIds.tipText);
        this.errorView = this.contentView.findViewById(ViewIds.errorLayout);
        // Same view as refreshButton; this listener replaces the one set above
        this.retryButton = (ImageView) this.contentView.findViewById(ViewIds.refreshButton);
        this.errorText = (TextView) this.contentView.findViewById(ViewIds.errorText);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VodCheckoutFragment.this.requestQrCode();
            }
        });
        // Logging in opens the login route and closes this screen, so the checkout reopens fresh
        // after sign-in rather than waiting on this instance.
        this.loginButton = this.contentView.findViewById(ViewIds.loginButton);
        // The value is in dp and converted to pixels when the outline is built.
        setRoundedCorners(this.loginButton, 10.0f);
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                RouterUtils.openLogin(VodCheckoutFragment.this.getContext());
                SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("vod_counter").block("diamm_vodcloud_payment1").rseat("login"), true);
                if (VodCheckoutFragment.this.getHostActivity() != null) {
                    VodCheckoutFragment.this.getHostActivity().finish();
                }
            }
        });
        this.ticketNameText = (TextView) this.contentView.findViewById(ViewIds.ticketNameText);
        this.priceText = (TextView) this.contentView.findViewById(ViewIds.priceText);
        this.hintText = (TextView) this.contentView.findViewById(ViewIds.hintText);
        this.deadlineText = (TextView) this.contentView.findViewById(ViewIds.deadlineText);
    }

    /**
     * Public so the handler can call it with message.obj; a null payload is only logged.
     */
    public void renderCheckoutData(VodCheckoutData vodCheckoutData) {
        if (vodCheckoutData == null) {
            DebugLog.i(TicketApi.INSTANCE.getTag(), "renderVodCheckoutData checkoutData is null");
            return;
        }
        // A user who already holds a subscription gets a toast and the screen closes without
        // showing a code.
        if (vodCheckoutData.getUser() != null && vodCheckoutData.hasSubscribe()) {
            ToastHelper.showResToast(QyContext.getAppContext(), StringIds.alreadySubscribedToast);
            if (isActivityAlive()) {
                getActivity().finish();
                return;
            }
            return;
        }
        // Data is stored only when a code is present, so the pay-success case uses the last
        // payload that actually showed a code.
        String payQrcode = vodCheckoutData.getPayQrcode();
        if (!StringUtils2.isEmptyString(payQrcode)) {
            this.checkoutData = vodCheckoutData;
            // The QR code arrives as a data URI; the image bytes follow the comma
            byte[] decode = Base64.decode(payQrcode.split(",")[1], 0);
            // decodeByteArray returns null for bytes it cannot decode; showQrCode then sets no
            // image but still shows the view and clears the spin and error.
            showQrCode(BitmapFactory.decodeByteArray(decode, 0, decode.length));
            renderPrices(vodCheckoutData);
            return;
        }
        // In release builds an empty code is ignored and the view keeps whatever it showed before.
        if (DebugLog.isDebug()) {
            throw new IllegalArgumentException("vod checkout qrcodebase64 data is null");
        }
    }

    /**
     * Fills the ticket name, price and deadline texts that applyLoginState cleared.
     */
    private void renderPrices(VodCheckoutData vodCheckoutData) {
        if (vodCheckoutData == null) {
            return;
        }
        this.ticketNameText.setText(getString(StringIds.ticketNameFormat, vodCheckoutData.getTicketName()));
        // Two-price formats apply only when the price is lower than the original, e.g. price 3 and
        // original 5 show both; equal prices such as 5 and 5 show one. VIP users get their own
        // two-price format.
        if (vodCheckoutData.getVodPrice() < vodCheckoutData.getVodOriginPrice()) {
            if (UserInfoUtils.isVipUser()) {
                this.priceText.setText(getString(StringIds.vipDiscountPriceFormat, PriceFormatter.INSTANCE.format(vodCheckoutData.getVodPrice()), PriceFormatter.INSTANCE.format(vodCheckoutData.getVodOriginPrice())));
            } else {
                this.priceText.setText(getString(StringIds.discountPriceFormat, PriceFormatter.INSTANCE.format(vodCheckoutData.getVodPrice()), PriceFormatter.INSTANCE.format(vodCheckoutData.getVodOriginPrice())));
            }
        } else {
            this.priceText.setText(getString(StringIds.priceFormat, PriceFormatter.INSTANCE.format(vodCheckoutData.getVodPrice())));
        }
        this.deadlineText.setText(getString(StringIds.deadlineFormat, vodCheckoutData.getDeadLine()));
    }

    /**
     * Takes a Bitmap or a Uri; any other object leaves the image as it was.
     */
    private void showQrCode(Object obj) {
        SimpleDraweeView simpleDraweeView = this.qrCodeImage;
        if (simpleDraweeView != null) {
            simpleDraweeView.setVisibility(View.VISIBLE);
            if (obj instanceof Bitmap) {
                this.qrCodeImage.setImageBitmap((Bitmap) obj);
            } else if (obj instanceof Uri) {
                this.qrCodeImage.setImageURI((Uri) obj);
            }
            // Stops the spin started by the refresh button and hides the error view.
            stopRefreshAnimation();
            hideErrorView();
        }
    }

    /**
     * Clips the view to a rounded outline; the radius is in dp and converted when the outline is
     * requested, so it follows the view's current size.
     */
    private void setRoundedCorners(View view, final float f) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override // android.view.ViewOutlineProvider
            public void getOutline(View view2, Outline outline) {
                outline.setRoundRect(0, 0, view2.getWidth(), view2.getHeight(), DensityUtils.dpToPx(QyContext.getAppContext(), f));
            }
        });
    }

    /**
     * The QR image is hidden so only the error text and retry button show.
     */
    private void showError(String str) {
        this.errorView.setVisibility(View.VISIBLE);
        this.errorText.setText(str);
        this.qrCodeImage.setVisibility(View.GONE);
    }

    /**
     * Loads the rotation with the host activity as context.
     */
    private void startRefreshAnimation() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getHostActivity(), AnimIds.refreshRotation);
        this.refreshButton.setAnimation(loadAnimation);
        this.refreshButton.startAnimation(loadAnimation);
    }

    private void stopRefreshAnimation() {
        this.refreshButton.clearAnimation();
    }

    /**
     * Skipped when the host is gone; the loading UI belongs to the activity, not this fragment.
     */
    private void showLoading() {
        if (isActivityAlive()) {
            ((VoiceBaseActivity) getActivity()).showLoading(getString(StringIds.loadingText));
        }
    }

    private void hideLoadingDialog() {
        if (isActivityAlive()) {
            ((VoiceBaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Uses the cached inflater or gets one from the host or fragment context. Any failure is
     * logged, the host is finished, and null is returned.
     */
    protected View createContentView() {
        View view;
        try {
            if (this.inflater == null) {
                Context hostContext = getHostActivity() != null ? getHostActivity() : getContext();
                this.inflater = (LayoutInflater) hostContext.getSystemService("layout_inflater");
            }
            // Inflated without a parent so the caller decides where the layout is added.
            view = this.inflater.inflate(getContentLayoutId(), (ViewGroup) null, false);
        } catch (Throwable th) {
            Logger2.log("buildContentView", th.getMessage());
            view = null;
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
        return view;
    }

    /**
     * Called from handler case 8; safe when no activity is attached.
     */
    void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Both layout methods return the same id here; they are protected, so a subclass can return
     * different ones.
     */
    protected int getLandscapeLayoutId() {
        return LayoutIds.vodCheckout;
    }

    protected int getPortraitLayoutId() {
        return LayoutIds.vodCheckout;
    }

    /**
     * Also records the orientation used, which isOrientationChanged later compares against.
     */
    protected int getContentLayoutId() {
        try {
            this.orientation = getContext().getResources().getConfiguration().orientation;
            // 2 is landscape, e.g. a rotation to landscape picks getLandscapeLayoutId.
            return this.orientation == 2 ? getLandscapeLayoutId() : getPortraitLayoutId();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            return getPortraitLayoutId();
        }
    }

    /**
     * Falls back to the application context when detached, so callers only get null if both are
     * missing.
     */
    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        Context activity = getActivity();
        if (activity == null && (activity = QyContext.getAppContext()) == null) {
            return null;
        }
        return activity;
    }

    /**
     * The pay controller gets the application context, not the activity, together with the handler
     * that receives its results.
     */
    protected void initPresenter() {
        this.handler = new CheckoutHandler(this);
        this.qrCodeLoader = new CloudTicketPayController(QyContext.getAppContext(), this.handler);
        this.qrCodeLoader.setLoginToken(this.qipuId);
    }

    /**
     * Null configurations count as unchanged.
     */
    protected boolean isOrientationChanged(Configuration configuration) {
        return configuration != null && this.orientation != configuration.orientation;
    }

    /**
     * Keeps the activity in a weak reference so this fragment does not hold it alive.
     */
    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override // androidx.fragment.app.Fragment, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // rootLayout is null until onCreateView has run. After the rebuild, views must be rebound
        // and the login state reapplied, which re-requests the code when logged in because the
        // new image view starts empty.
        if (this.rootLayout != null && isOrientationChanged(configuration)) {
            this.rootLayout.removeAllViews();
            this.contentView = createContentView();
            this.rootLayout.addView(this.contentView);
            bindViews();
            applyLoginState();
        }
    }

    /**
     * The inflated layout sits inside a full-size frame so a rotation can replace it without
     * replacing the fragment's root view.
     */
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        initArguments();
        this.rootLayout = new FrameLayout(getHostActivity() != null ? getHostActivity() : getContext());
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootLayout.addView(createContentView());
        return this.rootLayout;
    }

    /**
     * Clears the shared order queue when the fragment is destroyed.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        OrderQueue.clearOrders();
    }

    /**
     * Runs before super, so polling stops and queued messages, such as the delayed finish, are
     * dropped before the views go away.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        DebugLog.i(TicketApi.INSTANCE.getTag(), "onDestroyView");
        if (this.qrCodeLoader != null) {
            this.qrCodeLoader.resetPayState();
            this.qrCodeLoader.cancelPolling();
        }
        CheckoutHandler checkoutHandler = this.handler;
        if (checkoutHandler != null) {
            checkoutHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Rechecks login on each resume, since returning from the login route may have changed it.
     */
    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        applyLoginState();
    }

    private void applyLoginState() {
        // Runs on every resume and after an orientation rebuild. Logged out: login button shown
        // and no QR request. Logged in: price
        // texts are cleared until renderPrices fills them, then a new code is requested.
        if (!PassportSdk.isLoggedIn()) {
            this.loginButton.setVisibility(View.VISIBLE);
            this.loggedInView.setVisibility(View.GONE);
            this.ticketNameText.setText("");
            this.priceText.setText(getString(StringIds.notLoggedInPriceHint));
            this.hintText.setText(getString(StringIds.notLoggedInHint));
            this.deadlineText.setText("");
            return;
        }
        // Prices are cleared so values from a previous user or code do not show while the new code
        // loads.
        this.ticketNameText.setText("");
        this.priceText.setText("");
        this.deadlineText.setText("");
        this.hintText.setText(getString(StringIds.loggedInHint));
        this.loginButton.setVisibility(View.GONE);
        this.loggedInView.setVisibility(View.VISIBLE);
        // Posted to the view queue, so the avatar and name bind after the current layout pass.
        this.contentView.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AvatarViewBinder.bindUserInfo(VodCheckoutFragment.this.tipImage, VodCheckoutFragment.this.tipText, true);
            }
        });
        requestQrCode();
    }

    /**
     * Gets the root frame built in onCreateView; views must be bound before initPresenter and
     * before onResume calls applyLoginState.
     */
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.contentView = view;
        bindViews();
        initPresenter();
        // The page pingback is sent once per view creation, followed by a block pingback chosen by
        // login state.
        SpeakerPingback.sendPagePingback(new SpeakerPB2Statics().rpage("vod_cloud_counte"));
        if (PassportModuleHelper.isUserLoggedIn()) {
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("vod_counter").block("diamm_vodcloud_payment"), false);
        } else {
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("vod_counter").block("diamm_vodcloud_payment1"), false);
        }
    }

    /**
     * Only an Activity context is stored, so a plain context leaves any earlier reference in
     * place.
     */
    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<>((Activity) context);
        }
    }
}
