/*
 * Shows the VIP header for the current user by switching between a logged-in row and a logged-out
 * row that are inflated from one layout. updateView is the entry point. It reads login, suspension
 * and VIP state from UserInfoTools, and from UserInfo when isTwMode is false, then calls show
 * helpers that set text, visibility, compound drawables and click listeners on the cached child
 * views. Every click is forwarded to the IOnUserViewCallback passed to setOnUserViewCallback, and
 * the listeners call it directly, so it must be set before any click. Avatar and level badge
 * images load asynchronously and are applied in the loader callbacks.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.UserInfo;

import org.velreren.android.video.pay.R;

public class VipUserView extends LinearLayout {
    /**
     * 展示用户信息
     */
    private View rootView;
    /**
     * Row for the logged-in state; updateView shows it and hides notLoginLine, and showUnlogin
     * does the opposite.
     */
    RelativeLayout loginLine;
    RelativeLayout notLoginLine;
    /**
     * Avatar: a rounded downloaded bitmap when logged in, or the default drawable with a login
     * click listener when logged out.
     */
    ImageView userIcon;
    /**
     * 用户昵称
     */
    TextView userName;
    /**
     * 会员等级的图标
     */
    Drawable levelIcon;
    /**
     * 登录类型
     */
    TextView loginTypeView;
    /**
     * Its listener is attached only by showUnlogin.
     */
    TextView loginButton;
    /**
     * 换个账号登录的按钮
     */
    TextView changeButton;
    /**
     * Its listener is attached only by showUnlogin.
     */
    TextView registerButton;
    View divider;
    /**
     * 会员截止日期
     */
    TextView deadlineView;
    /**
     * 停机保号暂停会员权益中联系客服按钮
     */
    TextView suspendButton;
    /**
     * Visible only when isTwMode is true and info.isAutoRenewing is "true"; every other path hides
     * it.
     */
    TextView autoRenewView;

    /**
     * Receives every click from this view; it is stored by setOnUserViewCallback and read at click
     * time.
     */
    private IOnUserViewCallback mUserViewCallback;

    /**
     * Implemented by the host; each method is called from a click listener attached by one of the
     * show helpers.
     */
    public interface IOnUserViewCallback {
        /**
         * 用户头像点击
         */
        void onLoginUser();

        /**
         * 换个账号点击
         */
        void onChangeUser();

        /**
         * 注册
         */
        void onRegisterUser();

        /**
         * 停机保号暂停会员权益中联系客服按钮
         */
        void onOnlineServiceClick();

        /**
         * tw 模式 自动续约的跳转事件
         */
        void onAutoRenewClick();
    }

    /**
     * Every constructor calls init, so the child view references exist before updateView is used.
     */
    public VipUserView(Context context) {
        super(context);
        init();
    }

    public VipUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument super constructor exists only from Lollipop on, hence the TargetApi mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout to this LinearLayout and returns this,
        // so the lookups below search the inflated children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_userinfo, this);
        loginLine = (RelativeLayout) rootView.findViewById(R.id.user_is_login_line);
        notLoginLine = (RelativeLayout) rootView.findViewById(R.id.user_not_login_line);
        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        loginTypeView = (TextView) rootView.findViewById(R.id.user_logintype);
        loginButton = (TextView) rootView.findViewById(R.id.user_login_button);
        changeButton = (TextView) rootView.findViewById(R.id.user_change_button);
        registerButton = (TextView) rootView.findViewById(R.id.user_register_button);
        divider = rootView.findViewById(R.id.user_divider);
        deadlineView = (TextView) rootView.findViewById(R.id.user_deadline);
        suspendButton = (TextView) rootView.findViewById(R.id.user_suspend_button);
        autoRenewView = (TextView) rootView.findViewById(R.id.user_auto_renew);
    }

    public void setOnUserViewCallback(IOnUserViewCallback callback) {
        mUserViewCallback = callback;
    }

    /**
     * Refreshes the whole header and should be called again whenever login or VIP state changes;
     * defaultTrips is formatted into the logged-out text and into one of the lapsed-user texts.
     */
    public void updateView(final UserInfo info, String defaultTrips) {
        // Login state comes from UserInfoTools rather than info, so a null info still produces the
        // logged-in row.
        if (UserInfoTools.getUserIsLogin()) {
            notLoginLine.setVisibility(GONE);
            loginLine.setVisibility(VISIBLE);

            showUserIcon();
            showUserName();
            showLoginType();
            showLevelIcon(info);
            // Suspension is checked first, so a suspended account shows the suspend notice even if
            // it is also a valid VIP.
            if (UserInfoTools.isVipSuspended()){
                showSuspendUser();
            }
            else if (isVipUser(info)) {
                showValidUser(info);
            } else {
                showInvalidUser(defaultTrips, info);
            }
            // Runs after the status branch and sets the final visibility of autoRenewView,
            // overriding the hide done in showSuspendUser and showInvalidUser.
            showAutoRenew(info);
        } else {
            showUnlogin(defaultTrips);
        }
    }

    /**
     * In tw mode the answer comes from UserInfoTools.isVipValid; otherwise it is info.isVipUser
     * compared with "true" ignoring case, so "TRUE" counts, and a null info or any other value
     * gives false.
     */
    private boolean isVipUser(UserInfo info) {
        boolean ret = false;
        if (ZalriVelInfoUtils.isTwMode()) {
            ret = UserInfoTools.isVipValid();
        } else if (info != null) {
            ret = "true".equalsIgnoreCase(info.isVipUser);
        }
        return ret;
    }

    private void showAutoRenew(UserInfo info) {
        // A null info or any value other than "true" (ignoring case) gives false and hides the
        // view.
        boolean isAutoRenewing = info != null && "true".equalsIgnoreCase(info.isAutoRenewing);
        if (ZalriVelInfoUtils.isTwMode() && isAutoRenewing) {

            autoRenewView.setVisibility(VISIBLE);
            autoRenewView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUserViewCallback.onAutoRenewClick();
                }
            });
        } else {
            autoRenewView.setVisibility(GONE);
        }
    }

    /**
     * Logged-in user who is not currently VIP: shows the change-account button and picks one of
     * several deadline messages.
     */
    private void showInvalidUser(String defaultTrips, UserInfo info) {
        String deadlineTrips;
        autoRenewView.setVisibility(GONE);

        changeButton.setVisibility(VISIBLE);
        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onChangeUser();
            }
        });

        // In tw mode the message depends on whether UserInfoTools reports the VIP as expired;
        // otherwise it is chosen from isVipUser.
        if (ZalriVelInfoUtils.isTwMode()) {
            if (UserInfoTools.isVipExpired())
                deadlineTrips = getContext().getString(R.string.p_vip_userinfo_deadlline_2);
            else
                deadlineTrips = getContext().getString(R.string.p_vip_userinfo_deadlline_3);

        } else if (isVipUser(info)) {
            deadlineTrips = getContext().getString(R.string.p_vip_userinfo_deadlline_4, defaultTrips);
        } else {
            deadlineTrips = getContext().getString(R.string.p_vip_userinfo_deadline_safety_high_grade);
        }
        deadlineView.setText(deadlineTrips);
    }

    /**
     * The badge is drawn as userName's right compound drawable. In tw mode one of two local
     * drawables is chosen by isVipValid; otherwise info.vipSuperscript is loaded as an image; with
     * no info or an empty vipSuperscript the badge is cleared.
     */
    private void showLevelIcon(UserInfo info) {
        if (ZalriVelInfoUtils.isTwMode()) {
            if (UserInfoTools.isVipValid()) {
                levelIcon = getResources().getDrawable(R.drawable.p_vip_rank_g);
            } else {
                levelIcon = getResources().getDrawable(R.drawable.p_vip_rank_s);
            }
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            levelIcon.setBounds(0, 0, levelIcon.getMinimumWidth(), levelIcon.getMinimumHeight());
            userName.setCompoundDrawables(null, null, levelIcon, null);
        } else if (info != null && !BaseCoreUtil.isEmpty(info.vipSuperscript)) {
            ImageLoader.getBitmapRawData(getContext(), info.vipSuperscript, true, new AbstractImageLoader.SimpleImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String arg1) {
                    // A failed load leaves any previous badge in place.
                    if (bitmap == null) {
                        return;
                    }
                    levelIcon = new BitmapDrawable(bitmap);
                    // The downloaded badge is forced to a 20 dp square, converted to pixels for
                    // the screen density.
                    levelIcon.setBounds(0, 0, BaseCoreUtil.dip2px(getContext(), 20), BaseCoreUtil.dip2px(getContext(), 20));
                    userName.setCompoundDrawables(null, null, levelIcon, null);
                }
            });
        } else {
            userName.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * An empty login type name hides the line; otherwise the name is formatted into a string that
     * depends on the mode.
     */
    private void showLoginType() {
        String loginType = UserInfoTools.getLoginTypeName(getContext());
        if (!BaseCoreUtil.isEmpty(loginType)) {
            loginTypeView.setVisibility(VISIBLE);
            if (ZalriVelInfoUtils.isTwMode()) {
                loginTypeView.setText(getContext().getString(R.string.p_vip_userinfo_logintype_2, loginType));
            } else {
                loginTypeView.setText(getContext().getString(R.string.p_vip_userinfo_logintype, loginType));
            }
        } else {
            loginTypeView.setVisibility(GONE);
        }
    }

    /**
     * Suspended account: shows a two-color notice and an underlined contact-service link.
     */
    private void showSuspendUser() {
        autoRenewView.setVisibility(GONE);
        String deadlineTrips = getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade);
        SpannableStringBuilder spanText = new SpannableStringBuilder(deadlineTrips);
        // The last 7 characters get the second color and everything before them the first, so the
        // split follows the resource's length; for example, a 20-character notice is colored 0–13
        // and 13–20.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_999999)), 0, deadlineTrips.length() - 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_ff3333)), deadlineTrips.length() - 7, deadlineTrips.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        deadlineView.setText(spanText);
        suspendButton.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_suspend));
        suspendButton.setVisibility(VISIBLE);
        // setFlags replaces all paint flags with only the underline flag, which is why
        // antialiasing is turned back on next.
        suspendButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        suspendButton.getPaint().setAntiAlias(true);
        suspendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onOnlineServiceClick();
            }
        });

    }

    /**
     * Logged-out state: swaps the rows, hides the auto-renew and suspend views, resets the avatar
     * and wires up the avatar, login and register clicks.
     */
    private void showUnlogin(String defaultTrips) {
        notLoginLine.setVisibility(VISIBLE);
        loginLine.setVisibility(GONE);

        autoRenewView.setVisibility(GONE);

        if (ZalriVelInfoUtils.isTwMode()) {
            deadlineView.setText(getContext().getString(R.string.p_vip_userinfo_logouttrips_2));
        } else {
            deadlineView.setText(getContext().getString(R.string.p_vip_userinfo_logouttrips_default, defaultTrips));
        }
        suspendButton.setVisibility(GONE);
        userIcon.setImageResource(R.drawable.p_vip_default_icon);

        // Both the avatar and the login button start login.
        userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onLoginUser();
            }
        });
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onLoginUser();
            }
        });
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onRegisterUser();
            }
        });
    }


    /**
     * Valid VIP: shows the deadline and hides change-account. Outside tw mode, info is non-null
     * here because isVipUser returns true only after checking it.
     */
    private void showValidUser(UserInfo info) {
        if (ZalriVelInfoUtils.isTwMode()) {
            deadlineView.setText(getContext().getString(R.string.p_vip_pay_vip_deadline, UserInfoTools.getVipDeadline()));
            deadlineView.setVisibility(VISIBLE);
        } else {
            // An empty deadline hides the line instead of showing a blank date.
            if (BaseCoreUtil.isEmpty(info.vipDeadline)) {
                deadlineView.setVisibility(GONE);
            } else {
                deadlineView.setText(getContext().getString(R.string.p_vip_pay_vip_deadline, info.vipDeadline));
                deadlineView.setVisibility(VISIBLE);
            }
        }

        changeButton.setVisibility(GONE);
    }

    /**
     * The avatar is loaded only when a URL is set; otherwise the image view keeps its current
     * image.
     */
    private void showUserIcon() {
        if (!BaseCoreUtil.isEmpty(UserInfoTools.getUserIcon()))
            ImageLoader.getBitmapRawData(getContext(), UserInfoTools.getUserIcon(), true, new AbstractImageLoader.SimpleImageListener() {

                @Override
                public void onSuccessResponse(Bitmap result, String arg1) {
                    if (result == null) {
                        return;
                    }
                    // The avatar is cropped to a circle before display.
                    Bitmap rundBitmap = BaseCoreUtil.toRoundBitmap(result);
                    userIcon.setImageBitmap(rundBitmap);
                }
            });
    }

    private void showUserName() {
        userName.setText(UserInfoTools.getUserName());
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        userName.measure(w, h);
        // Caps the name at one third of BaseCoreUtil.getWidth, for example 360 px on a 1080
        // px-wide screen, leaving room for the badge drawable.
        userName.setMaxWidth(BaseCoreUtil.getWidth(getContext()) / 3);
    }

}
