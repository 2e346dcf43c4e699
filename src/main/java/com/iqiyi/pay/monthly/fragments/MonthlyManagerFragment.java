/*
 * Renders the auto-renew management screen for one membership type and drives its open and
 * multi-step cancel flows. onCreate maps the autorenewtype query parameter to mVipType. onResume
 * asks the presenter for status when the user is logged in, and updateView fills the user card,
 * billing detail, rights blocks and footer links from the returned MonthlyRights. Button clicks
 * either call the presenter or open PayDialog instances kept in the inherited loadingDialog, and
 * those dialogs chain into cancelMonthlyStepTwo and cancelMonthlyStepThree. A ContentHandler
 * shares the pager, dot and title fields with the fragment and runs a three-page carousel inside
 * one cancel dialog by posting numbered messages.
 */
package com.iqiyi.pay.monthly.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayAutoRenewInfoUtils;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.handler.PayBaseHandler;
import com.iqiyi.pay.monthly.contracts.IAutoRenewContract;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;
import com.iqiyi.pay.monthly.models.MonthlyRights;
import com.iqiyi.pay.monthly.models.MonthlyStatus;
import com.iqiyi.pay.monthly.pingback.AutoRenewPingbackHelper;
import com.iqiyi.pay.monthly.presenters.AutoRenewPresenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

public class MonthlyManagerFragment extends VipBaseFragment implements View.OnClickListener, IAutoRenewContract.IAutoRenewView
{
    /**
     * Help page opened by the footer help link in updateBottomAgreement, unless
     * funProtocolAndProblem replaces that link's listener for type 13.
     */
    private final String ONLINE_SERVICE = "https://help.videovendor.example/m/?entry=vip-autorenew";
    /**
     * Assigned only through setPresenter; onResume, the reload callback and every open and cancel
     * path call it without a null check, so setPresenter has to run before onResume.
     */
    private IAutoRenewContract.IAutoRenewPresenter mPresenter;
    /**
     * Pay-channel flags set in showMonthlyDetail from the first payTypeInfo tipType key. They
     * change price formatting in getPriceStr and make both cancel steps show the instruction
     * dialog from showIosCancel instead of sending a request.
     */
    private boolean isIosPaytype = false;
    private boolean isGooglePayType = false;
    /**
     * Last MonthlyRights accepted by updateView; the type-13 cancel dialog and the type-13
     * step-three request read it, so both rely on an earlier successful load.
     */
    private MonthlyRights mMonthlyRights;
    /**
     * Cancel and method texts copied from the first payTypeInfo entry when either channel flag is
     * set, and shown by showIosCancel; empty values are shown as blank text.
     */
    private String iosOrGoogleCancelTips;
    private String iosOrGoogleMethodTips;
    /**
     * Carousel views of the type-14 cancel dialog, assigned in setCancelContentDialogView and read
     * by ContentHandler and setDotView; they stay null until that dialog has been built.
     */
    private ViewPager dialog_video_pager;
    private View dialog_video_dot1;
    private View dialog_video_dot2;
    private View dialog_video_dot3;
    /**
     * Carousel driver, created anew for each type-14 dialog and cleared by that dialog's buttons
     * and by onDestroy; every sender checks it for null first.
     */
    private ContentHandler mHandler;
    private TextView dialog_video_title;
    /**
     * After onCreate this is one of "1", "4", "7", "13" or "16"; it selects the status request,
     * the level icon, the open and cancel paths and several type-13 overrides.
     */
    private String mVipType;

    /**
     * Returning true claims the back key for this screen, so onSupportKeyBack runs doback.
     */
    @Override
    public boolean isSupportKeyBack()
    {
        return true;
    }

