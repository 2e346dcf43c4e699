/*
 * Drives a membership purchase page: it reads entry parameters from the launch URI, asks the
 * presenter for page data, renders products, an auto-renew switch, coupon, pay types, a price card
 * and side panels, then routes the chosen pay type to a sub-page or to PayCenter. The presenter
 * calls back updateView, updatePayTypesView, showMoreVip, showReLoadView and showDataError. Those
 * renderers read shared selection state kept here: cachedAutoRenew, remembered product indexes and
 * pay types per auto-renew state, and pre-login caches. Each fetch through getData first clears
 * the remembered selections, and showViewForRunning must run its steps in order because later
 * views read values set by earlier ones.
 */
package com.iqiyi.pay.vip.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.timer.TimerTaskManager;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.SharedPreferencesUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.IabExtraView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.PayTypesView;
import com.iqiyi.pay.vip.adapter.VipPayTypeAdapter;
import com.iqiyi.pay.vip.contracts.IVipPayContract;
import com.iqiyi.pay.vip.models.CouponInfo;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.models.MoreVipData;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;
import com.iqiyi.pay.vip.models.RetainData;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.iqiyi.pay.vip.presenters.VipPayPresenter;
import com.iqiyi.pay.vip.request.params.VipPayDataParams;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import com.iqiyi.pay.vip.views.MoreVipAdapter;
import com.iqiyi.pay.vip.views.VipAgreeView;
import com.iqiyi.pay.vip.views.VipAutoRenewView;
import com.iqiyi.pay.vip.views.VipCommodityView;
import com.iqiyi.pay.vip.views.VipCouponView;
import com.iqiyi.pay.vip.views.VipPriceCard;
import com.iqiyi.pay.vip.views.VipPriviledgeAdapter;
import com.iqiyi.pay.vip.views.VipPrivilegeView;
import com.iqiyi.pay.vip.views.VipProductAdapter;
import com.iqiyi.pay.vip.views.VipProductTitleView;
import com.iqiyi.pay.vip.views.VipTipLabelView;
import com.iqiyi.pay.vip.views.VipTitleBar;
import com.iqiyi.pay.vip.views.VipUserView;
import com.iqiyi.pay.vip.views.VipYouthView;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * Implements IPayView so PayCenter can report back, and IVipPayView so the presenter can push data
 * and errors to the page.
 */
public class VipPayFragment extends VipBaseFragment implements IPayView, IVipPayContract.IVipPayView {

    /**
     * Container for the list of all membership types; getMoreVip shows it and hideMoreVip hides
     * it, and both do nothing until initTitleView has looked it up.
     */
    private RelativeLayout moreVipPannel;
    /**
     * Set by setSupportOversea in onCreate. When true, the pay-type title toggles curAreaType, the
     * product price may switch display, and pay types "326" and "327" are filtered when
     * PayBaseInfoUtils.isGoogleChannel() is false.
     */
    private boolean supportOversea = false;
    /**
     * Either "cn" or "oversea"; only setSupportOversea and the pay-type title click change it, and
     * it goes into every request and pingback.
     */
    private String curAreaType = "cn";
    private RecyclerView productView;
    /**
     * Product id sent with requests; chosen in onCreate from the launch type, swapped by the area
     * toggle and by the all-types list, and replaced from page data in showViewForRunning.
     */
    protected String pid = "";
    protected String servicecode = "";
    protected String un = "";
    /**
     * Membership type code; "7" triggers the sports-preference check in clickSubmit, and showTitle
     * replaces it with the page data's value.
     */
    protected String mVipType = "1";

    public String test = "";
    /**
     * Coupon code from the launch URI's expCard parameter, reused by the default fetches; area or
     * type switches reset it to empty.
     */
    public String couponcode = "";

    /**
     * Set through setPresenter; every render reads products, current product, pay type and coupon
     * from it.
     */
    private IVipPayContract.IVipPayPresenter mPresenter;
    /**
     * Auto-renew state ("1" or "3") saved when a logged-out user taps submit, so showAutoRenewView
     * can restore it after login; emptied once used, or on a resume while still logged out.
     */
    private String cacheARBeforPay;
    /**
     * Current auto-renew state shown by the switch; the switch flips it between "1" and "3".
     * Product-index memory keys on "3" versus anything else, while pay-type memory keys on "1"
     * versus anything else.
     */
    private String cachedAutoRenew;

    //views
    private VipUserView userView;
    private VipCouponView couponView;
    private VipYouthView mYouthView;
    private VipProductAdapter productAdapter;
    private VipProductTitleView mProductTitleView;
    private VipPayTypeAdapter mVipPayTypeAdapter;
    private PayTypesView mPayTypesView;
    private VipAutoRenewView autoRenewView;
    private VipPriceCard priceCard;
    private VipCommodityView upCommodityView;
    private VipCommodityView downCommodityView;
    private VipAgreeView agreeView;
    private VipTitleBar titleBar;
    private RecyclerView moreView;
    private MoreVipAdapter moreVipAdapter;
    private VipPrivilegeView privilegeView;
    /**
     * Looked up lazily on the first non-empty banner list and reused afterwards.
     */
    private VipTipLabelView tip_banner; //顶部活动banner

    //打开所有方案页面标志
    private boolean isAllVipListVisible = false;

    //load data after timer
    public boolean isTimerOn = false;
    /**
     * Set before a refetch started by an activity result or an account change, so the onResume
     * that follows skips its own fetch; onResume resets it at its end.
     */
    private boolean fromOnResult = false;

    /**
     * Index of the selected product card; -1 before showProducts and after clearUserRecord.
     * refreshProductsPrice rebinds only this item.
     */
    private int curProductIndex = -1;

    /**
     * 从结果页返回的金额
     */
    private String mResultAmount = null;

    private boolean hasUseRecord = true;//第一次请求数据时，不使用改变之前的状态

    /**
     * Product index remembered while cachedAutoRenew is "3"; showProducts restores it when the
     * switch returns to that state.
     */
    private int preProductIndex = -1;

    /**
     * Pay type remembered while cachedAutoRenew is anything but "1".
     */
    private String prePayType = "";

    /**
     * Product index remembered while cachedAutoRenew is anything but "3".
     */
    private int preAutoProductIndex = -1;

    /**
     * Pay type remembered while cachedAutoRenew is "1".
     */
    private String preAutoPayType = "";

    /**
     * Product index saved with cacheARBeforPay before login; showProducts uses it only when it
     * lies inside the current list, then resets it to -1.
     */
    private int cacheProIndexBeforPay = -1;

    /**
     * UID seen at the last onCreate or onResume, empty when logged out; a different logged-in UID
     * on resume means the account changed and a reload is needed.
     */
    private String lastUid = "";

    /**
     * Builds request params from the entry fields. With useCurrent the auto-renew flag and amount
     * come from the presenter's current selection; otherwise the URI-supplied mAmount and
     * mPayAutoRenew are sent only as a pair. For example, mAmount "12" with an empty mPayAutoRenew
     * sends both as empty.
     */
    private VipPayDataParams buildPayDataParams(String userCoupon, boolean useCurrent, String couponcode) {
        VipPayDataParams payDataParams = new VipPayDataParams();
        payDataParams.pid = pid;
        payDataParams.serviceCode = servicecode;
        payDataParams.aid = aid;
        payDataParams.fc = fc;
        payDataParams.fr = fr;
        payDataParams.fv = fv;
        payDataParams.test = test;
        payDataParams.vipType = mVipType;
        payDataParams.couponCode = couponcode;
        // 题换了优惠券或者取消使用了优惠券，为保证数据正确性，把缓存的金额与续费状态置空走API接口拿数据
        if (!BaseCoreUtil.isEmpty(couponcode)) {
            mAmount = "";
            mPayAutoRenew = "";

        }

        // Callers pass "yes", or "no" when the coupon page reported that no coupon should be used.
        payDataParams.useCoupon = userCoupon;
        // 如果用户连续包月状态修改取消优惠券，应该根据当前显示的走不同的状态
        if (useCurrent) {
            if (mPresenter != null && mPresenter.getCurrentProduct() != null) {
                payDataParams.payAutoRenew = mPresenter.getCurrentProduct().payAutoRenew;
            }
            if (mPresenter != null && !BaseCoreUtil.isEmpty(mPresenter.getAmount())) {
                // When the presenter's amount is empty the amount field is left unset.
                payDataParams.amount = mPresenter.getAmount();
            }
        } else {
            payDataParams.payAutoRenew = (!BaseCoreUtil.isEmpty(mAmount) && !BaseCoreUtil.isEmpty(mPayAutoRenew)) ? mPayAutoRenew : "";
            payDataParams.amount = (!BaseCoreUtil.isEmpty(mAmount) && !BaseCoreUtil.isEmpty(mPayAutoRenew)) ? mAmount : "";
        }
        // In Tw mode an amount returned from the result page overrides both branches above, and
        // the auto-renew flag is sent empty.
        if (ZalriVelInfoUtils.isTwMode() && !BaseCoreUtil.isEmpty(mResultAmount)) {
            payDataParams.amount = mResultAmount;
            payDataParams.payAutoRenew = "";
        }
        payDataParams.curAreaType = curAreaType;
        return payDataParams;
    }

