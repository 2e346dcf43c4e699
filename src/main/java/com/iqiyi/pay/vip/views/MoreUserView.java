/*
 * Renders the account header of the more-VIP page as a RelativeLayout whose children are inflated
 * into it from p_vip_more_user. A caller first calls init to inflate and look up the child views,
 * then setOnMoreUserCallback, then show. show reads login state from UserInfoTools and switches
 * between a logged-out panel with login and register buttons and a logged-in panel with name,
 * login type, a status hint and a row of superscript icons. Button clicks go to the
 * IOnMoreUserCallback, so the host decides what login, register and change-account do, and the
 * avatar is fetched asynchronously and drawn as a round bitmap.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.MoreVipData;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * No constructor inflates anything, so every public view field stays null until init runs, and
 * show must not be called before init.
 */
public class MoreUserView extends RelativeLayout {
    public ImageView cardUserIcon;
    public RelativeLayout cardUnLoginPannel;
    public TextView cardLoginButton;
    public TextView cardRegisterButton;
    public TextView cardHint;
    public RelativeLayout cardLoginPannel;
    public TextView cardUserName;
    public TextView cardLoginType;
    public TextView cardChangeButton;
    public TextView cardHint2;
    public LinearLayout cardLevelPannel;
    /**
     * Holds what inflate returns; because the layout is attached to this view as root, that is
     * this view itself, and the child lookups go through it.
     */
    private View mRootView;
    /**
     * Read only when a button is clicked, not when show runs, so it may be set after show but must
     * be set before the user can click.
     */
    private IOnMoreUserCallback mMoreUserCallback;


    /**
     * onLogin and onRegister come from the logged-out panel; onChange comes from the change
     * button, which showLogin displays only when no VIP type is open and VIP is not suspended.
     */
    public interface IOnMoreUserCallback {
        void onLogin();
        void onRegister();
        void onChange();
    }

    public MoreUserView(Context context) {
        super(context);
    }