    @Override
    public void onSupportKeyBack()
    {
        doback();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads autorenewtype from the URI packed into the arguments. Only the five known values
        // pass through: "13" stays "13", while "99", an empty value or a missing parameter all
        // become "1".
        String type = PayUriDataUtils.getUriData(getArguments()).getQueryParameter("autorenewtype");
        if (!TextUtils.isEmpty(type ))
        {
            if (type.equals("7"))
                mVipType = "7";
            else if (type.equals("16"))
                mVipType = "16";
            else if (type.equals("4"))
                mVipType = "4";
            else if ("13".equals(type))
                mVipType = "13";
            else
                mVipType = "1";
        } else
        {
            mVipType = "1";
        }
        // The pingback helper gets the type here, before any page or click event from this screen
        // is reported.
        AutoRenewPingbackHelper.setViptype(mVipType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        // Inflated without attaching; later lookups go through getActivity().findViewById, so they
        // only find views while this layout is part of the activity's hierarchy.
        view = inflater.inflate(R.layout.p_monthly_manager_fragment, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Only the title bar colour is set here; the title text is cleared in onResume and set
        // again by updateView.
        initTitle();
    }

    /**
     * Wires the two footer links after a successful status load. The agreement link opens a fixed
     * web page, and the help link's label depends on autoRenewOpen while always opening the
     * online-service page. For type 13 funProtocolAndProblem may then overwrite text and listener
     * of both links with server-provided entries. A view missing from the layout is skipped.
     */
    private void updateBottomAgreement(boolean autoRenewOpen, MonthlyRights monthlyRights)
    {
        TextView autoRenewPlan = (TextView) getActivity().findViewById(R.id.auto_renew_plan);
        if (autoRenewPlan != null)
        {
            autoRenewPlan.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    QYPayWebviewBean bean = new QYPayWebviewBean.Builder()
                            .setUrl("https://vip.videovendor.example/autorenewagreement-ipad.html")
                            .setTitle(getString(R.string.p_vip_lxbyfwxy_tw)).build();
                    PayBaseInfoUtils.toWebview(getActivity(), bean);
                }
            });
        }
        TextView helpPlan = (TextView) getActivity().findViewById(R.id.help_plan);
        if (helpPlan != null)
        {
            // True shows the pay-help label and false the common-questions label; both labels lead
            // to the same page.
            helpPlan.setText(getString(autoRenewOpen ? R.string.p_monthly_pay_help : R.string.p_common_questions));

            helpPlan.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ZalriVelInfoUtils
                            .toOnlineService(getActivity(), ONLINE_SERVICE);
                    AutoRenewPingbackHelper.clickHelp();
                }
            });
        }
        if("13".equals(mVipType)){
            funProtocolAndProblem(monthlyRights,autoRenewPlan,helpPlan);
        }
    }

    /**
     * Uses the server pair only when the list has exactly two entries: index 0 relabels the
     * agreement view and index 1 the help view, each opening its own url titled with its name. An
     * entry with an empty name or url leaves the default text and listener in place, and a null
     * first entry returns before the second entry is looked at.
     */
    private void funProtocolAndProblem(final MonthlyRights rights, TextView mProtocol, TextView mProblem){
        // The size check of two already implies a non-empty list, so a list of one or three
        // entries leaves the default footer unchanged.
        boolean enable = (rights != null) && (rights.mProtocolAndProblemList != null) && (!rights.mProtocolAndProblemList.isEmpty())
                && rights.mProtocolAndProblemList.size() == 2;
        if(!enable){
            return;
        }
        // Returns early when the fragment is detached, so no links are rewired without an
        // activity.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final MonthlyRights.ProtocolAndProblem protocol = rights.mProtocolAndProblemList.get(0);
        if(protocol == null){
            return;
        }
        if(!TextUtils.isEmpty(protocol.name) && !TextUtils.isEmpty(protocol.url) && mProtocol != null){
            mProtocol.setText(protocol.name);
            mProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toWebview(protocol,activity);
                }
            });
        }


        final MonthlyRights.ProtocolAndProblem problem = rights.mProtocolAndProblemList.get(1);
        if(problem == null){
            return;
        }
        if(!TextUtils.isEmpty(problem.name) && !TextUtils.isEmpty(problem.url)&& mProblem != null){
            mProblem.setText(problem.name);
            mProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toWebview(problem,activity);
                    AutoRenewPingbackHelper.clickHelp();
                }
            });
        }

    }
    /**
     * Builds a web-view bean from the entry's url, using its name as the page title.
     */
    private void toWebview(MonthlyRights.ProtocolAndProblem problem, Activity activity){
        QYPayWebviewBean bean = new QYPayWebviewBean.Builder().setUrl(problem.url).setTitle(problem.name).build();
        PayBaseInfoUtils.toWebview(getActivity(), bean);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clears the title on each resume; updateView sets it again once status arrives, so the
        // previous title is not left showing during the reload.
        setTopTitle("");
        RelativeLayout notLoginLayout = (RelativeLayout) getActivity().findViewById(R.id.not_login_layout);
        // A logged-in user triggers a fresh status request on every resume, which also refreshes
        // the screen when coming back from login or from the pay page. A logged-out user sees the
        // login overlay, whose button is handled in onClick.
        if (UserInfoTools.getUserIsLogin())
        {
            mPresenter.getMonthlyStatus(mVipType);
            notLoginLayout.setVisibility(View.GONE);
        } else
        {
            notLoginLayout.setVisibility(View.VISIBLE);
            TextView notLoginBtn = (TextView) getActivity().findViewById(R.id.loginBtn);
            notLoginBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Message 2 has no action of its own, but ContentHandler removes any pending message 1
        // before dispatching, so this pauses the carousel while the screen is stopped.
        if (mHandler != null)
        {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }


    private void initTitle()
    {
        View actionBarView = getActivity().findViewById(R.id.phone_pay_title);
        actionBarView.setBackgroundColor(getResources().getColor(R.color.p_color_3d3d40));

    }


    @Override
    public void onClick(View v)
    {
        // Only the login button registers this fragment as its click listener, in onResume.
        if (v.getId() == R.id.loginBtn)
        {
            UserLoginTools.toLogin(getActivity());
        }
    }


    /**
     * Fills the user card from UserInfoTools and sets the main button by state: enabled means
     * auto-renew is on, so the button offers cancelling, otherwise it offers opening. The flag is
     * captured by the button's listener and passed to clickOpenButton, so the button acts on the
     * state of the last load.
     */
    private void showUserInfo(boolean enabled)
    {
        View vipIconView = (View) getActivity().findViewById(R.id.user_layout);
        ImageView userIcon = (ImageView) vipIconView.findViewById(R.id.userIcon);
        // The avatar loads asynchronously and is cropped by BaseCoreUtil.toRoundBitmap; a null
        // bitmap keeps the current image, and no request is made when there is no avatar URL.
        if (!TextUtils.isEmpty(UserInfoTools.getUserIcon()))
        {
            ImageLoader.getBitmapRawData(getContext(), UserInfoTools.getUserIcon(), true, new AbstractImageLoader.SimpleImageListener()
            {
                @Override
                public void onSuccessResponse(Bitmap response, String url)
                {
                    if (response == null)
                    {
                        return;
                    }
                    Bitmap rd = BaseCoreUtil.toRoundBitmap(response);
                    userIcon.setImageBitmap(rd);
                }
            });
        }
        TextView userNameView = (TextView) vipIconView.findViewById(R.id.userName);
        userNameView.setText(UserInfoTools.getUserName());
        // The name is measured unconstrained and then capped at a third of the width
        // BaseCoreUtil.getWidth reports, for example 360 when it reports 1080.
        userNameView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        userNameView.setMaxWidth(BaseCoreUtil.getWidth(getContext()) / 3);
        ImageView userLevel =
                (ImageView) vipIconView.findViewById(R.id.userLevel);
        showUserLevel(userLevel);
        TextView userStatusView = (TextView) vipIconView.findViewById(R.id.userStatus);
        TextView openButton = (TextView) vipIconView.findViewById(R.id.openButton);

        if (enabled)
        {
            userStatusView.setText(R.string.p_vip_item_month_status_msg);
            openButton.setText(R.string.p_vip_item_month_cancle);
            if("13".equals(mVipType)){
                openButton.setTextColor(getResources().getColor(R.color.white));
            }
            openButton.setTextColor(getResources().getColor(R.color.p_color_e2b987));
            openButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.p_draw_15dp_4b4b4b));
        } else
        {
            userStatusView.setText(R.string.p_monthly_not_open);
            openButton.setText(R.string.p_vip_autorenew_tips_default);
            if("13".equals(mVipType)){
                openButton.setTextColor(getResources().getColor(R.color.white));
            }
            openButton.setTextColor(getResources().getColor(R.color.p_color_68400b));
            openButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.p_draw_15dp_e7bb78_f0d19e));
        }
        openButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The enabled value captured when the card was drawn decides between the cancel
                // and the open path.
                clickOpenButton(enabled);
            }
        });
    }

    /**
     * Picks the path by type. Cancel: type 7 shows the simple confirmation, type 13 the dialog
     * built from mMonthlyRights, any other type asks the presenter for step one behind a loading
     * indicator. Open: types 1 and 7 call the presenter directly, the others go to the pay page
     * through QYPayTask with PelteTro type fun for 13 and vip otherwise. Each path ends with its
     * pingback.
     */
    private void clickOpenButton(boolean enabled)
    {
        if (enabled)
        {
            // cancle
            if (mVipType.equals("7"))
            {
                showCancelMonthlyStepOneSimple();
            } else if("13".equals(mVipType)){
                showCancelFunMonthlyDialog();
            }else {
                // The step-one dialog built later in showCancelStepOne is stored in the same
                // loadingDialog field.
                showDefaultLoading();
                mPresenter.cancelMonthlyStepOne(mVipType);
            }
            AutoRenewPingbackHelper.clickCancelButton();
        } else
        {
            // open
            if (mVipType.equals("1") || mVipType.equals("7"))
            {
                showDefaultLoading();
                mPresenter.openAutoRenew(mVipType);
            } else
            {
                // Both branches build the same configuration except for the PelteTro type string;
                // build runs once after the branch.
                PayConfiguration.Builder builder = null;

                if("13".equals(mVipType)){
                    builder =  new PayConfiguration.Builder()
                            .setPelteTroType("fun");
                }else {
                    builder = new PayConfiguration.Builder()
                            .setPelteTroType("vip");
                }
                PayConfiguration payConfiguration = builder.build();
                QYPayTask.toPelteTro(getActivity(), payConfiguration);
            }
            AutoRenewPingbackHelper.clickOpenButton();
        }
    }

    /**
     * Builds the level-icon URL as base path, a type-specific prefix, UserInfoTools.getVipLevel
     * and ".png", and hands it to ImageLoader through the view tag. Type 7 uses a fixed name
     * without a level; types 16 and 4 switch to the _s_ prefix when the membership has expired.
     * Type 16 with level 3 and expired gives p_youth_rank_s_3.png.
     */
    private void showUserLevel(ImageView userLevelView)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("http://pic0.videovendorpic.example/common/");
        if (mVipType.equals("7"))
        {
            sb.append("p_tennis_rank_g");
        } else
        {
            String vipLevel = UserInfoTools.getVipLevel();
            if (mVipType.equals("1"))
            {
                sb.append("p_vip_rank_g_");
                sb.append(vipLevel);
            } else if (mVipType.equals("16"))
            {
                sb.append(UserInfoTools.isVipExpired() ? "p_youth_rank_s_" : "p_youth_rank_");
                sb.append(vipLevel);
            } else if (mVipType.equals("4"))
            {
                sb.append(UserInfoTools.isVipExpired() ? "p_diamond_rank_s_" : "p_diamond_rank_");
                sb.append(vipLevel);
            }
        }
        sb.append(".png");
        userLevelView.setTag(sb.toString());
        // Type 13 matches none of the branches above, so its base-plus-".png" tag is replaced by a
        // fixed image before loading.
        if("13".equals(mVipType)){
            userLevelView.setTag("http://m.videovendorpic.example/common/lego/20180921/c48c53683eb84806ac6ecbd1651f7880.png");
        }
        ImageLoader.loadImage(userLevelView);
    }


    /**
     * Fills the billing-detail block from the first payTypeInfo entry and also sets the two
     * channel flags that getPriceStr and both cancel steps read, so it has to run before those. A
     * null status, an empty payTypeInfo or a missing tipType hides the block and returns without
     * touching the flags. Each row below is shown or hidden from its own field.
     */
    private void showMonthlyDetail(final MonthlyStatus status, MonthlyRights.TimePrompt timePrompt)
    {
        /**
         * 包月详情
         */
        RelativeLayout detailLine = (RelativeLayout) getActivity().findViewById(R.id.detail_line);
        TextView mRemindTitle5 = (TextView) getActivity().findViewById(R.id.month_detail_title_5);
        ImageView mRemindTitleIcon5 = (ImageView) getActivity().findViewById(R.id.month_detail_title_icon5);
        final View div4 = (View) getActivity().findViewById(R.id.div4);
        if(status == null || status.payTypeInfo == null || status.payTypeInfo.size() < 1 ||
                status.payTypeInfo.get(0).tipType == null)
        {
            detailLine.setVisibility(View.GONE);
            div4.setVisibility(View.GONE);
            return;
        }
        detailLine.setVisibility(View.VISIBLE);
        div4.setVisibility(View.VISIBLE);
        // Key 5 sets isIosPaytype, key 7 sets isGooglePayType and any other key clears both; the
        // flags have to be set here before getPriceStr formats the price further down.
        if(5 == status.payTypeInfo.get(0).tipType.key)
        {
            isIosPaytype = true;
        }else if(7 == status.payTypeInfo.get(0).tipType.key)
        {
            isGooglePayType = true;
        }else{
            isIosPaytype = false;
            isGooglePayType = false;
        }
        if(isGooglePayType || isIosPaytype)
        {
            // cancelTips is read without a null check, so the response has to carry it whenever
            // the key is 5 or 7.
            iosOrGoogleCancelTips = status.payTypeInfo.get(0).cancelTips.cancelTips;
            iosOrGoogleMethodTips = status.payTypeInfo.get(0).cancelTips.methodTips;
        }


        TextView monthTypeTxt = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_4);
        TextView monthTypeDeduction = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_4_1);
        monthTypeTxt.setText(status.productName);
        // actPeriodTips adds a second line under the product name only when it is non-empty.
        if(BaseCoreUtil.isEmpty(status.actPeriodTips))
        {
            monthTypeDeduction.setVisibility(View.GONE);
        }else{
            monthTypeDeduction.setText(status.actPeriodTips);
            monthTypeDeduction.setVisibility(View.VISIBLE);
        }
        // 当前优惠价格显示
        TextView mPriceView = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_1);
        mPriceView.setText(getPriceStr(status.price));

        // 当前价格显示
        TextView mRemindTitle5Content = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_5);
        // A non-empty original price is shown in parentheses and struck through, with
        // anti-aliasing kept on the same paint.
        if (!TextUtils.isEmpty(status.originalDutPrice))
        {
            mRemindTitle5Content.setText("(原价" + getPriceStr(status.originalDutPrice) + ")");
            mRemindTitle5Content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mRemindTitle5Content.getPaint().setAntiAlias(true);
        }
        // 下次扣款时间显示
        TextView mPreDate = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_2);
        TextView doDutFailMsg = (TextView) getActivity().findViewById(R.id.month_detail_title_2_1);
        TextView mPreDateInfo = (TextView) getActivity().findViewById(R.id.month_detail_title_2_info);

        mPreDate.setText(status.doPayTime);
        // Deduction message priority: the entry's dutTimeTips first, then the status-wide
        // dutFailMsg, otherwise the row is hidden.
        if(!BaseCoreUtil.isEmpty(status.payTypeInfo.get(0).dutTimeTips))
        {
            doDutFailMsg.setText(status.payTypeInfo.get(0).dutTimeTips);
            doDutFailMsg.setVisibility(View.VISIBLE);
        }else if(!BaseCoreUtil.isEmpty(status.dutFailMsg))
        {
            doDutFailMsg.setText(status.dutFailMsg);
            doDutFailMsg.setVisibility(View.VISIBLE);
        }else{
            doDutFailMsg.setVisibility(View.GONE);
        }
        // The info icon shows only when allDutTypeDutTimeTips is present; its dialog is stored in
        // loadingDialog, which is why its close button can dismiss it through dismissLoading.
        if(!BaseCoreUtil.isEmpty(status.allDutTypeDutTimeTips))
        {
            mPreDateInfo.setVisibility(View.VISIBLE);
            mPreDateInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    View dialogView =
                            View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_result, null);
                    if (dialogView != null)
                    {
                        loadingDialog = PayDialog.newInstance(
                                getActivity(), dialogView);
                        loadingDialog.show();
                        TextView mDialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
                        TextView mContent_txt = (TextView) dialogView.findViewById(R.id.content_txt_1);
                        mDialog_title.setText(getString(R.string.p_next_deduct_date));
                        mContent_txt.setText(status.allDutTypeDutTimeTips);
                        TextView mCloseButton = (TextView) dialogView
                                .findViewById(R.id.close_button);
                        mCloseButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dismissLoading();
                            }
                        });
                    }
                }
            });
        }else{
            mPreDateInfo.setVisibility(View.GONE);
        }
        // 支付方式显示
        TextView mDutTypeTxt = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_3);
        mDutTypeTxt.setText(status.payTypeInfo.get(0).tipType.value);
        // Without a channel flag the pay method gets an arrow and opens the deduct-rule fragment;
        // for type 13 the arrow is removed again and the listener replaced by an empty one, so the
        // row is shown but does nothing when tapped.
        if(!isIosPaytype && !isGooglePayType)
        {
            Drawable right = getResources().getDrawable(R.drawable.p_arrow_14);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            mDutTypeTxt.setCompoundDrawables(null, null, right, null);
            mDutTypeTxt.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    toDeductRuleFragment();
                    AutoRenewPingbackHelper.clickPaytype();
                }
            });
            if("13".equals(mVipType)){
                mDutTypeTxt.setCompoundDrawables(null, null, null, null);
                mDutTypeTxt.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
            }
        }

        // The sync-time notice needs all three conditions: isIosPaytype, a timePrompt from the
        // rights response and a non-empty dataUpdateTime, which is inserted into the formatted
        // string.
        if(isIosPaytype && timePrompt != null && !BaseCoreUtil.isEmpty(status.dataUpdateTime))
        {
            mRemindTitle5.setVisibility(View.VISIBLE);
            mRemindTitleIcon5.setVisibility(View.VISIBLE);
            mRemindTitleIcon5.setTag(timePrompt.img);
            ImageLoader.loadImage(mRemindTitleIcon5);
            mRemindTitle5.setText(getString(R.string.p_monthly_ios_sub_notice, status.dataUpdateTime));
        }else{
            mRemindTitle5.setVisibility(View.GONE);
            mRemindTitleIcon5.setVisibility(View.GONE);
        }

    }

    /**
     * Passes the current type under the key vipType and swaps the rule fragment into the
     * container.
     */
    private void toDeductRuleFragment()
    {
        PayBaseFragment deductRuleFragment = new MonthlyDeductRuleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vipType", mVipType);
        deductRuleFragment.setArguments(bundle);
        replaceContainerFragmemt(deductRuleFragment, true, false);
    }

    /**
     * Shows three rights blocks from MonthlyRights. The rights grid needs at least two entries and
     * fills a third slot when one exists, the welfare row uses only the first welfare entry, and
     * the service grid needs at least three entries and shows only the first three. A null
     * argument hides everything, provided the first title and line views are found.
     */
    private void showMonthRights(final MonthlyRights monthlyRights)
    {
        if (getActivity() == null)
            return;
        TextView rightTitle1 = (TextView) getActivity().findViewById(R.id.right_title1);
        LinearLayout line4 = (LinearLayout) getActivity().findViewById(R.id.line4);
        View div2 = (View) getActivity().findViewById(R.id.div2);
        TextView rightTitle2 = (TextView) getActivity().findViewById(R.id.right_title2);
        LinearLayout line6 = (LinearLayout) getActivity().findViewById(R.id.line6);
        View div3 = (View) getActivity().findViewById(R.id.div3);
        TextView rightTitle3 = (TextView) getActivity().findViewById(R.id.right_title3);
        LinearLayout line8 = (LinearLayout) getActivity().findViewById(R.id.line8);

        if (monthlyRights == null)
        {
            if ( rightTitle1 != null && line4 != null )
            {

                rightTitle1.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);

                rightTitle2.setVisibility(View.GONE);
                line6.setVisibility(View.GONE);


                rightTitle3.setVisibility(View.GONE);
                line8.setVisibility(View.GONE);

                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);

            }
            return;
        }

        if (monthlyRights.mRightList != null && monthlyRights.mRightList.size() >= 2)
        {
            rightTitle1.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            div2.setVisibility(View.VISIBLE);
            // 右侧权益1
            ImageView priIcon1 = (ImageView) getActivity().findViewById(R.id.pri_icon_1);
            priIcon1.setTag(monthlyRights.mRightList.get(0).icon);
            ImageLoader.loadImage(priIcon1);

            TextView priFirstTitleTxt = (TextView) getActivity().findViewById(R.id.pri_first_title_1);
            priFirstTitleTxt.setText(monthlyRights.mRightList.get(0).focus);

            TextView priSecondTitleTxt = (TextView) getActivity().findViewById(R.id.pri_second_title_1);
            priSecondTitleTxt.setText(monthlyRights.mRightList.get(0).title);

            // 右侧权益2
            ImageView priIcon2 = (ImageView) getActivity().findViewById(R.id.pri_icon_2);
            priIcon2.setTag(monthlyRights.mRightList.get(1).icon);
            ImageLoader.loadImage(priIcon2);

            TextView priFirstTitleTxt2 = (TextView) getActivity().findViewById(R.id.pri_first_title_2);
            priFirstTitleTxt2.setText(monthlyRights.mRightList.get(1).focus);

            TextView priSecondTitleTxt2 = (TextView) getActivity().findViewById(R.id.pri_second_title_2);
            priSecondTitleTxt2.setText(monthlyRights.mRightList.get(1).title);

            // 右侧权益3

            LinearLayout right3Linear1 = (LinearLayout) getActivity().findViewById(R.id.right3Linear);
            // With exactly two rights the third slot is INVISIBLE rather than GONE, so it keeps
            // its space in the row; entries past index 2 are ignored.
            if(monthlyRights.mRightList.size() == 2)
            {
                right3Linear1.setVisibility(View.INVISIBLE);
            }else{
                right3Linear1.setVisibility(View.VISIBLE);

                ImageView priIcon3 = (ImageView) getActivity().findViewById(R.id.pri_icon_3);
                priIcon3.setTag(monthlyRights.mRightList.get(2).icon);
                ImageLoader.loadImage(priIcon3);

                TextView priFirstTitleTxt3 = (TextView) getActivity().findViewById(R.id.pri_first_title_3);
                priFirstTitleTxt3.setText(monthlyRights.mRightList.get(2).focus);

                TextView priSecondTitleTxt3 = (TextView) getActivity().findViewById(R.id.pri_second_title_3);
                priSecondTitleTxt3.setText(monthlyRights.mRightList.get(2).title);
            }

        } else{
            rightTitle1.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            div2.setVisibility(View.GONE);
        }
        // --不同包月方式展示会员权益-

        if (monthlyRights.mWelfareList != null && monthlyRights.mWelfareList.size() >= 1)
        {
            // An empty block title hides only the header; the welfare row itself is still shown.
            if (!BaseCoreUtil.isEmpty(monthlyRights.mWelfareList.get(0).blockTitle))
            {
                rightTitle2.setText(monthlyRights.mWelfareList.get(0).blockTitle);
                rightTitle2.setVisibility(View.VISIBLE);
            } else
            {
                rightTitle2.setVisibility(View.GONE);
            }
            line6.setVisibility(View.VISIBLE);
            // 右侧权益4
            final ImageView welfareIcon = (ImageView) getActivity().findViewById(R.id.welfare_icon);

            ImageLoader.getBitmapRawData(getContext(), monthlyRights.mWelfareList.get(0).img, true, new AbstractImageLoader.SimpleImageListener()
            {
                @Override
                public void onSuccessResponse(Bitmap response, String url)
                {
                    if (response == null)
                    {
                        return;
                    }
                    // Rounded-corner mask: a round rectangle with a 6dp radius is drawn on a
                    // transparent ARGB_8888 bitmap of the image's size, then SRC_IN draws the
                    // image only where that rectangle left pixels, which trims the corners.
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);// 抗锯齿
                    Bitmap output = Bitmap.createBitmap(response.getWidth(),
                            response.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    RectF rectF = new RectF(0, 0, response.getWidth(), response.getHeight());
                    canvas.drawRoundRect(rectF, BaseCoreUtil.dip2px(getContext(), 6), BaseCoreUtil.dip2px(getContext(), 6), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(response, 0, 0, paint);
                    welfareIcon.setImageBitmap(output);
                }
            });
            TextView welfareTitleTxt = (TextView) getActivity().findViewById(R.id.welfare_title);
            welfareTitleTxt.setText(monthlyRights.mWelfareList.get(0).shortTitle);

            line6.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener reads the first welfare entry from the captured monthlyRights
                    // at click time and opens its url under a fixed title.
                    QYPayWebviewBean bean = new QYPayWebviewBean.Builder().setUrl(monthlyRights.mWelfareList.get(0).url).setTitle(getString(R.string.p_monthly_welfare_title)).build();
                    PayBaseInfoUtils.toWebview(getActivity(), bean);
                }
            });
        } else
        {
            rightTitle2.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        }
        // Fewer than three services hides the whole service block including div3; more than three
        // still shows only the first three.
        if (monthlyRights.mServiceList != null && monthlyRights.mServiceList.size() >= 3)
        {
            rightTitle3.setVisibility(View.VISIBLE);
            line8.setVisibility(View.VISIBLE);
            // 服务权益1
            ImageView serviceIcon1 = (ImageView) getActivity().findViewById(R.id.service_icon_1);
            serviceIcon1.setTag(monthlyRights.mServiceList.get(0).img);
            ImageLoader.loadImage(serviceIcon1);

            TextView serviceFirstTitleTxt = (TextView) getActivity().findViewById(R.id.service_first_title_1);
            serviceFirstTitleTxt.setText(monthlyRights.mServiceList.get(0).title);

            TextView serviceSecondTitleTxt = (TextView) getActivity().findViewById(R.id.service_second_title_1);
            serviceSecondTitleTxt.setText(monthlyRights.mServiceList.get(0).desc);

            // 服务权益2
            ImageView serviceIcon2 = (ImageView) getActivity().findViewById(R.id.service_icon_2);
            serviceIcon2.setTag(monthlyRights.mServiceList.get(1).img);
            ImageLoader.loadImage(serviceIcon2);

            TextView serviceFirstTitleTxt2 = (TextView) getActivity().findViewById(R.id.service_first_title_2);
            serviceFirstTitleTxt2.setText(monthlyRights.mServiceList.get(1).title);

            TextView serviceSecondTxt2 = (TextView) getActivity().findViewById(R.id.service_second_title_2);
            serviceSecondTxt2.setText(monthlyRights.mServiceList.get(1).desc);

            // 服务权益3
            ImageView serviceIcon3 = (ImageView) getActivity().findViewById(R.id.service_icon_3);
            serviceIcon3.setTag(monthlyRights.mServiceList.get(2).img);
            ImageLoader.loadImage(serviceIcon3);

            TextView serviceFirstTitleTxt3 = (TextView) getActivity().findViewById(R.id.service_first_title_3);
            serviceFirstTitleTxt3.setText(monthlyRights.mServiceList.get(2).title);
            TextView serviceSecondTxt3 = (TextView) getActivity().findViewById(R.id.service_second_title_3);
            serviceSecondTxt3.setText(monthlyRights.mServiceList.get(2).desc);
        }else{
            rightTitle3.setVisibility(View.GONE);
            line8.setVisibility(View.GONE);
            div3.setVisibility(View.GONE);
        }
    }

    /**
     * 断网/接口异常时,显示加载数据失败界面
     *
     */
    private void showReLoadView()
    {
        // The scroll content is hidden, and the retry on the error view only acts when the network
        // is available; otherwise the tap does nothing and the error stays.
        setViewVisible(R.id.sview, false);
        showLoadDataException(R.id.tk_empty_layout, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (BaseCoreUtil.isNetAvailable(getActivity()))
                {
                    mPresenter.getMonthlyStatus(mVipType);
                    hideLoadDataException();
                }
            }
        });
    }

    @Override
    public void setPresenter(IAutoRenewContract.IAutoRenewPresenter presenter)
    {
        // A null argument is replaced by a new AutoRenewPresenter bound to this view, so
        // mPresenter is non-null after any call.
        mPresenter = presenter == null ? new AutoRenewPresenter(this) : presenter;
    }

    /**
     * 包月信息接口调用成功，请用户界面---true (autoRenew.status == 1 true 是)
     */
    @Override
    public void updateView(MonthlyRights monthlyRights)
    {
        dismissLoading();
        // Only a response whose autoRenew code equals A00000 is accepted; a null response, a
        // missing autoRenew or any other code shows the reload view and keeps the previous
        // mMonthlyRights.
        if (monthlyRights == null || monthlyRights.autoRenew == null || !("A00000".equals(monthlyRights.autoRenew.code)))
        {
            setTopTitle(getString(R.string.p_monthly_page_title));
            showReLoadView();
            return;
        }
        mMonthlyRights = monthlyRights;
        setViewVisible(R.id.sview, true);
        // Status 1 fills the detail block and offers cancelling; any other status passes null to
        // showMonthlyDetail, which hides that block, and offers opening.
        if (monthlyRights.autoRenew.status == 1)
        {
            setTopTitle(getString(R.string.p_monthly_page_title));
            showUserInfo(true);
            showMonthlyDetail(monthlyRights.autoRenew, monthlyRights.mTimePrompt);
            AutoRenewPingbackHelper.setRpage(mVipType.equals("7") ? "tennis_guanliauto" : "IDcard");
            updateBottomAgreement(true, monthlyRights);

        } else
        {
            setTopTitle(getString(R.string.p_vip_autorenew_tips_default));
            showUserInfo(false);
            showMonthlyDetail(null, null);
            AutoRenewPingbackHelper.setRpage(mVipType.equals("7") ? "tennis_ktauto" : "IDcard_0");
            updateBottomAgreement(false, monthlyRights);
        }
        // The rights blocks are filled in both states, and the page-view pingback is sent last so
        // it carries the rpage chosen above.
        showMonthRights(monthlyRights);
        AutoRenewPingbackHelper.showPage();

    }

    /**
     * Lets the user pick one of two binding options. Each option's return URL comes from the list
     * by exact payType match and is kept in the view's tag; the listeners read the tag only when
     * clicked, so filling the tags after wiring them is still in time. With no matching entry the
     * tag stays null and null is passed on; with duplicates the last entry wins. The second
     * argument is 3 for zhiFuBaoTxt and 2 for weiXinTxt.
     */
    @Override
    public void showBindPaytypeDialog(List<MonthlyOpenResult.BindPayType> bindPayType)
    {
        View bindPayTypeView = View.inflate(getActivity(), R.layout.p_monthly_choose_bind_pay_type_dialog, null);
        if (bindPayTypeView == null)
        {
            return;
        }

        loadingDialog = PayDialog.newInstance(getActivity(), bindPayTypeView);
        loadingDialog.show();
        TextView mCloseButton = (TextView) bindPayTypeView
                .findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissLoading();
            }
        });

        final TextView zhiFuBaoTxt = (TextView) bindPayTypeView.findViewById(R.id.pay_type_zhifubao);
        zhiFuBaoTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissLoading();
                bindPayType((String) zhiFuBaoTxt.getTag(), 3);
                AutoRenewPingbackHelper.clickBindPayType(3);
            }
        });

        final TextView weiXinTxt = (TextView) bindPayTypeView.findViewById(R.id.pay_type_weixin);
        weiXinTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissLoading();
                bindPayType((String) weiXinTxt.getTag(), 2);
                AutoRenewPingbackHelper.clickBindPayType(2);
            }
        });

        if (bindPayType != null && bindPayType.size() > 0)
        {
            for (int i = 0; i < bindPayType.size(); i++)
            {
                if ("WECHATAPPV3DUT".equals(bindPayType.get(i).payType))
                {
                    weiXinTxt.setTag(bindPayType.get(i).returnUrl);
                } else if ("ALIDUTBIND".equals(bindPayType.get(i).payType))
                {
                    zhiFuBaoTxt.setTag(bindPayType.get(i).returnUrl);
                }
            }
        }

    }


    /*
         * 四级弹框--取消成功啦
         */
    @Override
    public void showCancelResult(final String code)
    {
        // Returns when the fragment is detached or its activity is finishing, since no dialog can
        // be shown then.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        View dialogView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_result, null);
        if (dialogView == null)
        {
            return;
        }
        loadingDialog = PayDialog.newInstance(getActivity(), dialogView);
        loadingDialog.show();
        // The result dialog ignores back and outside taps, so it closes only through its button,
        // which reloads status and reports the code.
        loadingDialog.setCancelable(false);
        TextView mCloseButton = (TextView) dialogView
                .findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                mPresenter.getMonthlyStatus(mVipType);
                AutoRenewPingbackHelper.clickCancelSuc(code);
            }
        });
    }

    /**
     * Instruction dialog used instead of a cancel request whenever a channel flag is set; it shows
     * the stored cancel and method texts, and its button only closes it.
     */
    private void showIosCancel()
    {

        View dialog_view =
                View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_three, null);
        if (dialog_view != null)
        {
            loadingDialog = PayDialog.newInstance(
                    getActivity(), dialog_view);
            loadingDialog.show();
            TextView content_txt1 = (TextView) dialog_view
                    .findViewById(R.id.apple_content_1);
            content_txt1.setText(TextUtils.isEmpty(iosOrGoogleCancelTips) ? "" : iosOrGoogleCancelTips);
            TextView content_txt2 = (TextView) dialog_view
                    .findViewById(R.id.apple_content_2);
            content_txt2.setText(!TextUtils.isEmpty(iosOrGoogleMethodTips) ? iosOrGoogleMethodTips : "");
            TextView to_btn = (TextView) dialog_view
                    .findViewById(R.id.to_close_btn);
            to_btn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Builds the first retention dialog by data.type: 3 shows one text, 13 shows six texts and
     * three images, 14 builds the carousel through setCancelContentDialogView. Any other type
     * leaves cancelView null and no dialog appears. The no button closes and reports, the ok
     * button closes and continues with cancelMonthlyStepTwo, and both drop mHandler.
     */
    @Override
    public void showCancelStepOne(final MonthlyCancelStepOneResult monthlyCancelStepOneResult)
    {
        View cancelView = null;
        // data and data.detail are read without null checks, so the step-one result has to carry
        // both.
        if(monthlyCancelStepOneResult.data.type == 3)
        {
            cancelView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_price, null);
            TextView contentText = (TextView) cancelView.findViewById(R.id.content);
            contentText.setText(monthlyCancelStepOneResult.data.detail.text1);
        }else if(monthlyCancelStepOneResult.data.type == 13){
            cancelView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_privilege, null);
            TextView title1 = (TextView) cancelView.findViewById(R.id.title1);
            TextView title2 = (TextView) cancelView.findViewById(R.id.title2);
            TextView title3 = (TextView) cancelView.findViewById(R.id.title3);
            TextView title4 = (TextView) cancelView.findViewById(R.id.title4);
            TextView title5 = (TextView) cancelView.findViewById(R.id.title5);
            TextView title6 = (TextView) cancelView.findViewById(R.id.title6);

            title1.setText(monthlyCancelStepOneResult.data.detail.text1);
            title2.setText(monthlyCancelStepOneResult.data.detail.text2);
            title3.setText(monthlyCancelStepOneResult.data.detail.text3);
            title4.setText(monthlyCancelStepOneResult.data.detail.text4);
            title5.setText(monthlyCancelStepOneResult.data.detail.text5);
            title6.setText(monthlyCancelStepOneResult.data.detail.text6);

            ImageView img1 = (ImageView) cancelView.findViewById(R.id.img1);
            ImageView img2 = (ImageView) cancelView.findViewById(R.id.img2);
            ImageView img3 = (ImageView) cancelView.findViewById(R.id.img3);

            img1.setTag(monthlyCancelStepOneResult.data.detail.imgUrl1);
            ImageLoader.loadImage(img1);
            img2.setTag(monthlyCancelStepOneResult.data.detail.imgUrl2);
            ImageLoader.loadImage(img2);
            img3.setTag(monthlyCancelStepOneResult.data.detail.imgUrl3);
            ImageLoader.loadImage(img3);

        }else if(monthlyCancelStepOneResult.data.type == 14){
            cancelView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content, null);
            setCancelContentDialogView(cancelView, monthlyCancelStepOneResult);
        }

        if (cancelView != null)
        {
            loadingDialog = PayDialog.newInstance(getActivity(), cancelView);
            loadingDialog.show();
            TextView mNoButton = (TextView) cancelView
                    .findViewById(R.id.no_button);
            mNoButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dismissLoading();
                    AutoRenewPingbackHelper.clickCloseDialog(monthlyCancelStepOneResult.data.code);
                    // Clearing the field stops the carousel: ContentHandler reschedules message 1
                    // only through this field, and onStop and the pager listener send nothing
                    // while it is null.
                    if (mHandler != null)
                    {
                        mHandler = null;
                    }
                }
            });
            TextView mOkButton = (TextView) cancelView
                    .findViewById(R.id.ok_button);
            mOkButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dismissLoading();
                    cancelMonthlyStepTwo();
                    AutoRenewPingbackHelper.clickGoOnCancel(monthlyCancelStepOneResult.data.code);
                    if (mHandler != null)
                    {
                        mHandler = null;
                    }
                }
            });
        }
    }


    /*
    *四级弹框-- 胖的弹框
    * 弹出可取消提示框
    */
    @Override
    public void showCancelStepTwo(final MonthlyCancelStepOneResult monthlyCancelStepOneResult)
    {
        // Second retention dialog: text1 is the headline, and two optional blocks each need all
        // four of their texts, text2 to text5 and text6 to text9. Closing asks the presenter for
        // privilege info, and confirming calls cancelMonthlyStepThree with this step's code.
        View dialogView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_got_privilege, null);
        if (dialogView == null)
        {
            return;
        }
        TextView contentTxt = (TextView) dialogView.findViewById(R.id.content_title);
        contentTxt.setText(monthlyCancelStepOneResult.data.detail.text1);

        RelativeLayout content1 = (RelativeLayout) dialogView.findViewById(R.id.content1);
        // One empty text hides the whole block; for example text2 to text4 set with text5 empty
        // hides content1.
        if (TextUtils.isEmpty(monthlyCancelStepOneResult.data.detail.text2)
                || TextUtils.isEmpty(monthlyCancelStepOneResult.data.detail.text3)
                || TextUtils.isEmpty(monthlyCancelStepOneResult.data.detail.text4)
                || TextUtils.isEmpty(monthlyCancelStepOneResult.data.detail.text5))
        {
            content1.setVisibility(View.GONE);
        } else
        {
            content1.setVisibility(View.VISIBLE);
            TextView title1 = (TextView) dialogView.findViewById(R.id.title1);
            TextView title2 = (TextView) dialogView.findViewById(R.id.title2);
            TextView title3 = (TextView) dialogView.findViewById(R.id.title3);
            TextView title4 = (TextView) dialogView.findViewById(R.id.title4);

            title1.setText(monthlyCancelStepOneResult.data.detail.text2);
            title2.setText(monthlyCancelStepOneResult.data.detail.text3);
            title3.setText(monthlyCancelStepOneResult.data.detail.text4);
            title4.setText(monthlyCancelStepOneResult.data.detail.text5);
        }

        RelativeLayout content2 = (RelativeLayout) dialogView.findViewById(R.id.content2);

        if (TextUtils.isEmpty(monthlyCancelStepOneResult.data.detail.text6)
                || TextUtils.isEmpty(monthlyCancelStepOneResult.data.detail.text7)
                || TextUtils.isEmpty(monthlyCancelStepOneResult.data.detail.text8)
                || TextUtils.isEmpty(monthlyCancelStepOneResult.data.detail.text9))
        {
            content2.setVisibility(View.GONE);
        } else
        {
            content2.setVisibility(View.VISIBLE);
            TextView title5 = (TextView) dialogView.findViewById(R.id.title5);
            TextView title6 = (TextView) dialogView.findViewById(R.id.title6);
            TextView title7 = (TextView) dialogView.findViewById(R.id.title7);
            TextView title8 = (TextView) dialogView.findViewById(R.id.title8);

            title5.setText(monthlyCancelStepOneResult.data.detail.text6);
            title6.setText(monthlyCancelStepOneResult.data.detail.text7);
            title7.setText(monthlyCancelStepOneResult.data.detail.text8);
            title8.setText(monthlyCancelStepOneResult.data.detail.text9);
        }

        loadingDialog = PayDialog.newInstance(getActivity(), dialogView);
        loadingDialog.show();
        TextView mCloseButton = (TextView) dialogView
                .findViewById(R.id.no_button);
        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissLoading();
                // Declining reloads privilege info, not the monthly status.
                mPresenter.getPrivilegeInfo(mVipType);
                AutoRenewPingbackHelper.clickCloseDialog(monthlyCancelStepOneResult.data.code);
            }
        });

        TextView mOkButton = (TextView) dialogView
                .findViewById(R.id.ok_button);

        mOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissLoading();
                cancelMonthlyStepThree(monthlyCancelStepOneResult.data.code);
                AutoRenewPingbackHelper.clickGoOnCancel(monthlyCancelStepOneResult.data.code);
            }
        });
    }

    /**
     * 添加取消包月---简易版弹框
     */
    private void showCancelMonthlyStepOneSimple()
    {

        // Simple confirmation used for type 7: confirming skips step two and calls
        // cancelMonthlyStepThree with an empty code.
        View dialog_view =
                View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_simple, null);
        if (dialog_view != null) {
            loadingDialog = PayDialog.newInstance(getActivity(), dialog_view);
            loadingDialog.show();
            TextView mCloseButton = (TextView) dialog_view
                    .findViewById(R.id.no_button);
            mCloseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissLoading();
                    AutoRenewPingbackHelper.clickCloseDialog();
                }
            });
            TextView mOkButton = (TextView) dialog_view
                    .findViewById(R.id.ok_button);
            mOkButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissLoading();
                    cancelMonthlyStepThree("");
                    AutoRenewPingbackHelper.clickGoOnCancel();
                }
            });

        }
        return;
    }


    /**
     * Type-13 cancel dialog built entirely from mMonthlyRights.mFunCancelDialog. Empty title texts
     * leave the layout's default text, and an empty notice text hides that notice row. Confirming
     * calls cancelMonthlyStepThree with an empty code, where type 13 sends the whole
     * mMonthlyRights.
     */
    private void showCancelFunMonthlyDialog()
    {
        final FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        View dialogView = View.inflate(activity, R.layout.p_monthly_cancel_fun_dialog, null);
        // Without a stored mFunCancelDialog, for example before any successful load, the cancel
        // button does nothing.
        boolean enable = (dialogView != null) && (mMonthlyRights != null) && (mMonthlyRights.mFunCancelDialog !=null);
        if(!enable){
            return;
        }
        ImageView img1 = (ImageView) dialogView.findViewById(R.id.img1);
        img1.setTag(mMonthlyRights.mFunCancelDialog.defImgTv);
        ImageLoader.loadImage(img1);

        ImageView img2= (ImageView) dialogView.findViewById(R.id.img2);
        img2.setTag(mMonthlyRights.mFunCancelDialog.devImg);
        ImageLoader.loadImage(img2);

        TextView title1= (TextView) dialogView.findViewById(R.id.title1);
        if(!TextUtils.isEmpty(mMonthlyRights.mFunCancelDialog.text1)){
            title1.setText(mMonthlyRights.mFunCancelDialog.text1);
        }

        TextView title2= (TextView) dialogView.findViewById(R.id.title2);
        if(!TextUtils.isEmpty(mMonthlyRights.mFunCancelDialog.text2)){
            title2.setText(mMonthlyRights.mFunCancelDialog.text2);
        }

        LinearLayout notice1 = (LinearLayout)dialogView.findViewById(R.id.notice1);
        TextView content1= (TextView) notice1.findViewById(R.id.content);
        if(!TextUtils.isEmpty(mMonthlyRights.mFunCancelDialog.text3)){
            content1.setText(mMonthlyRights.mFunCancelDialog.text3);
        }else {
            notice1.setVisibility(View.GONE);
        }

        LinearLayout notice2 = (LinearLayout)dialogView.findViewById(R.id.notice2);
        TextView content2= (TextView) notice2.findViewById(R.id.content);
        if(!TextUtils.isEmpty(mMonthlyRights.mFunCancelDialog.text4)){
            content2.setText(mMonthlyRights.mFunCancelDialog.text4);
        }else{
            notice2.setVisibility(View.GONE);
        }


        // The listeners read loadingDialog at click time; it is assigned this dialog below before
        // show, so it holds this dialog by the time a button can be pressed.
        TextView ok = (TextView) dialogView.findViewById(R.id.ok_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                cancelMonthlyStepThree("");
            }
        });

        TextView no = (TextView) dialogView.findViewById(R.id.no_button);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        loadingDialog = PayDialog.newInstance(getActivity(), dialogView);
        loadingDialog.show();
    }



    @Override
    public void cancelMonthlyStepTwo()
    {
        // Either channel flag routes to the instruction dialog instead of a request; otherwise the
        // presenter sends the step-two request for the current type.
        if(isGooglePayType || isIosPaytype)
        {
            showIosCancel();
        } else
        {
            mPresenter.cancelMonthlyStepTwoRequest(mVipType);
        }
    }

    @Override
    public void cancelMonthlyStepThree(String code)
    {
        // The same flag check runs first; then type 13 sends the stored MonthlyRights, and other
        // types send the type with the code from step two, or an empty code from the simple
        // dialog.
        if(isGooglePayType || isIosPaytype)
        {
            showIosCancel();
        } else if("13".equals(mVipType)){
            mPresenter.cancelMonthlyStepThreeRequest(mMonthlyRights);
        }else {
            mPresenter.cancelMonthlyStepThreeRequest(mVipType, code);
        }
    }

    /**
     * With isGooglePayType the price gets a dollar-sign prefix, so "12" becomes "$12"; otherwise
     * the p_rmb_yuan string is appended after the number. The price is used as given, and a null
     * price is appended as the text null.
     */
    private String getPriceStr(String price)
    {
        StringBuilder priceAsString = new StringBuilder();
        if (isGooglePayType)
        {
            priceAsString.append("$").append(price);
        } else
        {
            priceAsString.append(price).append(getString(R.string.p_rmb_yuan));
        }
        return priceAsString.toString();
    }


    /**
     * Endless pager over a fixed list: getCount reports Integer.MAX_VALUE and instantiateItem maps
     * every position onto the list by modulo. Views are not added to the container here; each is
     * posted as message 5 so ContentHandler detaches it from any old parent and adds it to the
     * pager. destroyItem does nothing, so the same three views are reused for every position.
     */
    private class ContentPagerAdapter extends PagerAdapter
    {
        private List<View> mViewList = new ArrayList<>();

        /**
         * The given list replaces the default empty one; a null list makes instantiateItem return
         * null for every position.
         */
        public ContentPagerAdapter(List<View> viewList)
        {
            mViewList = viewList;
        }

        @Override
        public int getCount()
        {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {

            // With fewer than two views no page is produced. Position 4 over three views gives 4 %
            // 3 = 1, the second view.
            if (mViewList != null && mViewList.size() > 1)
            {
                position %= mViewList.size();
                // A negative remainder is shifted into range; -1 over three views becomes 2.
                if (position < 0)
                {
                    position = mViewList.size() + position;
                }
                if (position < mViewList.size())
                {
                    View view = mViewList.get(position);
                    if (mHandler != null)
                    {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = view;
                        mHandler.sendMessage(msg);
                    }
                    return view;
                }
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the field is null, later pager callbacks and onStop send nothing and a running tick
        // does not reschedule itself.
        if (mHandler != null)
        {
            mHandler = null;
        }
    }

    /**
     * Builds the type-14 carousel: text4 is the heading, three unit pages carry images, and text1
     * to text3 become the shared title as pages change. A new ContentHandler is created on each
     * call and stored in mHandler, and the first auto-advance is posted 3000 ms later. Each page
     * closes the dialog and opens playback with its own config pair: config1 and config2, config3
     * and config4, config5 and config6.
     */
    private void setCancelContentDialogView(View contentView, final MonthlyCancelStepOneResult monthlyCancelStepOneResult)
    {
        TextView titleView = (TextView) contentView.findViewById(R.id.content_title);
        titleView.setText(monthlyCancelStepOneResult.data.detail.text4);

        dialog_video_title = (TextView) contentView.findViewById(R.id.title);
        mHandler = new ContentHandler(this);
        dialog_video_pager = (ViewPager) contentView.findViewById(R.id.content_pager);
        dialog_video_dot1 = (View) contentView.findViewById(R.id.dot1);
        dialog_video_dot2 = (View) contentView.findViewById(R.id.dot2);
        dialog_video_dot3 = (View) contentView.findViewById(R.id.dot3);
        View view1 =
                View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
        View view2 =
                View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
        View view3 =
                View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                PayAutoRenewInfoUtils.toPlay(getContext(), monthlyCancelStepOneResult.data.detail.config1, monthlyCancelStepOneResult.data.detail.config2);
            }
        });

        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                PayAutoRenewInfoUtils.toPlay(getContext(), monthlyCancelStepOneResult.data.detail.config3, monthlyCancelStepOneResult.data.detail.config4);
            }
        });

        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                PayAutoRenewInfoUtils.toPlay(getContext(), monthlyCancelStepOneResult.data.detail.config5, monthlyCancelStepOneResult.data.detail.config6);
            }
        });

        final ImageView img1 = (ImageView) view1.findViewById(R.id.img);

        // Each page image gets the same round-rectangle mask as the welfare icon, here with a 4dp
        // radius; a null bitmap leaves the image unset.
        ImageLoader.getBitmapRawData(getContext(), monthlyCancelStepOneResult.data.detail.imgUrl1, true, new AbstractImageLoader.SimpleImageListener()
        {
            @Override
            public void onSuccessResponse(Bitmap response, String url)
            {
                if (response == null)
                    return;
                Paint paint = new Paint();
                paint.setAntiAlias(true);// 抗锯齿
                Bitmap output = Bitmap.createBitmap(response.getWidth(),
                        response.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                RectF rectF = new RectF(0, 0, response.getWidth(), response.getHeight());
                canvas.drawRoundRect(rectF, BaseCoreUtil.dip2px(getContext(), 4), BaseCoreUtil.dip2px(getContext(), 4), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(response, 0, 0, paint);
                img1.setImageBitmap(output);
            }
        });

        final ImageView img2 = (ImageView) view2.findViewById(R.id.img);

        ImageLoader.getBitmapRawData(getContext(), monthlyCancelStepOneResult.data.detail.imgUrl2, true, new AbstractImageLoader.SimpleImageListener()
        {
            @Override
            public void onSuccessResponse(Bitmap response, String url)
            {
                if (response == null)
                    return;
                Paint paint = new Paint();
                paint.setAntiAlias(true);// 抗锯齿
                Bitmap output = Bitmap.createBitmap(response.getWidth(),
                        response.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                RectF rectF = new RectF(0, 0, response.getWidth(), response.getHeight());
                canvas.drawRoundRect(rectF, BaseCoreUtil.dip2px(getContext(), 4), BaseCoreUtil.dip2px(getContext(), 4), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(response, 0, 0, paint);
                img2.setImageBitmap(output);
            }
        });

        final ImageView img3 = (ImageView) view3.findViewById(R.id.img);

        ImageLoader.getBitmapRawData(getContext(), monthlyCancelStepOneResult.data.detail.imgUrl3, true, new AbstractImageLoader.SimpleImageListener()
        {
            @Override
            public void onSuccessResponse(Bitmap response, String url)
            {
                if (response == null)
                    return;
                Paint paint = new Paint();
                paint.setAntiAlias(true);// 抗锯齿
                Bitmap output = Bitmap.createBitmap(response.getWidth(),
                        response.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                RectF rectF = new RectF(0, 0, response.getWidth(), response.getHeight());
                canvas.drawRoundRect(rectF, BaseCoreUtil.dip2px(getContext(), 4), BaseCoreUtil.dip2px(getContext(), 4), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(response, 0, 0, paint);
                img3.setImageBitmap(output);
            }
        });

        List<View> pagerItemList = new ArrayList<>();
        pagerItemList.add(view1);
        pagerItemList.add(view2);
        pagerItemList.add(view3);

        dialog_video_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Selection goes to the handler as message 4 with the raw position in arg1, so its
                // counter follows manual swipes, and the text for the wrapped index in obj.
                // Position 5 over three pages gives index 2, so text3 becomes the title.
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = position;
                int index = position;
                index = index % pagerItemList.size();
                if (index < 0)
                {
                    index = pagerItemList.size() + index;
                }
                String text = "";
                if (index == 0)
                {
                    text = monthlyCancelStepOneResult.data.detail.text1;
                } else if (index == 1)
                {
                    text = monthlyCancelStepOneResult.data.detail.text2;
                } else if (index == 2)
                {
                    text = monthlyCancelStepOneResult.data.detail.text3;
                }
                // An empty text leaves obj null, and the handler then keeps the previous title.
                if (!TextUtils.isEmpty(text))
                {
                    msg.obj = text;
                }
                if (mHandler != null)
                {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                Message msg = new Message();
                // Dragging sends 2, which only cancels the pending tick; settling sends 3, which
                // cancels and restarts the 3000 ms timer, so the carousel waits a full interval
                // after a manual swipe.
                switch (state)
                {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        msg.what = 2;
                        if (mHandler != null)
                        {
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        msg.what = 3;
                        if (mHandler != null)
                        {
                            mHandler.sendMessage(msg);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(pagerItemList);
        dialog_video_pager.setAdapter(pagerAdapter);
        // The pager starts at 0 and ContentHandler.currentItem also starts at 0, so the first tick
        // moves to position 1.
        dialog_video_pager.setCurrentItem(0);
        Message msg = new Message();
        msg.what = 1;
        // The first tick goes through the handler created above; later ticks are rescheduled by
        // ContentHandler itself.
        mHandler.sendMessageDelayed(msg, 3000);
        dialog_video_title.setText(monthlyCancelStepOneResult.data.detail.text1);

    }

    /**
     * Highlights one of three fixed dots: the position is wrapped into 0 to length-1, and the
     * matching dot becomes 10dp wide with the focus drawable while the others become 5dp wide with
     * the normal drawable. Position 7 with length 3 gives 1, so dot2 is focused. Returns without
     * change when the carousel dialog has not been built.
     */
    private void setDotView(int position, int length)
    {
        if (dialog_video_dot1 == null || dialog_video_dot2 == null || dialog_video_dot3 == null)
            return;
        int dotPosition = position % length;
        if (dotPosition < 0)
        {
            dotPosition = length + dotPosition;
        }
        int normalDrawable = R.drawable.p_draw_5dp_cccccc;
        int focusDrawable = R.drawable.p_draw_5dp_dab176;
        RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) dialog_video_dot1.getLayoutParams();
        if (dotPosition == 0)
        {
            tParams.width = BaseCoreUtil.dip2px(getContext(), 10);
            dialog_video_dot1.setLayoutParams(tParams);
            dialog_video_dot1.setBackgroundResource(focusDrawable);
        } else
        {
            tParams.width = BaseCoreUtil.dip2px(getContext(), 5);
            dialog_video_dot1.setLayoutParams(tParams);
            dialog_video_dot1.setBackgroundResource(normalDrawable);
        }

        RelativeLayout.LayoutParams tParams2 = (RelativeLayout.LayoutParams) dialog_video_dot2.getLayoutParams();
        if (dotPosition == 1)
        {
            tParams2.width = BaseCoreUtil.dip2px(getContext(), 10);
            dialog_video_dot2.setLayoutParams(tParams2);
            dialog_video_dot2.setBackgroundResource(focusDrawable);
        } else
        {
            tParams2.width = BaseCoreUtil.dip2px(getContext(), 5);
            dialog_video_dot2.setLayoutParams(tParams2);
            dialog_video_dot2.setBackgroundResource(normalDrawable);
        }

        RelativeLayout.LayoutParams tParams3 = (RelativeLayout.LayoutParams) dialog_video_dot3.getLayoutParams();
        if (dotPosition == 2)
        {
            tParams3.width = BaseCoreUtil.dip2px(getContext(), 10);
            dialog_video_dot3.setLayoutParams(tParams3);
            dialog_video_dot3.setBackgroundResource(focusDrawable);
        } else
        {
            tParams3.width = BaseCoreUtil.dip2px(getContext(), 5);
            dialog_video_dot3.setLayoutParams(tParams3);
            dialog_video_dot3.setBackgroundResource(normalDrawable);
        }

    }

    /**
     * Runs the carousel for the fragment it refers to. Every message first removes any pending
     * message 1, so each event cancels the running auto-advance unless its case schedules a new
     * one. Message 1 advances currentItem and reschedules itself, 2 only cancels, 3 restarts the
     * 3000 ms timer, 4 copies the selected position and updates title and dots, and 5 attaches a
     * page view to the pager.
     */
    protected static class ContentHandler extends PayBaseHandler<MonthlyManagerFragment>
    {
        /**
         * Page counter shared by ticks and selections: each tick increments it and each selection
         * overwrites it, so automatic paging continues from wherever the user swiped to.
         */
        private int currentItem;

        private ContentHandler(MonthlyManagerFragment root)
        {
            super(root);
        }

        @Override
        public void handleMessage(Message msg)
        {
            MonthlyManagerFragment phoneVipNormalFragment = getRef();
            // Messages are dropped once the fragment is gone, detached or its activity is
            // finishing, so a delayed tick does not touch the views of a closed screen.
            if (phoneVipNormalFragment == null || !phoneVipNormalFragment.isAdded())
                return;
            try
            {
                if (phoneVipNormalFragment.getActivity() == null || phoneVipNormalFragment.getActivity().isFinishing())
                    return;
                // This removal gives message 2 its cancelling effect and keeps message 3 from
                // leaving two ticks queued.
                if (phoneVipNormalFragment.mHandler != null &&
                        phoneVipNormalFragment.mHandler.hasMessages(1))
                {
                    phoneVipNormalFragment.mHandler.removeMessages(1);
                }
                switch (msg.what)
                {
                    case 1:
                        // The counter grows without wrapping, which the pager accepts because the
                        // adapter's count is Integer.MAX_VALUE and each position is wrapped by
                        // modulo.
                        currentItem++;
                        if (phoneVipNormalFragment.dialog_video_pager != null)
                        {
                            phoneVipNormalFragment.dialog_video_pager.setCurrentItem(currentItem);
                        }
                        if (phoneVipNormalFragment.mHandler != null)
                        {
                            phoneVipNormalFragment.mHandler.sendEmptyMessageDelayed(1, 3000);
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        if (phoneVipNormalFragment.mHandler != null)
                        {
                            phoneVipNormalFragment.mHandler.sendEmptyMessageDelayed(1, 3000);
                        }
                        break;
                    case 4:
                        // setDotView gets length 3 to match the three pages built in
                        // setCancelContentDialogView.
                        currentItem = msg.arg1;
                        if (phoneVipNormalFragment.dialog_video_title != null && msg.obj
                                instanceof String)
                        {
                            phoneVipNormalFragment.dialog_video_title.setText(String.valueOf(msg.obj));
                        }
                        phoneVipNormalFragment.setDotView(currentItem, 3);
                        break;
                    case 5:
                        if (phoneVipNormalFragment.dialog_video_pager != null && msg.obj
                                instanceof View)
                        {
                            View itemView = (View) msg.obj;
                            // A view can have only one parent, so it is removed from its previous
                            // container before addView; adding a view that still has a parent
                            // throws.
                            ViewParent parent = itemView.getParent();
                            if (parent != null)
                            {
                                ((ViewGroup) parent).removeView(itemView);
                            }
                            phoneVipNormalFragment.dialog_video_pager.addView(itemView);
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e)
            {
                // Any exception raised while handling is logged through DbLog and not rethrown.
                DbLog.e(e);
            }
        }
    }


}