    /**
     * Forgets remembered indexes, pay types and the auto-renew state. It runs at the start of
     * every getData, so after a fetch initCachedAutoRenew takes the page default again. The
     * pre-login caches are not touched here, so a state restored after login survives the fetch.
     */
    private void clearUserRecord() {
        preProductIndex = -1;
        preAutoProductIndex = -1;
        prePayType = "";
        preAutoPayType = "";
        cachedAutoRenew = "";
        curProductIndex = -1;
    }

    /**
     * Shared listener for the agreement panel; both clicks open the link in a web view, and only
     * the common-question click also sends a pingback.
     */
    private VipAgreeView.OnClickListener agreeCallback = new VipAgreeView.OnClickListener() {
        @Override
        public void onClick(String title, String url) {
            toWebView(title, url);
        }

        @Override
        public void onQuesClick(String title, String url) {
            toWebView(title, url);
            VipPingbackHelper.clickCommonQuestion(pid, mVipType, curAreaType);

        }
    };

    /**
     * Validates in a fixed order before paying: sports preference for type "7", network, login,
     * suspension, payable fee, phone binding in Tw mode, then a chosen pay type. The first failed
     * check shows its message and stops. Nothing happens when the presenter has no current
     * product.
     */
    private void clickSubmit() {
        // For type "7", a stored vip_sports value of "1" blocks purchase; the default "0" lets it
        // through.
        if (mVipType.equals("7") && "1".equals(SharedPreferencesUtil.get(getActivity(), "vip_sports", "0", false))) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_no_tennis));
            return;
        }

        if (!BaseCoreUtil.isNetAvailable(getActivity())) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_loading_data_not_network));
            return;
        }

        if (!UserInfoTools.getUserIsLogin()) {
            // Only a known auto-renew state is carried across login, together with the selected
            // index, so showAutoRenewView and showProducts can restore the selection once data
            // reloads.
            if (cachedAutoRenew.equals("1") || cachedAutoRenew.equals("3")) {
                cacheARBeforPay = cachedAutoRenew;
                cacheProIndexBeforPay = curProductIndex;
            }
            // After login, onResume sees the new UID and calls returnFromPage(1060), which reloads
            // the page.
            UserLoginTools.loginHalf(getActivity());
            PayToast.showCustomToast(getActivity(), getString(R.string.p_login_toast));
            VipPingbackHelper.clickLogin(pid, "passport_pay_un", fc, fr, mVipType, curAreaType);
            return;
        } else {
            if (UserInfoTools.isVipSuspended()) {
                ZalriVelInfoUtils.toSuspendActivity();
                return;
            }
        }

        VipPingbackHelper.clickLogin(pid, "passport_pay", fc, fr, mVipType, curAreaType);
        //不能为0
        if (mPresenter != null && mPresenter.getCurrentProduct() != null) {
            // In Tw mode any fee of zero or less is refused. Elsewhere it is refused only when the
            // list price is positive, so a product with price 0 and fee 0 can still be submitted.
            if (ZalriVelInfoUtils.isTwMode()) {
                if (mPresenter.getCurrentProduct().needPayFee <= 0) {
                    PayToast.showCustomToast(getActivity(), getString(R.string.p_need_fee_0));
                    return;
                }
            } else {
                if (mPresenter.getCurrentProduct().needPayFee <= 0 && mPresenter.getCurrentProduct().price > 0) {
                    PayToast.showCustomToast(getActivity(), getString(R.string.p_need_fee_0));
                    return;
                }
            }

            // In Tw mode, auto-renew modes "2" and "3" need a bound phone; the user is sent to
            // bind it and must tap submit again afterwards.
            if (ZalriVelInfoUtils.isTwMode() && mPresenter.getUserInfo() != null &&
                    ("2".equals(mPresenter.getCurrentProduct().payAutoRenew) || "3".equals(mPresenter.getCurrentProduct().payAutoRenew)) &&
                    "false".equalsIgnoreCase(mPresenter.getUserInfo().isBindMobile)) {
                UserLoginTools.toBindPhone(getActivity());
                return;
            }

            // A pay type object with an empty code means nothing was chosen; a null pay type
            // passes this check, but doSubmit then returns without action.
            if (mPresenter.getCurrentPayType() != null && BaseCoreUtil.isEmpty(mPresenter.getCurrentPayType().payType)) {
                PayToast.showCustomToast(getActivity(), R.string.p_select_paymethod);
                return;
            }

            doSubmit();
        }
    }

    /**
     * Recreates the PayCenter if onDestroy released it, registers it as the current one and hands
     * over the pay type code with presenter-built params. Errors go to onPayError and success goes
     * to handlePayResult.
     */
    private void doPay() {
        if (mPayCenter == null) {
            initPayCenter();
        }
        PayCenter.setCurPayCenter(mPayCenter);
        mPayCenter.doPay(mPresenter.getCurrentPayType().payType, mPresenter.getPayParams(aid, fr, fc, fv, test),
                new IPay.IPayCallback() {
                    @Override
                    public void onActionError(Object o, PayErrorInfo info) {
                        onPayError(info);
                    }

                    @Override
                    public void onSuccess(Object o, Object result) {
                        handlePayResult(result);
                    }
                });
    }

    /**
     * Routes by pay type code: "310" and "312" open the receipt page, "70" opens phone SMS
     * payment, "88" checks a wallet balance first, and any other code goes to PayCenter through
     * doPay.
     */
    private void doSubmit() {
        if (mPresenter == null || mPresenter.getPageData() == null || mPresenter.getCurrentPayType() == null)
            return;
        // The pay-click pingback is skipped in Tw mode.
        if (!ZalriVelInfoUtils.isTwMode())
            VipPingbackHelper.clickDoPay(pid, mPresenter.getPageData().suiteABTestGroupId, mPresenter.getCurrentPayType().payType, mVipType, curAreaType);

        if ("310".equals(mPresenter.getCurrentPayType().payType) || "312".equals(mPresenter.getCurrentPayType().payType)) {
            // 跳转到礼券
            VipJumpUtil.toReceiptFragment(this, mPresenter.getPayParams(aid, fr, fc, fv, test));

        } else if ("70".equals(mPresenter.getCurrentPayType().payType)) {
            // 跳转到手机支付
            VipJumpUtil.toPhoneSMS(this, mPresenter.getAmount(),
                    mPresenter.getDoPayAutoRenew(),
                    mPresenter.getCurrentPayType().promotion, aid, fr, fc, pid, mPresenter.getPageData().serviceCode
            );
        } else if ("88".equals(mPresenter.getCurrentPayType().payType)) {//支持钱包支付
            // The fee is formatted to a string and parsed back, then compared with the balance
            // that splitStr reads from exPromotion. For example, a formatted price "30" against a
            // balance of 25 shows the insufficient-balance toast and starts no payment. An empty
            // or "0" price returns silently.
            String price = PriceFormatter.priceFormat((mPresenter.getCurrentProduct().needPayFee), 1);
            if (BaseCoreUtil.isEmpty(price) || "0".equals(price)) {
                return;
            }
            Double d = Double.valueOf(price);
            double my_money = BaseCoreUtil.splitStr(mPresenter.getCurrentPayType().exPromotion);
            if (d > my_money) {
                PayToast.showCustomToast(getActivity(), getString(R.string.p_qd_wallet_insufficient_balance));
            } else {
                //支持钱包支付
                doPay();
            }
        } else {
            // 跳转到收银台
            doPay();
        }
    }


    /**
     * Common fetch path: forget the remembered selections, show loading, then ask the presenter.
     * useCache is passed through unchanged; callers pass false after a coupon change or after a
     * return that carries a result.
     */
    private void getData(String useCoupon, boolean useCurrent, String couponcode, boolean useCache) {
        clearUserRecord();
        showLoadingView();
        if (mPresenter != null)
            mPresenter.getData(buildPayDataParams(useCoupon, useCurrent, couponcode), useCache);
    }

    /**
     * Opens the all-types panel and requests its list. The title bar is deselected because the
     * flag is already true, and the list arrives in showMoreVip.
     */
    private void getMoreVip() {
        if (moreVipPannel != null) {
            isAllVipListVisible = true;
            titleBar.select(!isAllVipListVisible);
            showLoadingView();
            moreVipPannel.setVisibility(View.VISIBLE);
            mPresenter.getMoreVip(mVipType);
        }
    }

    /**
     * 地方升级连续包月
     */
    private void gotoMonthlyManagerTW() {
        // Opens auto-renew management; reached from the user panel's auto-renew link.
        VipJumpUtil.toAutoRenewTw(VipPayFragment.this);
    }

    /**
     * Looks the view up in the activity, so the fragment layout must already be attached;
     * onViewCreated calls it.
     */
    private void initAutoRenewView() {
        autoRenewView = getActivity().findViewById(R.id.auto_renew_line);
        autoRenewView.init();
    }

    private IabExtraView mIabExtraView;
    private PayCenter mPayCenter;

    /**
     * Creates a new PayCenter with this fragment as its IPayView and an IabExtraView built on
     * payActivity; onCreate and doPay call it.
     */
    private void initPayCenter() {
        mIabExtraView = new IabExtraView(payActivity);
        mPayCenter = PayCenter.newInstance(1, getActivity(), this, mIabExtraView);
    }

    /**
     * Wires pay-type selection and, in oversea mode, the title toggle between areas.
     */
    private void initPaytypeView() {
        mPayTypesView = getActivity().findViewById(R.id.paymethod_line);
        mVipPayTypeAdapter = new VipPayTypeAdapter();
        mPayTypesView.setPayTypeItemAdapter(mVipPayTypeAdapter);
        mPayTypesView.setOnPayTypeSelectedCallback(new PayTypesView.IOnPayTypeSelectedCallback() {
            @Override
            public boolean onSelected(PayType payType, int index) {
                // The tap is refused with false, before any state changes, when the current coupon
                // rules this pay type out.
                if (isTwStoreUnable(payType))
                    return false;
                mPresenter.setCurrentPayType(payType);
                // The choice is remembered under the current auto-renew state, so it comes back
                // when the user toggles back to that state.
                if (cachedAutoRenew.equals("1"))
                    preAutoPayType = payType.payType;
                else
                    prePayType = payType.payType;
                // Redraws the selected product card for the new pay type, then redraws the price
                // card.
                refreshProductsPrice(payType.payType);
                showPrice();
                return true;
            }
        });
        // The area toggle exists only when oversea mode is supported.
        if (supportOversea) {
            mPayTypesView.setOnPayTitleClickCallback(new PayTypesView.IOnPayTitleClickCallback() {
                @Override
                public boolean onClick() {
                    // Switches area and the matching pid, then drops every entry parameter so the
                    // new area is fetched with defaults and the content is hidden until data
                    // returns.
                    if (curAreaType.equals("cn")) {
                        curAreaType = "oversea";
                        pid = "a3888a40254e0dd5";
                    } else if (curAreaType.equals("oversea")) {
                        curAreaType = "cn";
                        pid = "a0226bd958843452";
                    }
                    setViewVisible(R.id.sview, false);
                    fr = "";
                    fc = "";
                    mAmount = "";
                    mPayAutoRenew = "";
                    aid = "";
                    test = "";
                    couponcode = "";
                    getData("yes", false, "", true);
                    return true;
                }
            });
        }
    }

    /**
     * The experience-code callback is set before the data check, so the view has a handler even
     * when no page data exists yet. For type 1 the URLs are dropped, because that type opens the
     * expcode page rather than a web page.
     */
    private void initProductsTitleView() {
        mProductTitleView = getActivity().findViewById(R.id.product_title);
        mProductTitleView.init();
        mProductTitleView.setExpcodeCallback(new VipProductTitleView.IOnExpcodeCallback() {
            @Override
            public void onClick(String qySchemeUrl, String qyWebUrl) {
                if (mProductTitleView.getType() == 1) {
                    onExcodeTitleClick(mProductTitleView.getType(), "", "");
                } else {
                    onExcodeTitleClick(mProductTitleView.getType(), qySchemeUrl, qyWebUrl);
                }
            }
        });
        if (mPresenter == null || mPresenter.getPageData() == null) return;
        mProductTitleView.show(un, mPresenter.getPageData().productTitleData, mPresenter.getPageData().expcodeData);
    }

    /**
     * Sets up the title bar before data arrives. In Tw mode it gets a fixed title and no right
     * panel. Otherwise the right panel that opens the all-types list appears only when
     * ZalriVelInfoUtils.isAllVisible() is true and the area is not "oversea".
     */
    private void initTitleView() {
        moreVipPannel = getActivity().findViewById(R.id.moreVipPannel);
        titleBar = getActivity().findViewById(R.id.phone_pay_title);
        titleBar.init();
        if (ZalriVelInfoUtils.isTwMode()) {
            titleBar.setLeftText(getString(R.string.p_pay_vip_title));
            titleBar.select(true);
            titleBar.hideRightPannel();
        } else {
            if (ZalriVelInfoUtils.isAllVisible() && !curAreaType.equals("oversea")) {
                titleBar.showRightPannel();
                titleBar.setLeftText(getString(R.string.p_vipmember));
                titleBar.select(true);
            } else {
                titleBar.setLeftText(getString(R.string.p_vipmember));
                titleBar.select(true);
                titleBar.hideRightPannel();
            }
        }

        titleBar.setOnClickListener(new VipTitleBar.OnClickListener() {
            @Override
            public void onClickLeft() {
                // Left click closes the all-types list, then either re-renders the cached products
                // or refetches with the current coupon when there are none.
                hideMoreVip();
                if (mPresenter != null && mPresenter.getProducts() != null && mPresenter.getProducts().size() > 0) {
                    updateView();
                } else {
                    setViewVisible(R.id.sview, false);
                    getData("yes", false, couponcode, true);
                }
            }

            @Override
            public void onClickRight() {
                getMoreVip();
                VipPingbackHelper.clickMoreVips(pid, mVipType, curAreaType);

            }

            @Override
            public void onClickService(String url) {
                ZalriVelInfoUtils.toOnlineService(getActivity(), url);
                VipPingbackHelper.clickOnlineService(pid, mVipType, curAreaType);

            }
        });
    }

    private void initYouthView() {
        // Passes the three youth location slots from page data; skipped when there is no page data
        // yet.
        if (mPresenter == null || mPresenter.getPageData() == null) return;

        mYouthView = getActivity().findViewById(R.id.youth_title);
        Location llocation = mPresenter.getPageData().youngVipShowLocation1;
        Location mlocation = mPresenter.getPageData().youngVipShowLocation2;
        Location rlocation = mPresenter.getPageData().youngVipShowLocation3;
        mYouthView.show(llocation, mlocation, rlocation);
    }

    /**
     * 已选优惠券时，判断该支付方式是否不可用，不可用时给出提示
     *
     * @param payType
     * @return true 表示禁用，false 可用
     */
    private boolean isTwStoreUnable(PayType payType) {
        // Without coupon info nothing is blocked. "302" is blocked only when it lacks
        // supportPurchase and a coupon code is set; "326" and "327" are blocked whenever a coupon
        // code is set. Each block shows its own toast.
        if (mPresenter == null || mPresenter.getCouponInfo() == null)
            return false;
        if ("302".equals(payType.payType)) {
            if (payType.supportPurchase)
                return false;
            if (!BaseCoreUtil.isEmpty(mPresenter.getCouponInfo().couponCode)) {
                PayToast.showCustomToast(getActivity(), getString(R.string.p_tw_store_title));
                return true;
            }
        } else if ("326".equals(payType.payType) || "327".equals(payType.payType)) {
            if (!BaseCoreUtil.isEmpty(mPresenter.getCouponInfo().couponCode)) {
                PayToast.showCustomToast(getActivity(), getString(R.string.p_tw_store_title2));
                return true;
            }
        }
        return false;
    }

    /**
     * Re-renders after the switch flips. showAutoRenewView re-derives the state and re-sorts the
     * products, and curProductIndex is reset so showProducts picks the remembered index for the
     * new state. Pay methods are then re-selected from the remembered pay type before the price is
     * redrawn. Does nothing while the state is empty.
     */
    private void onAutoRenewClicked() {
        if (!BaseCoreUtil.isEmpty(cachedAutoRenew)) {
            showAutoRenewView();
            curProductIndex = -1;

            showProducts();

            if (mPresenter.getCurrentProduct() != null)
                autoRenewView.changeAutoRenewTitle(mPresenter.getCurrentProduct().autoRenew);
            showCouponInfo(mPresenter.getCouponInfo());

            showPayMethodsWithRecord();

            showPrice();

            VipPingbackHelper.clickChooseAutoRenew(pid, mVipType, curAreaType);
        }
    }

    /**
     * Logged-in, non-suspended users go to the expcode page for type 1, or to a web view for type
     * 2 with the first URL used as its title; other types do nothing. Logged-out users get the
     * login sheet. The pingback is sent in every case except suspension.
     */
    private void onExcodeTitleClick(int type, String qySchemeUrl, String qyWebUrl) {
        if (UserInfoTools.getUserIsLogin()) {
            if (UserInfoTools.isVipSuspended()) {
                ZalriVelInfoUtils.toSuspendActivity();
                return;
            }

            if (type == 1) {
                toExpcodeFragment();

            } else if (type == 2) {
                QYPayWebviewBean webviewBean = new QYPayWebviewBean.Builder().setUrl(qyWebUrl).setTitle(qySchemeUrl).build();
                PayBaseInfoUtils.toWebview(getActivity(), webviewBean);
            }
        } else {
            UserLoginTools.loginHalf(getActivity());
        }

        VipPingbackHelper.clickExpcode(pid, mVipType, curAreaType);
    }

    /**
     * 检查优惠券返回
     *
     * @param data
     */
    private void onGetCouponInfoResult(Intent data) {
        // Three outcomes. A code in couponKey refetches with that coupon. No code and no
        // unUseCoupon extra (default -1) refetches with coupons allowed and no code. Any
        // unUseCoupon value refetches with useCoupon "no". All three keep the current selection,
        // skip the cache and set fromOnResult.
        if (data == null || data.getExtras() == null) return;
        String couponcode = data.getStringExtra("couponKey");
        /**
         * 是否不使用优惠券
         */
        int unUseCoupon = data.getIntExtra("unUseCoupon", -1);
        if (!BaseCoreUtil.isEmpty(couponcode)) {
            fromOnResult = true;
            getData("yes", true, couponcode, false);
        } else {
            if (unUseCoupon == -1) {
                fromOnResult = true;
                getData("yes", true, "", false);
            } else {
                fromOnResult = true;
                getData("no", true, "", false);
            }
        }
    }

    /**
     * Reloads after returning from another page while logged in. Code 1060 (account change) uses
     * the cache, or opens the suspension page for a suspended account; any other code bypasses the
     * cache. When logged out, only the pre-login caches are dropped.
     */
    private void returnFromPage(int REQUEST_CODE_RETURN) {
        if (UserInfoTools.getUserIsLogin()) {
            if (REQUEST_CODE_RETURN == 1060 && UserInfoTools.isVipSuspended()) {
                ZalriVelInfoUtils.toSuspendActivity();
                fromOnResult = false;
            } else {
                fromOnResult = true;
                if (REQUEST_CODE_RETURN == 1060) {
                    getData("yes", false, "", true);
                } else {
                    getData("yes", false, "", false);
                }
                if (isAllVipListVisible) {
                    getMoreVip();
                }
            }
        } else {
            cacheARBeforPay = "";
            cacheProIndexBeforPay = -1;
        }
    }

    /**
     * Oversea mode needs app type 1, Tw mode off, and a stored mainland_ip equal to "false"
     * ignoring case; the area then starts as "oversea". onCreate runs this before the pid
     * override, which depends on it.
     */
    private void setSupportOversea() {
        if (PayBaseInfoUtils.getAppType() == 1 && !ZalriVelInfoUtils.isTwMode()) {
            String mainlandIp = SharedPreferencesUtil.get(getActivity(), "mainland_ip", true, true);
            if ("false".equalsIgnoreCase(mainlandIp)) {
                supportOversea = true;
            } else {
                supportOversea = false;
            }
        } else {
            supportOversea = false;
        }

        if (supportOversea) {
            curAreaType = "oversea";
        }
    }

    private void showAgreement() {
        // Shows the agreement list and the common-question link from page data, both handled by
        // agreeCallback.
        if (mPresenter == null || mPresenter.getPageData() == null) return;
        List<Location> agreementList = mPresenter.getPageData().agreementList;
        Location commonQuesData = mPresenter.getPageData().commonQuesData;
        agreeView = getActivity().findViewById(R.id.agree_pannel);
        agreeView.show(agreementList, commonQuesData);
        agreeView.setOnClickListener(agreeCallback);
    }

    /**
     * Splits the current product's auto-renew text at the first newline into title and body. For
     * "A\nB" the title is "A" and the body "B"; with no newline start is -1, so the title is empty
     * and substring(0) keeps the whole text as the body.
     */
    private void showAutoRenewAnouncementDialog() {
        View view = View.inflate(getActivity(), R.layout.p_vip_auto_renew_dialog, null);

        if (null == view || mPresenter == null || mPresenter.getCurrentProduct() == null || mPresenter.getCurrentProduct().autoRenew == null ||
                BaseCoreUtil.isEmpty(mPresenter.getCurrentProduct().autoRenew.text)) {
            return;
        }

        TextView title = view.findViewById(R.id.autodialog_title);
        TextView content1 = view.findViewById(R.id.content_txt_1);

        int start = mPresenter.getCurrentProduct().autoRenew.text.indexOf("\n");
        if (title != null)
            title.setText(start >= 0 ? mPresenter.getCurrentProduct().autoRenew.text.substring(0, start) : "");
        if (content1 != null)
            content1.setText(mPresenter.getCurrentProduct().autoRenew.text.substring(start + 1));

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });

        // Stored in loadingDialog, the same field that showScanSecurityDialog and showRetainDialog
        // use.
        loadingDialog = PayDialog.newInstance(getActivity(), view);
        loadingDialog.show();
    }

    /**
     * Picks the auto-renew state: a pre-login cache wins, otherwise the view derives it from the
     * product's autoRenew data and the current state. The cache is then cleared and the presenter
     * re-sorts the products by that state.
     */
    private void showAutoRenewView() {
        if (autoRenewView == null || !isActivityAlive()) return;
        if (!BaseCoreUtil.isEmpty(cacheARBeforPay)) {
            cachedAutoRenew = cacheARBeforPay;
        } else if (mPresenter.getCurrentProduct() != null) {
            cachedAutoRenew = autoRenewView.changeAutoRenewStatus(mPresenter.getCurrentProduct().autoRenew, cachedAutoRenew);
        }

        cacheARBeforPay = "";
        mPresenter.setSortedProductList(cachedAutoRenew);

        autoRenewView.setmOnAutoRenewCallback(new VipAutoRenewView.IOnAutoRenewCallback() {
            @Override
            public void onCheck() {
                // The switch flips "1" and "3"; any other value stays unchanged before the
                // re-render.
                if ("1".equals(cachedAutoRenew)) {
                    setCachedAutoRenew("3");
                } else if ("3".equals(cachedAutoRenew)) {
                    setCachedAutoRenew("1");
                }

                onAutoRenewClicked();
            }

            @Override
            public void onInfoClick() {
                showAutoRenewAnouncementDialog();
            }
        });
    }

    private void showDownCommodity() {
        // Shows the lower goods panel from page data when the layout has it.
        if (!isActivityAlive() || mPresenter == null || mPresenter.getPageData() == null) return;
        downCommodityView = getActivity().findViewById(R.id.down_goods);
        if (null != downCommodityView) {
            downCommodityView.show(mPresenter.getPageData().downGoodsTitleData, mPresenter.getPageData().downGoodsList);
        }
    }

    /**
     * Until the scan timer of the first render has fired, loading uses the scan-security dialog;
     * after that it uses the default loading view.
     */
    private void showLoadingView() {
        if (!isTimerOn) {
            showScanSecurityDialog();
        } else {
            showDefaultLoading();
        }
    }

    private void showPayMethods() {
        mPresenter.selectPayTypes();
    }

    /**
     * hasUseRecord is lowered only around this call, so if the presenter calls updatePayTypesView
     * synchronously it preselects the remembered pay type; plain showPayMethods passes no
     * preference.
     */
    private void showPayMethodsWithRecord() {
        hasUseRecord = false;
        showPayMethods();
        hasUseRecord = true;
    }

    /**
     * Needs both a current product and a current pay type. The price card is re-initialised and
     * its submit listener reattached on every call.
     */
    private void showPrice() {
        if (!isActivityAlive() || mPresenter == null || mPresenter.getCurrentProduct() == null || mPresenter.getCurrentPayType() == null) {
            return;
        }
        priceCard = getActivity().findViewById(R.id.price_card);
        if (null != priceCard) {
            priceCard.init();
            priceCard.setOnPriceCallback(new VipPriceCard.IOnPriceCallback() {
                @Override
                public void onClickSubmit() {
                    clickSubmit();
                }
            });
            // Products flagged isRecommendGoogle show googlePriceStr plus a sale text when the
            // adapter matches; the others show product and pay-type fees and privileges with the
            // money unit and un.
            if (mPresenter.getCurrentProduct().isRecommendGoogle) {
                String fuhao = "";
                if (productAdapter.isMatchFuhao(mPresenter.getCurrentProduct())){
                    fuhao = productAdapter.getProductSale(mPresenter.getCurrentProduct());
                }
                priceCard.showPrice(mPresenter.getCurrentPayType().payType,
                        mPresenter.getCurrentProduct().googlePriceStr,
                        fuhao);
            } else {
                priceCard.showPrice(mPresenter.getCurrentPayType().payType,
                        mPresenter.getCurrentProduct().needPayFee, mPresenter.getCurrentProduct().privilege,
                        mPresenter.getCurrentPayType().needPayFee, mPresenter.getCurrentPayType().privilege,
                        mPresenter.getCurrentProduct().moneyUnit, un, mPresenter.getCurrentProduct().text3);
            }
        }
    }

    /**
     * Picks the start index: a pre-login index inside the list bounds, otherwise preProductIndex
     * for state "3" or preAutoProductIndex for any other state, which may be -1. For example, with
     * 4 products and cacheProIndexBeforPay 5 the cache is ignored and then reset to -1.
     */
    private void showProducts() {
        if (!isActivityAlive() || mPresenter == null || mPresenter.getPageData() == null) return;
        List<VipProduct> list = mPresenter.getProducts();
        int curIndex = 0;
        if (cacheProIndexBeforPay >= 0 && cacheProIndexBeforPay < list.size()) {
            curIndex = cacheProIndexBeforPay;
        } else {
            curIndex = "3".equals(cachedAutoRenew) ? preProductIndex : preAutoProductIndex;
        }
        cacheProIndexBeforPay = -1;

        productView = getActivity().findViewById(R.id.productRecyleView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productView.setLayoutManager(manager);

        // The adapter is rebuilt on every render, and the position it actually selects becomes
        // curProductIndex and the presenter's current product.
        productAdapter = new VipProductAdapter(getContext(), list, curIndex,
                mPresenter.getPageData().productStyle, pid, mVipType, curAreaType);
        productView.setAdapter(productAdapter);

        curProductIndex = productAdapter.getSelectPostion();
        mPresenter.setCurrentProduct(curProductIndex);

        productAdapter.setOnProductCallback(new VipProductAdapter.IOnProductCallback() {
            @Override
            public void onSelected(VipProduct product, int index) {
                // The steps run in this order because each one reads the product that was just
                // made current: remember it, update the auto-renew title, re-select pay methods,
                // refresh the card price, then the price card and the coupon.
                updateSelectedProductIndex(index);

                if (mPresenter.getCurrentProduct() != null) {
                    autoRenewView.changeAutoRenewTitle(mPresenter.getCurrentProduct().autoRenew);
                }

                showPayMethods();
                if (mPresenter.getCurrentPayType() != null)
                    refreshProductsPrice(mPresenter.getCurrentPayType().payType);

                showPrice();
                showCouponInfo(mPresenter.getCouponInfo());
            }

            @Override
            public void onBuy(VipProduct product, int index) {
                // Buying straight from a card makes that product current and sets a fixed fc value
                // before the normal submit checks.
                if (mPresenter != null) {
                    mPresenter.setCurrentProduct(index);
                    fc = "a34bd61b4fcc67c1";
                    clickSubmit();
                }
            }
        });
    }

    /**
     * Back on this dialog leaves the page: it dismisses the dialog, sets isTimerOn, stops all
     * timers and calls doback.
     */
    private void showScanSecurityDialog() {
        if (!isActivityAlive()) return;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.p_vip_scan_security_dialog, null);
        loadingDialog = PayDialog.newInstance(getActivity(), view);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    loadingDialog.dismiss();

                    isTimerOn = true;
                    TimerTaskManager.stopAllTimer();

                    doback();
                    return true;
                }
                return false;
            }
        });
        loadingDialog.show();
    }

    /**
     * Takes un and mVipType from page data first, since showUserInfo and showPrivileges read un
     * later. Tw mode keeps the title set in initTitleView. With all types visible, "oversea" hides
     * the right panel, while "cn" shows it only while the all-types list is closed.
     */
    private void showTitle() {
        if (mPresenter != null && mPresenter.getPageData() != null) {
            un = mPresenter.getPageData().vipTypeName;
            mVipType = mPresenter.getPageData().vipType;
            titleBar.showService(mPresenter.getPageData().customServiceData);
        }
        if (ZalriVelInfoUtils.isTwMode()) {
            return;
        }
        if (!ZalriVelInfoUtils.isAllVisible()) {
            titleBar.setLeftText(un);
        } else {
            if (curAreaType.equals("oversea")) {
                titleBar.setLeftText(un);
                // 设置选中status
                titleBar.select(!isAllVipListVisible);
                titleBar.hideRightPannel();
            } else {
                titleBar.setLeftText(un);
                // 设置选中status
                titleBar.select(!isAllVipListVisible);
                if (!isAllVipListVisible) {
                    titleBar.showRightPannel();
                }
            }
        }
    }

    /**
     * Wires the user panel's actions (change user, login, register, online service, auto-renew
     * management), most of them with a pingback, then fills the panel with the user info and un.
     */
    protected void showUserInfo(UserInfo userInfo) {

        userView = getView().findViewById(R.id.user_pannel);
        userView.setOnUserViewCallback(new VipUserView.IOnUserViewCallback() {
            @Override
            public void onChangeUser() {
                UserLoginTools.toChangeUser(getActivity());
                VipPingbackHelper.clickLogin(pid, "passport_change", fc, fr, mVipType, curAreaType);
            }

            @Override
            public void onOnlineServiceClick() {
                ZalriVelInfoUtils.toOnlineService(getActivity(),
                        "https://support.example/mobile/app.html?app=player&bu=vip&entry=vip_cashier");
            }

            @Override
            public void onLoginUser() {
                UserLoginTools.loginHalf(VipPayFragment.this.getActivity());
                VipPingbackHelper.clickLogin(pid, "passport_signin", fc, fr, mVipType, curAreaType);
            }

            @Override
            public void onAutoRenewClick() {
                gotoMonthlyManagerTW();
                VipPingbackHelper.clickToAutoRenew();
            }

            @Override
            public void onRegisterUser() {
                UserLoginTools.toRegister(getActivity());
                VipPingbackHelper.clickLogin(pid, "passport_register", fc, fr, mVipType, curAreaType);
            }
        });
        userView.updateView(userInfo, un);
    }

    /**
     * 展示顶部活动tab
     *
     * @param rlgs
     */
    protected void showTipBanner(List<ResourceLocationGroup> rlgs) {
        // Null or empty groups clear and hide an existing banner. Otherwise the banner is looked
        // up once, shown and filled, and clicks open non-empty URLs in a web view with either the
        // Tw-mode or the regular pingback.
        if (rlgs == null || rlgs.size() == 0) {
            if (tip_banner != null) {
                tip_banner.clear();
                tip_banner.setVisibility(View.GONE);
            }
        } else {
            if (tip_banner == null) {
                tip_banner = getView().findViewById(R.id.tip_label);
            }
            tip_banner.setVisibility(View.VISIBLE);
            tip_banner.setContentList(rlgs);
            tip_banner.setClickListener(new VipTipLabelView.ClickListenerH5() {
                @Override
                public void click(String url, String title) {
                    if (BaseCoreUtil.isEmpty(url))
                        return;
                    QYPayWebviewBean webviewBean = new QYPayWebviewBean.Builder().setUrl(url).setTitle(title).build();
                    PayBaseInfoUtils.toWebview(getActivity(), webviewBean);
                    if (ZalriVelInfoUtils.isTwMode()) {
                        VipPingbackHelper.clickTwActUrl(pid, curAreaType);
                    } else {
                        VipPingbackHelper.clickActUrl(pid, mVipType, curAreaType);
                    }
                }
            });
            tip_banner.notifyDataChange();
        }
    }

    /**
     * After 500 ms on the main looper it dismisses loading and sets isTimerOn. From then on
     * showLoadingView uses the default loader, and dismissLoadingView can close loading.
     */
    private void startScanTimer() {
        TimerTaskManager.startTimer(500, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dismissLoading();

                isTimerOn = true;
                TimerTaskManager.stopOnceTimer();
            }
        });
    }

    /**
     * Requires login, no suspension, coupon info, pid, an amount and a current product; missing
     * data returns silently. The coupon page answers with request code 1050 in onActivityResult.
     */
    private void toCoupon() {
        if (UserInfoTools.getUserIsLogin()) {
            if (UserInfoTools.isVipSuspended()) {
                ZalriVelInfoUtils.toSuspendActivity();
                return;
            }
            if (mPresenter == null || mPresenter.getCouponInfo() == null || BaseCoreUtil.isEmpty(pid)
                    || BaseCoreUtil.isEmpty(mPresenter.getAmount()) || mPresenter.getCurrentProduct() == null)
                return;
            VipJumpUtil.toCoupon(getActivity(), this, pid, mPresenter.getAmount(),
                    mPresenter.getCouponInfo().couponCode, mPresenter.getCurrentProduct().payAutoRenew, 1050);

        } else {
            UserLoginTools.loginHalf(getActivity());
        }
    }

    private void toExpcodeFragment() {
        // Opens the expcode page with the service code from page data.
        if (mPresenter == null || mPresenter.getPageData() == null) return;
        VipJumpUtil.toExpcode(this, mPresenter.getPageData().serviceCode, pid, aid, "PAY-JMP-0102", fc);

    }

    private void toWebView(String title, String url) {
        QYPayWebviewBean webviewBean = new QYPayWebviewBean.Builder().setUrl(url).setTitle(title).build();
        PayBaseInfoUtils.toWebview(getActivity(), webviewBean);
    }

    /**
     * Stores the index under the same key that showProducts reads: preProductIndex when the state
     * is "3", preAutoProductIndex otherwise.
     */
    private void updateSelectedProductIndex(int index) {
        if ("3".equals(cachedAutoRenew)) {
            preProductIndex = index;
        } else {
            preAutoProductIndex = index;
        }
        curProductIndex = index;
        mPresenter.setCurrentProduct(index);
    }

    @Override
    public void close() {
        if (isActivityAlive()) {
            getActivity().finish();
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    /**
     * Only request 1050, the coupon page, is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1050 == requestCode) {
            onGetCouponInfoResult(data);
        }
    }

    /**
     * Releases data from any presenter set earlier, records the starting UID for the
     * account-change check in onResume, and reads entry parameters from the launch URI. Without a
     * URI the field defaults stay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mPresenter != null) {
            mPresenter.releaseData();
        }

        lastUid = UserInfoTools.getUserIsLogin() ? UserInfoTools.getUID() : "";

        Uri uri = PayUriDataUtils.getUriData(getArguments());
        if (uri != null) {
            fc = uri.getQueryParameter("fc");
            fv = uri.getQueryParameter("fv");
            // An empty fv falls back to the locally stored ad value.
            if (BaseCoreUtil.isEmpty(fv))
                fv = SharedPreferencesUtil.getLocalAdFv();
            couponcode = uri.getQueryParameter("expCard");
            aid = uri.getQueryParameter("aid");
            fr = uri.getQueryParameter("fr");
            test = uri.getQueryParameter("test");
            mAmount = uri.getQueryParameter("amount");
            mPayAutoRenew = uri.getQueryParameter("vippayautorenew");

            // Runs before pid is chosen, because the oversea override below reads supportOversea
            // and curAreaType.
            setSupportOversea();

            String type = uri.getQueryParameter("pelteTroType");

            // pelteTroType picks membership type, pid and service code: "allvips" opens with the
            // all-types list, "tennis" selects type 7, and any other value uses type 6 in Tw mode
            // or 1 otherwise.
            if ("allvips".equals(type)) {
                mVipType = "1";
                pid = "a0226bd958843452";
                servicecode = "lyksc7aq36aedndk";
                isAllVipListVisible = true;
            } else {
                isAllVipListVisible = false;
                if ("tennis".equals(type)) {
                    mVipType = "7";
                    pid = "8f1952f47854f13b";
                    servicecode = "b380f1a101b99400";
                } else {
                    if (ZalriVelInfoUtils.isTwMode()) {
                        mVipType = "6";
                        pid = "af7de4c61c0a1805";
                    } else {
                        mVipType = "1";
                        pid = "a0226bd958843452";
                    }
                    servicecode = "lyksc7aq36aedndk";
                }
            }

            // With oversea support on, the area decides the pid and overrides the one chosen from
            // pelteTroType.
            if (supportOversea) {
                if (curAreaType.equals("cn")) {
                    pid = "a0226bd958843452";
                } else if (curAreaType.equals("oversea")) {
                    pid = "a3888a40254e0dd5";
                }
            }
        }
        // A PayCenter exists from creation, since onResume calls reInvoke on it.
        initPayCenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();

        isTimerOn = true;
        TimerTaskManager.stopAllTimer();

        if (autoRenewView != null)
            autoRenewView.dissMissAutoRenewPop();
        if (mPayCenter != null){
            mPayCenter.clear();
            mPayCenter = null;
        }
        if(tip_banner != null){
            tip_banner.clear();
        }
    }

    /**
     * Decides on resume whether to reload, re-render or leave the page as it is, then calls
     * reInvoke on the PayCenter.
     */
    @Override
    public void onResume() {
        super.onResume();

        String nowUid = "";
        if (UserInfoTools.getUserIsLogin()) {
            // A different logged-in UID means a login or account switch; returnFromPage sets
            // fromOnResult, so the block below is skipped this time.
            if (!UserInfoTools.getUID().equals(lastUid)) {
                returnFromPage(1060);
            }
            nowUid = UserInfoTools.getUID();
        }
        lastUid = nowUid;
        // Skipped when an activity result or an account change has already started a fetch.
        if (!fromOnResult) {
            if (UserInfoTools.getUserIsLogin()) {
                UserLoginTools.loginByAuth();
            } else {
                cacheARBeforPay = "";
                cacheProIndexBeforPay = -1;
            }

            if (mPresenter != null) {
                // A non-empty getAmount means the page returned from a result page: the toast is
                // shown, the amount is kept as mResultAmount unless it is "-111", and resetAmount
                // clears it so the next resume does not repeat this.
                if (!BaseCoreUtil.isEmpty(getAmount())) {
                    PayToast.showCustomToast(getActivity(), getString(R.string.p_vip_month_cancle_success));
                    if (!"-111".equals(getAmount())) {
                        mResultAmount = getAmount();
                    }
                    resetAmount();
                    returnFromPage(1091);
                } else if (mPresenter.getProducts() != null && mPresenter.getProducts().size() > 0) {
                    setViewVisible(R.id.sview, true);
                    updateView();
                } else {
                    setViewVisible(R.id.sview, false);
                    if (isAllVipListVisible) {
                        getMoreVip();
                    } else {
                        getData("yes", false, couponcode, true);
                    }
                }
            }
        }

        fromOnResult = false;
        mPayCenter.reInvoke();

    }

    /**
     * The top-bar back offers the retain dialog from the main page and leaves directly from the
     * all-types list.
     */
    @Override
    public void onStart() {
        super.onStart();
        setTopBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAllVipListVisible) {
                    // 弹窗挽留用户
                    showRetainDialog();
                } else {
                    doback();
                }
            }
        });
    }

    /**
     * Hardware back first closes the all-types list and re-renders or refetches; only from the
     * main page does it offer the retain dialog.
     */
    @Override
    public void onSupportKeyBack() {
        super.onSupportKeyBack();
        if (isAllVipListVisible) {
            hideMoreVip();
            if (mPresenter != null && mPresenter.getProducts() != null && mPresenter.getProducts().size() > 0) {
                updateView();
            } else {
                setViewVisible(R.id.sview, false);
                getData("yes", false, couponcode, true);
            }
        } else {
            // 弹窗挽留用户
            showRetainDialog();
        }
    }

    /**
     * Title bar, auto-renew view and pay-type view are set up once here; the other panels are
     * looked up again on each render.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleView();

        initAutoRenewView();

        initPaytypeView();
    }

    /**
     * Works only in Tw mode or oversea mode, and empty codes are ignored. Pay types "326" and
     * "327" switch products to googlePriceStr display and any other code switches back. Only the
     * selected card is rebound, with a payload so it can update partially.
     */
    public void refreshProductsPrice(String payType) {
        if (!BaseCoreUtil.isEmpty(payType) && (ZalriVelInfoUtils.isTwMode() || supportOversea)) {
            if (payType.equals("326") || payType.equals("327")) {
                mPresenter.setProductShowGooglePrice(true);
            } else {
                mPresenter.setProductShowGooglePrice(false);
            }

            productAdapter.notifyItemChanged(curProductIndex, "payload");
        }
    }

    public void setCachedAutoRenew(String cachedAutoRenew) {
        this.cachedAutoRenew = cachedAutoRenew;
    }

    @Override
    public void setPresenter(IVipPayContract.IVipPayPresenter presenter) {
        // A null presenter is replaced by a new VipPayPresenter bound to this view.
        mPresenter = presenter == null ? new VipPayPresenter(getActivity(), this) : presenter;
    }

    /**
     * Load failure that ends the page: stops loading and timers, hides the content, shows the
     * given message or a generic one, and finishes the activity.
     */
    @Override
    public void showDataError(String message) {
        dismissLoading();

        isTimerOn = true;
        TimerTaskManager.stopAllTimer();
        setViewVisible(R.id.sview, false);
        if (BaseCoreUtil.isEmpty(message)) {
            PayToast.showCustomToast(getActivity(), R.string.p_getdata_error);
        } else {
            PayToast.showCustomToast(getActivity(), message);
        }
        close();
    }

    @Override
    public void showLoading(int type) {
        if (isActivityAlive())
            showSquareLoading(getActivity().getString(R.string.pay_verifying), R.drawable.loading_style_ten, 0, 0);
    }

    @Override
    public void showMoreVip(MoreVipData moreVipData) {
        // A missing or empty list clears the all-types state and shows an error toast; otherwise
        // the vertical list is built.
        if (moreVipData == null || moreVipData.vipTypeInfoList == null || moreVipData.vipTypeInfoList.size() <= 0) {
            isAllVipListVisible = false;
            dismissLoading();
            PayToast.showCustomToast(getActivity(), R.string.p_getdata_error);

        } else {
            isAllVipListVisible = true;
            moreView = getActivity().findViewById(R.id.moreView);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            moreView.setLayoutManager(manager);

            dismissLoading();

            moreVipAdapter = new MoreVipAdapter(getActivity(), moreVipData);
            moreView.setAdapter(moreVipAdapter);
            moreVipAdapter.setIOnMoreVipCallback(new MoreVipAdapter.IOnMoreVipCallback() {
                // Picking a type closes the list, switches mVipType, pid and service code, clears
                // all entry parameters and fetches that type with the cache allowed.
                @Override
                public void onGetData(String vipType, String pid, String servicecode) {
                    hideMoreVip();
                    setTopTitle(getString(R.string.p_vipmember));
                    setViewVisible(R.id.sview, false);

                    mVipType = vipType;
                    // The callback's pid parameter shadows the field, hence the qualified
                    // assignment.
                    VipPayFragment.this.pid = pid;
                    VipPayFragment.this.servicecode = servicecode;
                    fr = "";
                    fc = "";
                    mAmount = "";
                    mPayAutoRenew = "";
                    aid = "";
                    test = "";
                    couponcode = "";
                    getData("yes", false, "", true);
                    VipPingbackHelper.clickOpenOneVip(pid, mVipType, curAreaType);

                }
            });
        }
    }

    @Override
    public void showReLoadView() {
        dismissLoading();

        isTimerOn = true;
        TimerTaskManager.stopAllTimer();

        showLoadDataException(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseCoreUtil.isNetAvailable(getActivity())) {
                    hideLoadDataException();
                    if (!isAllVipListVisible) {
                        getData("yes", false, "", true);
                    }
                }
            }
        });
    }

    /**
     * Offers a retain dialog before leaving. The content sits in a nested chain of data, interface
     * data, response, covers and detail, and if any link is missing the page simply goes back. The
     * dialog is not cancelable, so only its two buttons close it.
     */
    public void showRetainDialog() {

        View view = View.inflate(getActivity(), R.layout.p_vip_retain_dialog, null);
        // Tw mode on the channel where PayBaseInfoUtils.isGoogleChannel() is true uses the
        // international layout.
        if (PayBaseInfoUtils.isGoogleChannel() && ZalriVelInfoUtils.isTwMode()) {
            view = View.inflate(getActivity(), R.layout.p_vip_international_retain_dialog, null);
        }
        RetainData retainData = mPresenter.getRetainData();
        if (retainData == null) {
            doback();
            return;
        }

        RetainData.AllData mData = retainData.mData;
        if (mData == null) {
            doback();
            return;
        }

        RetainData.InterfaceData mInterfaceData = mData.mInterfaceData;
        if (mInterfaceData == null) {
            doback();
            return;
        }

        RetainData.RespData mRespData = mInterfaceData.mRespData;
        if (mRespData == null) {
            doback();
            return;
        }

        RetainData.Covers mCovers = mRespData.mCovers;
        if (mCovers == null) {
            doback();
            return;
        }

        RetainData.Detail mDetail = mCovers.mDetail;
        if (mDetail == null) {
            doback();
            return;
        }

        ImageView xiaolu_icon = view.findViewById(R.id.xiaolu_icon);
        if (xiaolu_icon != null) {
            if (!BaseCoreUtil.isEmpty(mDetail.pic1)) {
                xiaolu_icon.setTag(mDetail.pic1);
                ImageLoader.loadImage(xiaolu_icon);
            }
        }

        // The retain fc comes from covers in Tw mode and from the detail's others4 field
        // elsewhere.
        String fcc = "";//挽留弹窗fc的收集
        if (ZalriVelInfoUtils.isTwMode()) {
            fcc = mCovers.fc;
        } else {
            fcc = mDetail.others4;
        }

        // Pingback ids join three codes with underscores; interface "a", strategy "b" and covers
        // code "c" give "a_b_c_block" and "a_b_c_rseat".
        String ss = "";
        ss = mData.interfaceCode + "_";
        ss = ss + mRespData.strategyCode + "_";
        ss = ss + mCovers.code + "_";
        String ur = ss + "block";
        String us = ss + "rseat";


        TextView ok_button = view.findViewById(R.id.ok_button);
        if (ok_button != null) {
            ok_button.setText(mDetail.txt5);
            String finalFcc = fcc;
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();

                    VipPingbackHelper.clickRetain(mVipType, finalFcc, curAreaType, ur, us);
                    // Accepting keeps the user on the page and makes the retain fc the fc for
                    // later payments; logged-out users also get the login sheet, and the
                    // presenter's retain data is then cleared.
                    fc = finalFcc;
                    if (!UserInfoTools.getUserIsLogin()) {
                        UserLoginTools.loginHalf(getActivity());
                    }
                    mPresenter.clearRetainData();
                }
            });
        }

        TextView no_button = view.findViewById(R.id.no_button);
        if (no_button != null) {
            no_button.setText(mDetail.txt4);
            String finalFcc2 = fcc;
            no_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the dialog, leaves the page and sends the leave pingback.
                    dismissLoading();
                    doback();
                    VipPingbackHelper.clickLeave(mVipType, finalFcc2, curAreaType, ur, us);
                }
            });
        }

        TextView content_title1 = view.findViewById(R.id.content_title1);
        if (content_title1 != null) {
            if (!BaseCoreUtil.isEmpty(mDetail.txt1)) {
                content_title1.setText(mDetail.txt1);
                //改变字体颜色
                int color = ParseUtil.parseColor(mDetail.others1);
                if (color > 0) {
                    content_title1.setTextColor(color);
                }
                content_title1.setVisibility(View.VISIBLE);
            } else {
                content_title1.setVisibility(View.GONE);
            }
        }

        TextView content_title2 = view.findViewById(R.id.content_title2);
        if (content_title2 != null) {
            if (!BaseCoreUtil.isEmpty(mDetail.txt2)) {
                content_title2.setText(mDetail.txt2);
                //改变字体颜色
                int color = ParseUtil.parseColor(mDetail.others2);
                if (color > 0) {
                    content_title2.setTextColor(color);
                }
                content_title2.setVisibility(View.VISIBLE);
            } else {
                content_title2.setVisibility(View.GONE);
            }
        }

        TextView content_title3 = view.findViewById(R.id.content_title3);
        if (content_title3 != null) {
            if (!BaseCoreUtil.isEmpty(mDetail.txt3)) {
                content_title3.setText(mDetail.txt3);
                //改变字体颜色
                int color = ParseUtil.parseColor(mDetail.others3);
                if (color > 0) {
                    content_title3.setTextColor(color);
                }
                content_title3.setVisibility(View.VISIBLE);
            } else {
                content_title3.setVisibility(View.GONE);
            }
        }
        // The show pingback uses the current fc, while the button pingbacks use the retain fc.
        VipPingbackHelper.showRetain(mVipType, fc, curAreaType, ur);
        loadingDialog = PayDialog.newInstance(this.getActivity(), view);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }


    @Override
    public void updatePayTypesView(List<PayType> payTypes) {
        if (!isActivityAlive()) return;

        String payType = "";
        if (!hasUseRecord) {
            // A remembered pay type is preselected only for a call made inside
            // showPayMethodsWithRecord; otherwise an empty preference is passed.
            payType = cachedAutoRenew.equals("1") ? preAutoPayType : prePayType;
        }
        if (mPresenter != null && mPresenter.getCouponInfo() != null) {
            mVipPayTypeAdapter.setCouponCode(mPresenter.getCouponInfo().couponCode);
        }
        String title = "";
        // In oversea mode the list title names the other area's list; when
        // PayBaseInfoUtils.isGoogleChannel() is false, pay types "326" and "327" are removed from
        // the list before display.
        if (supportOversea) {
            if (curAreaType.equals("cn")) {
                title = getString(R.string.p_oversea_paytype_list);
            } else if (curAreaType.equals("oversea")) {
                title = getString(R.string.p_dalu_paytype_list);
            }
            boolean ignoreIsGooglePayType = PayBaseInfoUtils.isGoogleChannel();
            if (!ignoreIsGooglePayType) {
                if (payTypes != null && !payTypes.isEmpty()) {
                    // 倒序遍历，删除元素时不会跳过下一项
                    for (int i = payTypes.size() - 1; i >= 0; i--) {
                        PayType payTyped = payTypes.get(i);
                        if ("326".equals(payTyped.payType)
                                || "327".equals(payTyped.payType)) {
                            payTypes.remove(payTyped);
                        }
                    }
                }
            }
        }
        // Whatever the view ends up selecting becomes the presenter's current pay type and is
        // remembered under the current auto-renew state.
        mPayTypesView.update(payTypes, payType, true, title);
        if (mPresenter != null && mPayTypesView.getSelectedPayType() != null) {
            mPresenter.setCurrentPayType(mPayTypesView.getSelectedPayType());
            if (cachedAutoRenew.equals("1"))
                preAutoPayType = mPayTypesView.getSelectedPayType().payType;
            else
                prePayType = mPayTypesView.getSelectedPayType().payType;
        }
    }

    @Override
    public void updateView() {
        // The 500 ms scan timer is started only while isTimerOn is still false, which is the first
        // render.
        if (!isTimerOn) {
            startScanTimer();
        }
        showViewForRunning();
    }

    /**
     * Renders the whole page in a fixed order, or the reload view when page data or products are
     * missing. showTitle precedes showUserInfo and showPrivileges because they read un;
     * initCachedAutoRenew precedes showProducts, which picks the index by that state; pay methods
     * are chosen before showPrice, which needs a current pay type.
     */
    private void showViewForRunning() {
        if (!isActivityAlive()) return;

        if (mPresenter == null || mPresenter.getPageData() == null || mPresenter.getProducts() == null || mPresenter.getProducts().size() <= 0) {
            showReLoadView();
            return;
        }

        // The page data's pid replaces the entry pid, so later requests and pingbacks use it.
        pid = mPresenter.getPageData().pid;

        setViewVisible(R.id.sview, true);

        showTitle();

        if (mPresenter.getUserInfo() != null) {
            showUserInfo(mPresenter.getUserInfo());
        }
        // 展示顶部活动tab
        showTipBanner(mPresenter.getPageData().mResourceLocationGroups);

        initCachedAutoRenew(mPresenter.getPageData().showAutoRenew);

        initProductsTitleView();

        initYouthView();

        showProducts();

        showAutoRenewView();

        if (autoRenewView != null && mPresenter.getCurrentProduct() != null) {
            autoRenewView.changeAutoRenewTitle(mPresenter.getCurrentProduct().autoRenew);
        }

        showCouponInfo(mPresenter.getCouponInfo());

        showPayMethodsWithRecord();

        //展示更多服务
        showUpCommodity();

        showPrivileges();

        showAgreement();

        showDownCommodity();

        showPrice();

        // Rebinds the first row of the all-types list when that list is open.
        if (isAllVipListVisible && moreVipAdapter != null) {
            moreVipAdapter.notifyItemChanged(0, "payload");
        }
    }

    private void showUpCommodity() {
        if (!isActivityAlive() || mPresenter == null || mPresenter.getPageData() == null) return;
        upCommodityView = getActivity().findViewById(R.id.up_goods);
        if (null != upCommodityView) {
            upCommodityView.show(mPresenter.getPageData().upGoodsTitleData, mPresenter.getPageData().upGoodsList);
        }
    }

    @Override
    public void dismissLoadingView() {
        // Ignored until the scan timer fires, so the scan-security dialog stays up until the timer
        // dismisses it.
        if (isTimerOn)
            dismissLoading();
    }


    //隐藏更多方案
    public void hideMoreVip() {
        // Clears the all-types flag before selecting the title bar, so its left side shows as
        // selected.
        if (moreVipPannel != null) {
            isAllVipListVisible = false;
            titleBar.select(!isAllVipListVisible);
            moreVipPannel.setVisibility(View.GONE);
        }
    }

    public void initCachedAutoRenew(String showAutoRenew) {
        // An existing state is kept; only an empty one, as after clearUserRecord, takes the page
        // default.
        if (BaseCoreUtil.isEmpty(cachedAutoRenew)) {
            cachedAutoRenew = showAutoRenew;
        }
    }

    protected void showCouponInfo(CouponInfo couponInfo) {
        // Hidden when there is no coupon info or when the page's showCoupon is "1"; otherwise
        // shown, with taps going to toCoupon.
        if (!isActivityAlive() || mPresenter == null || mPresenter.getPageData() == null) return;
        couponView = getActivity().findViewById(R.id.coupon_pannel);
        if (null != couponView) {
            couponView.init();
            if (couponInfo == null || "1".equals(mPresenter.getPageData().showCoupon)) {
                couponView.hide();
            } else {
                couponView.setCouponInfo(couponInfo);
                couponView.show();
                couponView.setOnCouponCallback(new VipCouponView.IOnCouponCallback() {
                    @Override
                    public void onClick() {
                        toCoupon();
                    }
                });
            }
        }
    }

    protected void showPrivileges() {
        privilegeView = getActivity().findViewById(R.id.privilege_pannel);
        // Privilege items open their own text and URL. The more link opens its URL under the
        // passed title and sends a pingback.
        privilegeView.init(new VipPriviledgeAdapter.OnPriviledgeItemClickListener() {
            @Override
            public void onItemClicked(Location location, int pos) {
                if (location != null)
                    toWebView(location.text, location.url);

            }
        }, new VipPrivilegeView.OnMoreClickListener() {
            @Override
            public void onMoreClicked(Location location, String title) {
                toWebView(title, location.url);
                VipPingbackHelper.clickVipPrivilege(pid, mVipType, curAreaType);
            }
        });
        // The panel title is un followed by a resource string, so showTitle must have set un
        // first.
        String title = un.concat(getContext().getString(R.string.more_privilege2));
        if (mPresenter != null && mPresenter.getPageData() != null)
            privilegeView.updateView(title, mPresenter.getPageData().privilegeList, mPresenter.getPageData().morePrivilegeData);
    }

}