    public MoreUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_more_user, this);
        this.cardUserIcon = mRootView.findViewById(R.id.cardUserIcon);
        this.cardUnLoginPannel = mRootView.findViewById(R.id.cardUnLoginPannel);
        this.cardLoginButton = mRootView.findViewById(R.id.cardLoginButton);
        this.cardRegisterButton = mRootView.findViewById(R.id.cardRegisterButton);
        this.cardHint = mRootView.findViewById(R.id.cardHint);
        this.cardLoginPannel = mRootView.findViewById(R.id.cardLoginPannel);
        this.cardUserName = mRootView.findViewById(R.id.cardUserName);
        this.cardLoginType = mRootView.findViewById(R.id.cardLoginType);
        this.cardChangeButton = mRootView.findViewById(R.id.cardChangeButton);
        this.cardHint2 = mRootView.findViewById(R.id.cardHint2);
        this.cardLevelPannel = mRootView.findViewById(R.id.cardLevelPannel);
    }

    public void setOnMoreUserCallback(IOnMoreUserCallback callback) {
        mMoreUserCallback = callback;
    }

    /**
     * Sets one panel VISIBLE and the other GONE, then fills the visible one; login state is read
     * on every call, so calling show again after a login or logout redraws the header.
     */
    public void show(String openedVipTypeCount, final List<MoreVipData.SuperScripts> superList) {
        if (UserInfoTools.getUserIsLogin()) {
            this.cardUnLoginPannel.setVisibility(View.GONE);
            this.cardLoginPannel.setVisibility(View.VISIBLE);
            showUserIcon(true);
            showLogin(openedVipTypeCount, superList);
        } else {
            this.cardUnLoginPannel.setVisibility(View.VISIBLE);
            this.cardLoginPannel.setVisibility(View.GONE);
            showUserIcon(false);
            showUnlogin();
        }
    }

    private void showLogin(String openedVipTypeCount, List<MoreVipData.SuperScripts> superList) {
        this.cardUserName.setText(UserInfoTools.getUserName());
        String loginTypeName = UserInfoTools.getLoginTypeName(getContext());
        TextView textView = this.cardLoginType;
        Context context = getContext();
        int i = R.string.p_vip_userinfo_logintype;
        Object[] objArr = new Object[1];
        objArr[0] = loginTypeName;
        textView.setText(context.getString(i, objArr));
        // Three cases pick the second hint: a suspended VIP wins over everything; an empty or "0"
        // count shows the change-account hint with its button; any other count, say "2", is
        // formatted into p_pay_myviplist with the button hidden.
        if (UserInfoTools.isVipSuspended()) {
            this.cardHint2.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade));
            this.cardChangeButton.setVisibility(View.GONE);
        } else if (BaseCoreUtil.isEmpty(openedVipTypeCount) || "0".equalsIgnoreCase(openedVipTypeCount)) {
            this.cardHint2.setText(getContext().getString(R.string.p_vip_userinfo_logouttrips_4));
            this.cardChangeButton.setVisibility(View.VISIBLE);
            this.cardChangeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mMoreUserCallback.onChange();
                }
            });
        } else {
            this.cardHint2.setText(getContext().getString(R.string.p_pay_myviplist, openedVipTypeCount));
            this.cardChangeButton.setVisibility(View.GONE);
        }

        // Each superscript adds a 20dp square icon followed by a 3dp-wide spacer, so two entries
        // give four children with a spacer after the last; removeAllViews first keeps repeated
        // show calls from stacking icons. A null or empty list hides the row.
        if (superList != null && superList.size() > 0) {
            this.cardLevelPannel.setVisibility(View.VISIBLE);
            this.cardLevelPannel.removeAllViews();
            for (int i2 = 0; i2 < superList.size(); i2++) {
                ImageView imageView1 = new ImageView(getContext());
                imageView1.setMaxWidth(BaseCoreUtil.dip2px(getContext(), 20.0f));
                imageView1.setMinimumWidth(BaseCoreUtil.dip2px(getContext(), 20.0f));
                imageView1.setMaxHeight(BaseCoreUtil.dip2px(getContext(), 20.0f));
                imageView1.setMinimumHeight(BaseCoreUtil.dip2px(getContext(), 20.0f));
                imageView1.setLayoutParams(new LayoutParams(BaseCoreUtil.dip2px(getContext(), 20.0f), BaseCoreUtil.dip2px(getContext(), 20.0f)));
                // loadImage is given only the view, so the icon reference is attached as its tag
                // before the call.
                imageView1.setTag(((MoreVipData.SuperScripts) superList.get(i2)).icon);
                ImageLoader.loadImage(imageView1);
                this.cardLevelPannel.addView(imageView1);
                LayoutParams layoutParams2 = new LayoutParams(BaseCoreUtil.dip2px(getContext(), 3.0f), BaseCoreUtil.dip2px(getContext(), 20.0f));
                View view = new View(getContext());
                view.setLayoutParams(layoutParams2);
                this.cardLevelPannel.addView(view);

            }
            return;
        }
        this.cardLevelPannel.setVisibility(View.GONE);
    }

    /**
     * Only wires the two buttons; the logged-out panel's text is left as the layout defines it.
     */
    private void showUnlogin() {
        this.cardLoginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mMoreUserCallback.onLogin();
            }
        });
        this.cardRegisterButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mMoreUserCallback.onRegister();
            }
        });
    }

    /**
     * When logged in with an empty icon URL nothing changes here, so the icon keeps whatever an
     * earlier call showed.
     */
    private void showUserIcon(boolean isLogin) {
        if (isLogin) {
            if (!BaseCoreUtil.isEmpty(UserInfoTools.getUserIcon())) {
                ImageLoader.getBitmapRawData(getContext(), UserInfoTools.getUserIcon(), true, new AbstractImageLoader.SimpleImageListener() {
                    public void onSuccessResponse(Bitmap bitmap, String url) {
                        // A failed load leaves the current image and background untouched.
                        if (bitmap == null) {
                            return;
                        }
                        bitmap = BaseCoreUtil.toRoundBitmap(bitmap);
                        cardUserIcon.setImageBitmap(bitmap);
                        // Clearing the background removes the default avatar drawable that the
                        // logged-out branch sets, so it does not show behind the round photo.
                        cardUserIcon.setBackgroundResource(0);
                    }
                });
            }
        } else {
            cardUserIcon.setImageBitmap(null);
            cardUserIcon.setBackgroundResource(R.drawable.p_vip_default_icon);
        }
    }
}
