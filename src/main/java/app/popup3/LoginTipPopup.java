/*
 * Shows a bottom tip bar with a message, an action button and a close icon, built on the slide-in
 * behavior of AnimatedPopup. Callers set the texts and URL with setContent, then call initView to
 * inflate the views, then call show. show returns early if the view was never created. Tapping the
 * close icon notifies the optional listener and animates out. Tapping the button or the message
 * opens targetUrl through an ACTION_VIEW intent, sends a pingback for login or buy links, and
 * removes the bar at once.
 */
package app.popup3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.DensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.IconViewClose;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import player.module.ResLayoutIds;
import player.module.ResViewIds;

import app.popup2.LoginPopup;
import app.pingback2.SpeakerPingback;
import app.vip.VipConfig;

/**
 * 轻量级登录/购买底部提示框，承载文案与可选操作。
 * <p>
 * Lightweight bottom tip popup that carries text and an optional action.
 */
public class LoginTipPopup extends AnimatedPopup {

    /**
     * Invoked with a null view when the close icon is tapped.
     */
    private View.OnClickListener clickListener; //click listener
    public String message; //message info

    public String buttonText;
    public String targetUrl;
    private boolean useGrayBackground;

    protected IconViewClose closeIcon;
    protected TextView primaryButton;
    protected TextView secondaryButton;
    private int accentColor = Color.parseColor("#f523d41e");
    /**
     * Set on the first successful show and never cleared, so each instance shows at most once.
     */
    private boolean shown2;

    /**
     * The container must sit inside a RelativeLayout, because bindView casts its layout params.
     * highlight selects the gray content background.
     */
    public LoginTipPopup(WeakReference<Activity> context, ViewGroup container, boolean highlight) {
        super();
        activityRef = context;
        this.container = container;
        useGrayBackground = highlight;
    }

    /**
     * targetUrl must be non-null. "login" is checked first, so a URL containing both words takes
     * only the login branch. The buy_vip rewrite is stored back into targetUrl. The intent starts
     * only while the activity is still alive.
     */
    private void openTargetUrl() {
        Intent intent;
        if (targetUrl.contains("login")) {
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("qy_home").block("login_guide").rseat("login"), true);
        } else if (targetUrl.contains("buy_vip")) {
            targetUrl = VipConfig.buildParamUrl(targetUrl, VipConfig.homeBottomTip);
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("qy_home").block("buy_guide").rseat("buy"), true);
        }
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivity(intent);
        }
    }

    /**
     * 展示底部提示，若已显示则跳过。
     * <p>
     * Shows the tip unless already visible.
     */
    @Override
    public void show() {
        // activityRef must be non-null; get returns null once the activity has been collected.
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || shown2 || isShowing()) {
            return;
        }
        shown2 = true;
        super.show();
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // Full width, with a height of 72 dp converted to pixels. getHeight reads the same value,
        // so the slide distance equals the attached height.
        return new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(72.0F));
    }

    @Override
    public int getHeight() {
        return createLayoutParams().height;
    }

    @Override
    public int getAutoHideDelay() {
        // A positive value from LoginPopup, in seconds, wins; otherwise the base default of 6
        // applies.
        int delay = LoginPopup.Companion.getInstance().getTipsShowDuration();
        if (delay > 0) {
            return delay;
        }
        return super.getAutoHideDelay();
    }

    /**
     * 处理关闭或跳转点击，并在需要时触发回调。
     * <p>
     * Handles close or navigation clicks and triggers callbacks if present.
     *
     * @param v tapped view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Close slides out via hide, while the button and the message navigate and then remove the
        // bar immediately via hideView.
        if (id == ResViewIds.tipsClose) {
            if (clickListener != null) {
                clickListener.onClick(null);
            }
            hide();
        } else if (id == ResViewIds.tipsButton) {
            openTargetUrl();
            hideView();
        } else if (id == ResViewIds.tipsMessage) {
            openTargetUrl();
            hideView();
        }
    }

    @Override
    protected void bindView(View view) {
        container.setPadding(0, 0, 0, 0);
        int color = getBackgroundColor();
        container.setBackgroundColor(color);

        // The cast requires a RelativeLayout parent; new params are built only when the container
        // has none.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (lp == null) {
            // Fallback when no layout params defined
            lp = new RelativeLayout.LayoutParams(createLayoutParams());
        }
        lp.height = getHeight();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        container.setLayoutParams(lp);

        // AnimatedPopup.show sets it VISIBLE again right after attaching.
        container.setVisibility(View.GONE);
    }

    public void close() {
        hideView();
    }

    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    /**
     * setContent must come first, because the texts are read during inflation. In debug builds any
     * error is rethrown. Otherwise it is logged and rootView keeps its old value, so a null
     * rootView makes show return early.
     */
    public void initView() {
        try {
            rootView = createContentView();
        } catch (Throwable e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            DebugLog.e("LoginTipsInHotspotPopup", e.toString());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
    
    protected View createContentView() {
        Context context = QyContext.getAppContext();
        View view = DensityUtils.inflateView(context, ResLayoutIds.loginTips, null);

        // rootView briefly points at the tipsRoot child so the gray color lands there; initView
        // then replaces rootView with the inflated view returned below.
        rootView = view.findViewById(ResViewIds.tipsRoot);

        primaryButton = view.findViewById(ResViewIds.tipsMessage);
        primaryButton.setText(message);
        primaryButton.setOnClickListener(this);

        secondaryButton = view.findViewById(ResViewIds.tipsButton);
        secondaryButton.setText(buttonText);
        secondaryButton.setOnClickListener(this);

        closeIcon = view.findViewById(ResViewIds.tipsClose);
        closeIcon.setOnClickListener(this);

        //需要置灰界面处理
        if (useGrayBackground) {
            rootView.setBackgroundColor(Color.parseColor("#808080"));
        }

        return view;
    }

    /**
     * Only stores the values; they reach the views at the next initView.
     */
    public void setContent(String message, String buttonText, String targetUrl, View.OnClickListener l) {
        this.message = message;
        this.buttonText = buttonText;
        this.targetUrl = targetUrl;
        this.clickListener = l;
    }
}
