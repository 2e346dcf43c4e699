/*
 * Shows a full-screen mask over the player for account-sharing and concurrent-playback error
 * codes. renderWithData or renderWithDataV2 sorts the error by jump type or by a fixed list of
 * server codes. Then showConcurrentUI or showDisUsseUI asks ErrorCodeUtil for display info, and in
 * its callback sets the tip text, shows or hides the two action buttons, wires their clicks and
 * pauses playback through the expanded presenter. Button clicks go through handleClick, which
 * reads the URL, label and error code that the latest callback left in fields. setPresenter must
 * run before any click or callback, since those call both presenters.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.concurrent;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerActivityRouterUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.concurrentInfo.ErrorCodeUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * desc: 并发UI
 */
public class PlayerConcurrentInfoLayer extends AbsPlayerMaskLayer<PlayerConcurrentInfoContract.IView> implements PlayerConcurrentInfoContract.IView
{
    private static final String DEFAULT_PWD_H5_URL = "https://passport.example/pages/secure/password/modify_pwd.action";
    /**
     * Request code passed to the native coupon page when a coupon-claim button is tapped.
     */
    private static final int REBACKCODE = 2000;
    private TextView mConcurrentInfoTx;
    private TextView mAction;
    private TextView mAction1;

    /**
     * Generic mask presenter that receives numeric click events. The contract-specific presenter
     * below is taken from it.
     */
    private AbsPlayerMaskPresenter mPresenter;
    /**
     * Set only when the generic presenter's inner presenter implements the concurrent-info
     * contract, so it stays null otherwise. Most callers check it before use.
     */
    private PlayerConcurrentInfoContract.IPresenter mExpandPresenter;

    private LinearLayout mButtonLinear;
    /**
     * URL for mAction, written by showConcurrentUI. It is the fallback constant only when the
     * callback has no title; otherwise it is the entity URL as returned, even if that is empty.
     */
    private String mH5Url;
    /**
     * Label of mAction. handleClick matches this text, not the URL, to choose where a tap goes, so
     * the hard-coded change-password labels below must match those checks exactly.
     */
    private String mButtonName = "";
    private String mButtonNewName = "";
    /**
     * URL for the optional second button. It is only written when both the new label and url_new
     * are non-empty.
     */
    private String mUrlNew;
    /**
     * Code last passed to showConcurrentUI. It drives the share-ban checks and the pingback
     * suffixes, such as "A110004_share".
     */
    private String mErrcode = "";

    public PlayerConcurrentInfoLayer(ViewGroup parentView)
    {
        super(parentView, null);
    }

