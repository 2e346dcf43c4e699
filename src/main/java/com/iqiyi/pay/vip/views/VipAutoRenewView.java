/*
 * Shows an auto-renew checkbox row. When the tip allows it, a reminder bubble appears next to the
 * checkbox and hides itself after three seconds. No constructor inflates the layout, so callers
 * must call init() first: the child views and listeners are only set there, and
 * changeAutoRenewStatus() uses ar_check_img directly. changeAutoRenewStatus() chooses the row's
 * look from a status code, and taps are forwarded to an IOnAutoRenewCallback.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.SharedPreferencesUtil;
import com.iqiyi.pay.vip.models.AutoRenewTip;

import org.velreren.android.video.pay.R;

public class VipAutoRenewView extends LinearLayout {
    private View rootView;
    private LinearLayout auto_renew_textline;
    private ImageView ar_check_img;//自动续费单选框
    private TextView ar_title;//自动续费标题
    private ImageView ar_info_img;//?图标
    /**
     * Created lazily by showAutoRenewPop() and set back to null on every dismiss, so each bubble
     * is built in a new window.
     */
    private PopupWindow autoRenewPop;
    private IOnAutoRenewCallback mOnAutoRenewCallback;
    public VipAutoRenewView(Context context)
    {
        super(context);
    }
    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipAutoRenewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * init() also makes the row visible. Taps on the text line close any bubble before reporting
     * onCheck(), and the info icon is wired only when the text line exists.
     */
    public void init()
    {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_autorenew,this);
        setVisibility(View.VISIBLE);
        auto_renew_textline = (LinearLayout)rootView.findViewById(R.id.auto_renew_textline);
        ar_check_img = (ImageView)rootView.findViewById(R.id.ar_check_img);
        ar_title = (TextView)rootView.findViewById(R.id.ar_title);
        ar_info_img = (ImageView)rootView.findViewById(R.id.ar_info_img);
        if(auto_renew_textline!=null) {
            auto_renew_textline.setOnClickListener(new OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    dissMissAutoRenewPop();
                    if(mOnAutoRenewCallback!=null){
                        mOnAutoRenewCallback.onCheck();
                    }
                }
            });
            if(ar_info_img != null){
                ar_info_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnAutoRenewCallback != null) {
                            mOnAutoRenewCallback.onInfoClick();
                        }
                    }
                });
            }
        }
    }
    /**
     * Together with checkShowFunAutoRenewPop(), this can schedule the bubble twice; the second run
     * finds it already showing and does nothing.
     */
    private void checkShowAutoRenewPop(AutoRenewTip tip) {
        boolean canshow = tip.autoRenewRemindBubble && !SharedPreferencesUtil.hasShowAutoPop(getContext());
        if (canshow) {
            delayShowAutoRenewPopWindow();
        }
    }

    private void checkShowFunAutoRenewPop(AutoRenewTip tip) {
        boolean canshow = tip.autoRenewRemindBubble && !SharedPreferencesUtil.hasShowFunAutoPop(getContext());
        if (canshow) {
            delayShowAutoRenewPopWindow();
        }
    }

    private void delayShowAutoRenewPopWindow() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread. The bubble then appears 500ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showAutoRenewPop();
            }
        }, 500);
    }
    private void hideAutoRenewView() {
        setVisibility(View.GONE);
    }
    private void showAutoRenewPop() {
        try {
            // With no checkbox to anchor to, no bubble is built.
            if (ar_check_img != null) {
                if (autoRenewPop == null) {
                    autoRenewPop = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_autorenew_buddle, null);
                    autoRenewPop.setContentView(view);
                    autoRenewPop.setOutsideTouchable(false);
                    autoRenewPop.setFocusable(false);
                    autoRenewPop.setAnimationStyle(R.style.anim_autorenew_show_and_hide);
                }
                if (!autoRenewPop.isShowing()) {
                    // The negative offsets move the bubble 11dp left and 59dp up from the
                    // checkbox's lower-left corner, so it sits above the box. The 3000ms timer
                    // then dismisses it.
                    autoRenewPop.showAsDropDown(ar_check_img, -BaseCoreUtil.dip2px(getContext(), 11), -BaseCoreUtil.dip2px(getContext(), 59));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dissMissAutoRenewPop();
                        }
                    }, 3000);
                }
                return;
            }
        } catch (Exception localException) {
            DbLog.e(localException);
        }
    }

    private void showAutoRenewView(AutoRenewTip tip) {
        setVisibility(View.VISIBLE);
        ar_check_img.setBackgroundResource(R.drawable.p_checked_3);
        checkShowAutoRenewPop(tip);
        checkShowFunAutoRenewPop(tip);
    }
    private void showAutoRenewView4() {
        setVisibility(View.VISIBLE);
        ar_check_img.setVisibility(View.GONE);
    }
    private void showNoAutoRenewView() {
        setVisibility(View.VISIBLE);
        ar_check_img.setBackgroundResource(R.drawable.p_payment_unchecked);
    }
    /**
     * An empty status falls back to tip.showAutoRenew, and the code actually used is returned.
     * Status 1 shows a checked box and may show the bubble, 3 an unchecked box, 2 hides the row,
     * and 4 shows the row without a box. Any other code, or a null tip, leaves the view as it was.
     * Example: status "" with showAutoRenew "3" draws the unchecked box and returns "3".
     */
    public String changeAutoRenewStatus(AutoRenewTip tip,String autoRenewStatus) {
        if(BaseCoreUtil.isEmpty(autoRenewStatus) && tip != null) {
            autoRenewStatus = tip.showAutoRenew;
        }
        if (tip != null) {
            if ("1".equals(autoRenewStatus)) {
                showAutoRenewView(tip);
            } else if("3".equals(autoRenewStatus)){
                showNoAutoRenewView();
            } else if ("2".equals(autoRenewStatus)) {
                hideAutoRenewView();
            } else if ("4".equals(autoRenewStatus)) {
                showAutoRenewView4();
            }
        }
        return autoRenewStatus;
    }
    /**
     * Empty or null tip text clears the title. A null tip, or a call made before init(), leaves
     * the title unchanged.
     */
    public void changeAutoRenewTitle(AutoRenewTip tip) {
        if ((tip != null)&&(ar_title!=null)) {
            String title = tip.autorenewTip;
            if (!BaseCoreUtil.isEmpty(title)) {
                ar_title.setText(title);
            } else {
                ar_title.setText("");
            }
        }
    }
    /**
     * Does nothing when no bubble exists. Errors from dismiss() are logged, and the field is
     * cleared in finally, so the next show builds a new window even if dismissing failed.
     */
    public void dissMissAutoRenewPop()
    {
        if ((this.autoRenewPop != null)) {
            try {
                if(this.autoRenewPop.isShowing()){
                    this.autoRenewPop.dismiss();
                }
            } catch (Exception e) {
                DbLog.e(e);
            }finally {
                this.autoRenewPop = null;
            }
        }
    }

    public void setmOnAutoRenewCallback(IOnAutoRenewCallback mOnAutoRenewCallback) {
        this.mOnAutoRenewCallback = mOnAutoRenewCallback;
    }

    public interface IOnAutoRenewCallback {
        void onCheck();
        void onInfoClick();
    }
}