    @Override
    public void initView()
    {
        // Without a context nothing is inflated, so every view field stays null.
        if (mContext == null)
        {
            return;
        }

        parentLayout = (RelativeLayout)LayoutInflater.from(mContext)
                                        .inflate(R.layout.qiyi_sdk_player_mask_layer_concurrent_info, null);
        mConcurrentInfoTx = (TextView)parentLayout.findViewById(R.id.player_msg_layer_concurrent_info_tip);

        mAction = (TextView)parentLayout.findViewById(R.id.player_msg_layer_aciton);
        mAction1 = (TextView)parentLayout.findViewById(R.id.player_msg_layer_action1);
        mBackImg = (ImageView) parentLayout.findViewById(R.id.player_msg_layer_concurrent_info_back);
        mButtonLinear = (LinearLayout)parentLayout.findViewById(R.id.button_linear);
        parentLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 消耗掉背景点击事件，不让后面的View获取到。
                return true;
            }
        });
        // Forwards back taps to the presenter as event 1. mPresenter must already be set by then.
        mBackImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.onClickEvent(1);
            }
        });

        // Default listener for the second button. showConcurrentUI replaces it with one that calls
        // handleClick for the new URL.
        mAction1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.onClickEvent(21);
            }
        });


    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter)
    {
        mPresenter = presenter;
        // The instanceof check keeps a presenter of another mask type from being cast. In that
        // case any earlier mExpandPresenter is kept.
        if (mPresenter != null && mPresenter.getIPresenter() instanceof PlayerConcurrentInfoContract.IPresenter)
        {
            mExpandPresenter = (PlayerConcurrentInfoContract.IPresenter)mPresenter.getIPresenter();
        }
    }

    @Override
    public PlayerConcurrentInfoContract.IView getIView()
    {
        return this;
    }

    @Override
    public void show()
    {
        if (parentLayout == null) return;
        // Removes the layout first if it is already attached. Android throws if a view that still
        // has a parent is added again.
        hide();
        super.show();
        if (mParentView != null)
        {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The showing flag only turns true when the layout was really added to a parent, and
            // hide() relies on it to avoid removing a layout that isn't attached.
            mIsShowing = true;
        }
    }

    @Override
    public void hide()
    {
        if(mParentView != null && mIsShowing)
        {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing()
    {
        return mIsShowing;
    }

    @Override
    public void onScreenSizeChanged(boolean isLandscape, int width, int height)
    {
        super.onScreenSizeChanged(isLandscape, width, height);
        // Margins depend on orientation, so they are recomputed after every size change.
        updateContentPosition();
    }

    @Override
    public void onInPipShow()
    {
        super.onInPipShow();
        // pipInfoText comes from the base class and may not exist. When present, its text is
        // replaced with the account-block tip for picture-in-picture.
        if(pipInfoText != null)
        {
            pipInfoText.setText(R.string.player_pip_account_block_tips);
        }
    }

    @Override
    public void renderWithData(PlayerError error)
    {
        // With no error object, the generic ban tip is shown and the primary button is hidden. The
        // content position is still updated.
        if (error == null)
        {
            mConcurrentInfoTx.setText(R.string.player_ban1_tips);
            mAction.setVisibility(View.GONE);
        }
        else
        {
            String errorCode = error.getServerCode();
            // Without a server code, only the description can be shown. If that is empty too, the
            // layer keeps its previous content and the method returns before
            // updateContentPosition.
            if (errorCode == null)
            {
                String desText = error.getDesc();
                if (TextUtils.isEmpty(desText))
                {
                    return;
                }
                mConcurrentInfoTx.setText(desText);
                mAction.setVisibility(View.GONE);
                return;
            }

            // The jump type comes from the V2 error code, while the server code picks the text.
            // Types 3 and 4 go to processErrorCallbackConcurrent; any other type falls back to
            // matching the server code against fixed lists.
            int type = PlayErrorJumpUtils.getJumpType(error.getV2ErrorCode());
            if (type == 3 ||  type == 4) {
                processErrorCallbackConcurrent(errorCode, type);
            } else {
                processNormalCallbackConcurrent(errorCode);
            }
        }
        updateContentPosition();
    }

    @Override
    public void renderWithDataV2(PlayerErrorV2 error)
    {
        if (error == null)
        {
            mConcurrentInfoTx.setText(R.string.player_ban1_tips);
            mAction.setVisibility(View.GONE);
        }
        else
        {
            // Same flow as renderWithData, but the code comes from the error details, and an empty
            // string counts as missing as well as null.
            String errorCode = error.getDetails();
            if (TextUtils.isEmpty(errorCode))
            {
                String desText = error.getDesc();
                if (TextUtils.isEmpty(desText))
                {
                    return;
                }
                mConcurrentInfoTx.setText(desText);
                mAction.setVisibility(View.GONE);
                return;
            }
            int type = PlayErrorJumpUtils.getJumpType(error.getVirtualErrorCode());
            if (type == 3 ||  type == 4) {
                processErrorCallbackConcurrent(errorCode, type);
            } else {
                processNormalCallbackConcurrent(errorCode);
            }
        }
        updateContentPosition();
    }

    /**
     * 回填并发
     */
    private void processErrorCallbackConcurrent(String errorCode, int type)
    {
        // Type 3 shows the concurrent tip and buttons. Type 4 shows the disabled-use tip, but
        // showDisUsseUI still only acts on its four known codes.
        if (type == 3)
        {
            showConcurrentUI(errorCode);
            // For the two share-ban codes, a show pingback is sent with mErrcode, which
            // showConcurrentUI has just set to this code.
            if (isShareBan(errorCode))
            {
                QYPlayerSDKPingBackTool.onShareLimitVipShowPingback(mErrcode + "_share");
            }
        }
        else if (type == 4)
        {
            showDisUsseUI(errorCode);
        }
    }

    /**
     * 正常并发
     */
    private void processNormalCallbackConcurrent(String errorCode)
    {
        // Codes outside both lists, and empty codes, leave the layer's views as they were.
        if (!TextUtils.isEmpty(errorCode))
        {
            if (errorCode.equals("A10001")
                    || errorCode.equals("Q00501")
                    || errorCode.equals("A110004")
                    || errorCode.equals("A110006"))
            {
                showConcurrentUI(errorCode);
                if (isShareBan(errorCode))
                {
                    QYPlayerSDKPingBackTool.onShareLimitVipShowPingback(mErrcode + "_share");
                }
            }
            else if (errorCode.equals("A10002")
                    || errorCode.equals("Q00311")
                    || errorCode.equals("A10004")
                    || errorCode.equals("Q00312"))
            {
                showDisUsseUI(errorCode);
            }
        }
    }

    private boolean isShareBan(String errorCode)
    {
        // TextUtils.equals accepts null, so a null code is simply not a share ban.
        return TextUtils.equals("A110004", errorCode) || TextUtils.equals("A110006", errorCode);
    }

    /**
     * 更新UI坐标位置
     */
    private void updateContentPosition()
    {
        // Both views exist only after initView ran with a context.
        if (mConcurrentInfoTx == null
                || mButtonLinear == null)
        {
            return;
        }
        // Posting to the text view runs the margin change from its message queue rather than
        // during the current call. The casts assume the inflated layout gives both views
        // margin-capable layout params.
        mConcurrentInfoTx.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Portrait puts 30dp above the tip and 8dp above the buttons. Landscape drops the
                // tip's top margin and uses 20dp above the buttons.
                if (!ScreenTool.isLandScape(mContext))
                {
                    ((ViewGroup.MarginLayoutParams)mConcurrentInfoTx.getLayoutParams()).setMargins(
                            UIUtils.dip2px(14), UIUtils.dip2px(30), UIUtils.dip2px(14), 0);
                    mConcurrentInfoTx.requestLayout();

                    ((ViewGroup.MarginLayoutParams)mButtonLinear.getLayoutParams()).setMargins(0, UIUtils.dip2px(8), 0, 0);
                    mButtonLinear.requestLayout();
                }
                else
                {
                    ((ViewGroup.MarginLayoutParams)mConcurrentInfoTx.getLayoutParams()).setMargins(
                            UIUtils.dip2px(14), 0, UIUtils.dip2px(14), 0);
                    mConcurrentInfoTx.requestLayout();

                    ((ViewGroup.MarginLayoutParams)mButtonLinear.getLayoutParams()).setMargins(0, UIUtils.dip2px(20), 0, 0);
                    mButtonLinear.requestLayout();
                }
            }
        });
    }

    /**
     * 展示并发提示及按钮
     */
    private void showConcurrentUI(String errcode)
    {
        // The code is stored before the lookup, because the callback and later clicks read
        // mErrcode instead of the argument.
        mErrcode = errcode;
        // Both buttons start hidden, so the second button only appears if this lookup supplies its
        // own label and URL.
        mAction.setVisibility(View.GONE);
        mAction1.setVisibility(View.GONE);
        ErrorCodeUtil.getCorrespondingErrorCodeInfo(errcode, null,
                new ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>()
                {
                    @Override
                    public void onCallback(ErrorCodeInfoReturn.ErrorCodeInfo data)
                    {
                        DebugLog.d("PanelMsgLayerImplConcurrentInfo, errorCode = ", mErrcode, ", showConcurrentUI data = " + (data != null ? data.toString() : "null"));
                        // A zh_TW system language selects the traditional-Chinese fields. Every
                        // other language uses the simplified fields.
                        if (ModeContext.getSysLangString().equals("zh_TW"))
                        {
                            // With no data or no title, the generic tip and the fallback URL are
                            // used, which keeps mH5Url non-empty so the change-password tap can
                            // pass handleClick's URL check.
                            if (data != null && !StringUtils.isEmpty(data.proper_title_traditional))
                            {
                                mConcurrentInfoTx.setText(data.proper_title_traditional);
                                mH5Url = data.entity_url;
                            }
                            else
                            {
                                mH5Url = DEFAULT_PWD_H5_URL;
                                mConcurrentInfoTx.setText(R.string.player_concurrent_tips);
                            }
                            // The server button is used only when both its label and entity URL
                            // are present. Otherwise the change-password label is used, and it is
                            // written to mButtonName so handleClick takes the password branch.
                            if (data != null && !StringUtils.isEmpty(data.button_name_traditional) && !StringUtils.isEmpty(data.entity_url))
                            {
                                mButtonName = data.button_name_traditional;
                                mAction.setText(data.button_name_traditional);
                                mAction.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                mButtonName = "修改密碼";
                                mAction.setText(R.string.player_vip_change_password);
                                mAction.setVisibility(View.VISIBLE);
                                // For share-ban codes, today's date is recorded as soon as the
                                // fallback button is shown, before any tap.
                                if (isShareBan(mErrcode))
                                {
                                    setLimitTag();
                                }
                            }
                            // 新字段
                            if (data != null && !StringUtils.isEmpty(data.button_name_new_traditional) && !StringUtils.isEmpty(data.url_new))
                            {
                                mButtonNewName = data.button_name_new_traditional;
                                mUrlNew = data.url_new;
                                mAction1.setText(data.button_name_new_traditional);
                                mAction1.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            if (data != null && !StringUtils.isEmpty(data.proper_title))
                            {
                                mConcurrentInfoTx.setText(data.proper_title);
                                mH5Url = data.entity_url;
                            }
                            else
                            {
                                mH5Url = DEFAULT_PWD_H5_URL;
                                mConcurrentInfoTx.setText(R.string.player_concurrent_tips);
                            }
                            if (data != null && !StringUtils.isEmpty(data.button_name) && !StringUtils.isEmpty(data.entity_url))
                            {
                                mButtonName = data.button_name;
                                mAction.setText(data.button_name);
                                mAction.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                mButtonName = "修改密码";
                                mAction.setText(R.string.player_vip_change_password);
                                mAction.setVisibility(View.VISIBLE);
                                if (isShareBan(mErrcode))
                                {
                                    setLimitTag();
                                }
                            }
                            // 新字段
                            if (data != null && !StringUtils.isEmpty(data.button_name_new) && !StringUtils.isEmpty(data.url_new))
                            {
                                mButtonNewName = data.button_name_new;
                                mUrlNew = data.url_new;
                                mAction1.setText(data.button_name_new);
                                mAction1.setVisibility(View.VISIBLE);
                            }
                        }


                        // Both listeners read the fields when tapped, not when set, so a later
                        // render changes where an existing button goes.
                        mAction.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (mContext != null)
                                    handleClick(mContext, mH5Url, mButtonName);
                            }
                        });
                        mAction1.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (mContext != null)
                                    handleClick(mContext, mUrlNew, mButtonNewName);
                            }
                        });
                        // Playback is paused only after the views are filled, and only when the
                        // contract presenter exists.
                        if (mExpandPresenter != null)
                        {
                            mExpandPresenter.pausePlay();
                        }
                    }
                });
    }

    private void handleClick(Context context, String H5Url, String Action)
    {
        // For share-ban codes, a tap on a button with a URL records today's date, before any
        // branch is chosen.
        if (isShareBan(mErrcode) && !TextUtils.isEmpty(H5Url))
        {
            setLimitTag();
        }
        // Every branch needs a non-empty URL, a context and the generic presenter, even branches
        // that never use the URL. For example, a change-password button whose mH5Url came back
        // empty does nothing.
        if (!StringUtils.isEmpty(H5Url) && context != null && mPresenter != null)
        {
            // Labels are compared in both simplified and traditional spelling. The coupon branch
            // stops playback before opening the native coupon page with REBACKCODE.
            if (TextUtils.equals("领代金券", Action) || TextUtils.equals("領代金券", Action))
            {
                //领代金券
                QYPlayerSDKPingBackTool.onShareLimitVipClickPingback("A110006_coupon");
                if (mExpandPresenter != null)
                    mExpandPresenter.stopPlayBack();
                PlayerPassportUtils.jumpToCouponNative(context, REBACKCODE);
            }
            else if (TextUtils.equals("设备管理", Action) || TextUtils.equals("設備管理", Action))
            {
                QYPlayerSDKPingBackTool.onShareLimitVipClickPingback("A110004_devicecon");
                // The device-management label opens the passport router with action id 14 through
                // PlayerActivityRouterUtils.
                QYIntent qyIntent = new QYIntent("iqiyi://router/passport");
                qyIntent.withParams("actionid", 14);
                PlayerActivityRouterUtils.doStartActivityWithIntent(context, qyIntent);
            }
            else if (TextUtils.equals("修改密码", Action) || TextUtils.equals("修改密碼", Action))
            {
                // The change-password label reports event 34 to the presenter, then opens the
                // native password page instead of the URL.
                if (mPresenter != null)
                {
                    mPresenter.onClickEvent(34);
                }
                jumpNativeModifyPassword();
            }
            else
            {
                // Any other label opens the URL through the contract presenter. For share-ban
                // codes a detail pingback is sent first, with the stored code as prefix.
                if (!TextUtils.isEmpty(H5Url))
                {
                    if (isShareBan(mErrcode))
                    {
                        QYPlayerSDKPingBackTool.onShareLimitVipClickPingback(mErrcode + "_detail");
                    }
                    if (mExpandPresenter != null)
                    {
                        mExpandPresenter.launchAdActivity(context, H5Url);
                    }
                }
            }
        }
    }

    private void setLimitTag()
    {
        // Stores today's date as an eight-digit year-month-day string under SHARE_LIMIT_DATE,
        // using the application context. A second call on the same day writes the same value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String str = sdf.format(new Date());
        SharedPreferencesFactory.set(QyContext.sAppContext, "SHARE_LIMIT_DATE", str);
        DebugLog.v("PLAY_VIEW_SHARELIMIT", "ShareLimitController", " setLimitTag ", str);
    }

    private void jumpNativeModifyPassword()
    {
        if (mContext != null)
        {
            // Same passport route as the device-management branch, but with action id 15, started
            // directly through ActivityRouter.
            QYIntent modifyPassWordIntent = new QYIntent("iqiyi://router/passport");
            modifyPassWordIntent.withParams("actionid", 15);
            ActivityRouter.getInstance().start(mContext, modifyPassWordIntent);
        }
    }

    /**
     * 展示禁止使用提示
     */
    private void showDisUsseUI(String erroCode)
    {
        ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo> callback;
        // Each code group gets its own callback. Codes outside both groups return before any
        // lookup, so type-4 errors with other codes change nothing.
        if ("A10002".equals(erroCode)
                || "Q00311".equals(erroCode))
        {
            callback = new ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>()
            {
                @Override
                public void onCallback(ErrorCodeInfoReturn.ErrorCodeInfo data)
                {
                    // Nothing is shown or paused unless both the data and the contract presenter
                    // are present.
                    if (data != null && mExpandPresenter != null)
                    {
                        DebugLog.v("PanelMsgLayerImplConcurrentInfo", "1 showDisUsseUI data = ", data.toString());
                        String entityUrl = data.entity_url;
                        String disscuseStr;
                        String buttonStr;
                        if (ModeContext.getSysLangString().equals("zh_TW"))
                        {
                            disscuseStr = data.proper_title_traditional;
                            buttonStr = data.button_name_traditional;
                        }
                        else
                        {
                            disscuseStr = data.proper_title;
                            buttonStr = data.button_name;
                        }
                        // An empty title leaves the earlier tip text in place.
                        if (!StringUtils.isEmpty(disscuseStr))
                        {
                            mConcurrentInfoTx.setText(disscuseStr);
                        }

                        // VIP videos show only the server button, if it has a label. Non-VIP
                        // videos also show the second button with the continue-play text.
                        if (mExpandPresenter.isVipVideo())
                        {
                            if (!StringUtils.isEmpty(buttonStr))
                            {
                                mAction.setText(buttonStr);
                                mAction.setVisibility(View.VISIBLE);
                            }
                            mAction1.setVisibility(View.GONE);
                        }
                        else
                        {
                            if (!StringUtils.isEmpty(buttonStr))
                            {
                                mAction.setText(buttonStr);
                                mAction.setVisibility(View.VISIBLE);
                            }
                            mAction1.setText(R.string.player_concurrent_continue_play);
                            mAction1.setVisibility(View.VISIBLE);
                        }
                        // The label is copied to a final local so the listener can pass it to
                        // handleClick, which chooses its branch from this text.
                        final String action = buttonStr;
                        mAction.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // mContext may be null here; handleClick then does nothing.
                                handleClick(mContext, entityUrl, action);
                            }
                        });
                        mExpandPresenter.pausePlay();
                    }
                }
            };
        }
        else if ("Q00312".equals(erroCode)
                || "A10004".equals(erroCode))
        {
            callback = new ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>()
            {
                @Override
                public void onCallback(ErrorCodeInfoReturn.ErrorCodeInfo data)
                {
                    // A missing lookup result leaves the layer unchanged and playback running.
                    if (data == null)
                    {
                        return;
                    }
                    DebugLog.v("PanelMsgLayerImplConcurrentInfo", "2 showDisUsseUI data = ", data.toString());
                    String entityUrl = data.entity_url;
                    String disscuseStr;
                    if (ModeContext.getSysLangString().equals("zh_TW"))
                    {
                        disscuseStr = data.proper_title_traditional;
                    }
                    else
                    {
                        disscuseStr = data.proper_title;
                    }

                    ClickableSpan span = new ClickableSpan()
                    {
                        @Override
                        public void onClick(View widget)
                        {
                            // A tap on the link reports event 29, then opens the entity URL. Any
                            // exception from the launch is only printed, so a failed launch does
                            // not escape the click.
                            if (!TextUtils.isEmpty(entityUrl))
                            {
                                if (mContext != null)
                                {
                                    mPresenter.onClickEvent(29);
                                    try
                                    {
                                        mExpandPresenter.launchActivity(mContext, entityUrl);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds)
                        {
                            // The link is drawn without underline or shadow, in a fixed ARGB color
                            // instead of the default link color.
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                            ds.setColor(0xff0bbe06);
                        }
                    };
                    if (!StringUtils.isEmpty(disscuseStr))
                    {
                        SpannableString spannableString = new SpannableString(disscuseStr);
                        // The link covers the end of the tip. With mbd_error_code Q00312 it spans
                        // from length-5 to length-1; otherwise it spans the last four characters.
                        // For a 20-character tip that gives 15 to 19, or 16 to 20. The tip needs
                        // at least that many characters for the span to fit.
                        int start = spannableString.length();
                        int end = start;
                        int startDecade = 1;
                        // 链接落在提示文字末尾
                        if (TextUtils.equals("Q00312", data.mbd_error_code))
                        {
                            end -= 5;
                        }
                        else
                        {
                            end -= 4;
                            startDecade = 0;
                        }
                        spannableString.setSpan(span, end, start - startDecade, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mConcurrentInfoTx.setText(spannableString);
                        // A transparent highlight hides the tap flash, and LinkMovementMethod is
                        // needed for the span to receive clicks at all.
                        mConcurrentInfoTx.setHighlightColor(Color.TRANSPARENT);
                        mConcurrentInfoTx.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    // In this group the primary button is always hidden. Only non-VIP videos get
                    // the continue-play button.
                    if (mExpandPresenter.isVipVideo())
                    {
                        mAction.setVisibility(View.GONE);
                        mAction1.setVisibility(View.GONE);
                    }
                    else
                    {
                        mAction.setVisibility(View.GONE);
                        mAction1.setText(R.string.player_concurrent_continue_play);
                        mAction1.setVisibility(View.VISIBLE);
                    }
                    mExpandPresenter.pausePlay();
                }
            };
        }
        else
        {
            return;
        }
        ErrorCodeUtil.getCorrespondingErrorCodeInfo(erroCode, null, callback);
    }
}
