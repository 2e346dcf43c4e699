/*
 * Shows a membership purchase cashier and drives it through a presenter. The launch URI stored in
 * the arguments supplies the parameters, and those same parameters are reused on every reload. The
 * panels stay hidden until updateCashierView supplies the cashier data. That call then fills the
 * title, user, banner, product list, auto-renew, privilege and agreement panels. The selected
 * product and the cached auto-renew mode together decide which product list is shown and what the
 * pay button buys. toPayView opens a common cashier for an order, and onActivityResult reacts to
 * its result by reloading or checking that order.
 */
package com.iqiyi.pay.fun.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.view.LinearTextView;
import com.iqiyi.pay.fun.beans.FunCashierInfo;
import com.iqiyi.pay.fun.beans.FunGetOrderResult;
import com.iqiyi.pay.fun.contracts.IFunPayContract;
import com.iqiyi.pay.fun.pingback.FunPingbackHelper;
import com.iqiyi.pay.fun.presenters.FunPayPresenter;
import com.iqiyi.pay.router.QYCashierJumpUtils;
import com.iqiyi.pay.vip.models.AutoRenewTip;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.iqiyi.pay.vip.views.VipAgreeView;
import com.iqiyi.pay.vip.views.VipAutoRenewView;
import com.iqiyi.pay.vip.views.VipPriviledgeAdapter;
import com.iqiyi.pay.vip.views.VipPrivilegeView;
import com.iqiyi.pay.vip.views.VipProductAdapter;
import com.iqiyi.pay.vip.views.VipProductTitleView;
import com.iqiyi.pay.vip.views.VipTipLabelView;
import com.iqiyi.pay.vip.views.VipUserView;

import java.util.Collections;
import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.configuration.PayConfiguration;

public class FunPayFragment extends PayBaseFragment implements IFunPayContract.IView {

    /**
     * Request code for the common cashier, sent as its fromtype and matched in onActivityResult;
     * only results with this code and RESULT_OK are handled there.
     */
    private final static int REQ_TO_COMMON_PAY = 1100;

    /**
     * Set only by updateCashierView and null until the first load, when getVipType returns null;
     * toPayView, getProducts, updateProductsView and showAgreement dereference it, so they depend
     * on a prior load.
     */
    private FunCashierInfo mCashierInfo;

    private LinearTextView mTitleText;
    private VipUserView mUserView;
    private VipProductTitleView mVipProductTitleView;
    private RecyclerView mProductsView;
    private VipAutoRenewView mAutoRenewView;
    private VipPrivilegeView mVipPrivilegeView;
    private VipProductAdapter mProductsAdapter;
    private TextView mDoPayView;
    private VipAgreeView agreeView;

    private IFunPayContract.IPresenter mPresenter;
    /**
     * Set before sending the user to the login, register or change-user screens; onResume then
     * reloads once and clears it.
     */
    private boolean mNeedRefresh = false;

    /**
     * Kept from the last order so a later cashier result can be checked against it.
     */
    private String mPartnerOrderNo;

    /**
     * Product the pay button pays for; set by adapter selection or, after a list change, by the
     * adapter's in-range selected position.
     */
    private VipProduct mSelectedVipProduct;
    /**
     * Passed to the product adapter and to the auto-renew click pingback.
     */
    private String mPid = "81d3d3c4a2ec32e5";
    private String mFv;
    private String mFc;
    private VipTipLabelView tip_banner;

    private View mButtonLayout;
    private View mScrollView;
    private String mPlatform;
    private String mRpage;
    private String mRseat;
    /**
     * Auto-renew mode string: seeded only while empty, flipped between "1" and "3" on check, and
     * overwritten by the auto-renew view; "1" selects autoProductList.
     */
    private String cachedAutoRenew;
    private String mAmount;
    private String mPayAutoRenew;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_fun, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before updateData so the query fields are filled, and initViews before
        // showEmptyView, which touches mButtonLayout and mScrollView.
        initData();
        initViews(view);
        mPresenter = new FunPayPresenter(this);
        // Hides the content until the presenter delivers data.
        showEmptyView();
        mPresenter.updateData(mFv, mFc, mAmount, mPayAutoRenew);

    }

    private void initData() {
        // The "uri_data" key is written by newInstance; with no arguments or an empty string
        // nothing is parsed and every parameter stays null.
        String dataStr = getArguments() != null ? getArguments().getString("uri_data") : null;
        Uri uri = !BaseCoreUtil.isEmpty(dataStr) ? Uri.parse(dataStr) : null;
        if (uri != null) {
            // A missing query parameter yields null, which is passed on unchanged.
            mPlatform = uri.getQueryParameter("platform");
            mFc = uri.getQueryParameter("fc");
            mFv = uri.getQueryParameter("fv");
            mRpage = uri.getQueryParameter("rpage");
            mRseat = uri.getQueryParameter("rseat");
            mAmount = uri.getQueryParameter("amount");
            mPayAutoRenew = uri.getQueryParameter("vippayautorenew");
        }
    }

    private void initViews(View view) {
        View titleLayout = view.findViewById(R.id.phone_pay_title);
        mTitleText = (LinearTextView) titleLayout.findViewById(R.id.phoneTitle);
        mTitleText.setColor("#ffe9ca", "#e6af64");
        mTitleText.setText(getString(R.string.p_vipmember));
        titleLayout.findViewById(R.id.titleWhiteLine1).setVisibility(View.GONE);

        mButtonLayout = view.findViewById(R.id.button_layout);
        // A click listener makes the layout clickable, so taps on the button area are consumed
        // here instead of reaching views behind it.
        mButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mScrollView = view.findViewById(R.id.sview);

        //权益面板
        mVipPrivilegeView = (VipPrivilegeView) view.findViewById(R.id.privilege_pannel);
        mVipPrivilegeView.init(new VipPriviledgeAdapter.OnPriviledgeItemClickListener() {
            @Override
            public void onItemClicked(Location location, int position) {
                // Adapter positions are zero-based and the pingback is one-based, so the first
                // item reports 1.
                FunPingbackHelper.onProfitClicked(mFv, mFc, getVipType(), position + 1);
                toLocationWebView(location);
            }
        }, new VipPrivilegeView.OnMoreClickListener() {
            @Override
            public void onMoreClicked(Location location, String title) {
                // A null location is ignored; toWebView further drops empty urls.
                if (location != null) {
                    toWebView(title, location.url);
                }
            }
        });

        //用户信息面板
        mUserView = (VipUserView) view.findViewById(R.id.user_pannel);
        mUserView.setOnUserViewCallback(new VipUserView.IOnUserViewCallback() {
            @Override
            public void onLoginUser() {
                mNeedRefresh = true;
                UserLoginTools.toLogin(getActivity());
            }

            @Override
            public void onRegisterUser() {
                mNeedRefresh = true;
                UserLoginTools.toRegister(getActivity());
            }

            @Override
            public void onChangeUser() {
                mNeedRefresh = true;
                UserLoginTools.toChangeUser(getActivity());
            }

            @Override
            public void onAutoRenewClick() {

            }

            @Override
            public void onOnlineServiceClick() {

            }
        });

        //套餐选择面板
        mVipProductTitleView = (VipProductTitleView) view.findViewById(R.id.product_title);
        mProductsView = (RecyclerView) view.findViewById(R.id.productRecyleView);
        LinearLayoutManager vipProductManager = new LinearLayoutManager(getActivity());
        vipProductManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mProductsView.setLayoutManager(vipProductManager);
        // The adapter starts with an empty list and position 0; the real list and selection arrive
        // in updateProductsView.
        mProductsAdapter = new VipProductAdapter(mActivity, Collections.<VipProduct>emptyList(), 0, "1", mPid, null, "");
        mProductsView.setAdapter(mProductsAdapter);
        mProductsAdapter.setOnProductCallback(new VipProductAdapter.IOnProductCallback() {
            @Override
            public void onBuy(VipProduct product, int position) {
                // Buying from the item pays for that product directly, without changing
                // mSelectedVipProduct.
                doPay(product);
            }

            @Override
            public void onSelected(VipProduct product, int position) {
                // The selection is stored first because changeAutoRenewTip and showAutoRenewView
                // both read it.
                mSelectedVipProduct = product;
                changeAutoRenewTip();
                showAutoRenewView();
                FunPingbackHelper.onProductClicked(mFv, mFc, getVipType(), position + 1);
            }
        });

        //支付按钮
        mDoPayView = (TextView) view.findViewById(R.id.do_pay_btn);
        mDoPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no product selected yet, doPay ignores the click.
                doPay(mSelectedVipProduct);
            }
        });

        //自动续费面板
        initAutoRenewView();

    }

    private void doPay(VipProduct product) {
        // Network is checked before login, and the pingback and presenter call happen only when
        // both pass; a logged-out user is sent to login with a refresh flagged.
        if (mPresenter != null && product != null) {
            if (!BaseCoreUtil.isNetAvailable(getActivity())) {
                PayToast.showCustomToast(getActivity(), getString(R.string.p_loading_data_not_network));
                return;
            }
            if (!UserInfoTools.getUserIsLogin()) {
                UserLoginTools.toLogin(getActivity());
                mNeedRefresh = true;
                PayToast.showCustomToast(getActivity(), getString(R.string.p_login_toast));
                return;
            }
            FunPingbackHelper.onPayClicked(mFv, mFc, getVipType());
            mPresenter.doPay(mFv, mFc, product);
        }
    }


    @Override
    public void setPresenter(IFunPayContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void showEmptyView() {
        if (isActivityAlive()) {
            hideLoadDataException();
            mButtonLayout.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReloadView() {
        if (!isActivityAlive()) {
            return;
        }
        mButtonLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        // Retry repeats the initial load with the same launch parameters.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.updateData(mFv, mFc, mAmount, mPayAutoRenew);
                }
            }
        };
        showLoadDataException(R.id.tk_empty_layout, onClickListener);
    }

    @Override
    public void showLoading() {
        if (isActivityAlive()) {
            showDefaultLoading();
        }
    }

    @Override
    public void toPayView(@NonNull VipProduct product, @NonNull FunGetOrderResult getOrderResult) {
        // Stored so that a later cashier result other than 610001 checks this order.
        mPartnerOrderNo = getOrderResult.partnerOrderNo;
        PayConfiguration.Builder builder = new PayConfiguration.Builder();
        // The amount becomes a string by concatenation and the partner comes from mCashierInfo, so
        // this needs loaded cashier data.
        PayConfiguration configuration = builder.setCommonCashierType("common")//
                .setPackageName(QYPayManager.getInstance().mContext.getPackageName())//
                .setAmount(product.amount + "")//
                .setPartnerOrderNo(getOrderResult.partnerOrderNo)//
                .setFromtype(REQ_TO_COMMON_PAY)//
                .setPartner(mCashierInfo.partner)//
                .setPlatform(mPlatform)
                .setRpage(mRpage)
                .setRseat(mRseat)
                .build();
        QYCashierJumpUtils.toCommonCashier(mActivity, this, configuration);
    }

    @Override
    public void updateCashierView(@NonNull FunCashierInfo cashierInfo) {
        if (!isActivityAlive()) {
            return;
        }
        // Stored before any other step because every helper below reads mCashierInfo.
        mCashierInfo = cashierInfo;
        FunPingbackHelper.onViewShow(mFv, mFc, getVipType());
        hideLoadDataException();
        mScrollView.setVisibility(View.VISIBLE);
        mButtonLayout.setVisibility(View.VISIBLE);
        mTitleText.setText(mCashierInfo.vipTypeName == null ? "" : mCashierInfo.vipTypeName);
        mUserView.updateView(mCashierInfo.userInfo, mCashierInfo.vipTypeName);
        showTipBanner(mCashierInfo.mResourceLocationGroups);
        // The first list follows the server's showAutoRenew: "1" shows autoProductList, any other
        // value monthProducts.
        updateProductsView(getProducts(mCashierInfo.showAutoRenew));
        // The auto-renew panel appears only when there are auto-renew products; the seed keeps an
        // earlier toggle across reloads because it fills cachedAutoRenew only when empty.
        if (mCashierInfo.autoProductList != null && !mCashierInfo.autoProductList.isEmpty()) {
            initCachedAutoRenew(mCashierInfo.showAutoRenew);
            changeAutoRenewTip();
            showAutoRenewView();
        } else {
            mAutoRenewView.setVisibility(View.GONE);
        }

        // The title is the type name followed by a string resource.
        String morePrivilegeTitle = mCashierInfo.vipTypeName + getString(R.string.more_privilege2);
        mVipPrivilegeView.updateView(morePrivilegeTitle, mCashierInfo.privilegeList, mCashierInfo.morePrivilege);

        // The button uses its VIP text only when isVipUser is exactly "true".
        updateDoPayButton("true".equals(mCashierInfo.userInfo.isVipUser));

        showAgreement();
    }

    @Override
    public void close() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private void initCachedAutoRenew(String showAutoRenew) {
        // Only an empty cache is seeded, so a value the user toggled survives later reloads.
        if (BaseCoreUtil.isEmpty(cachedAutoRenew)) {
            cachedAutoRenew = showAutoRenew;
        }
    }

    private String getVipType() {
        // The type is turned into a string by concatenation; before any load this is null.
        return mCashierInfo == null ? null : "" + mCashierInfo.vipType;
    }

    private AutoRenewTip getAutoRenewTip() {
        // Null when nothing is selected or the product carries no auto-renew tip.
        if (mSelectedVipProduct != null && mSelectedVipProduct.autoRenew != null) {
            return mSelectedVipProduct.autoRenew;
        }
        return null;
    }

    private void changeAutoRenewTip() {
        // With no product selected, or a product with no tip text, the current title is left as
        // it is.
        if (mSelectedVipProduct != null && mSelectedVipProduct.autoRenew != null && !BaseCoreUtil.isEmpty(mSelectedVipProduct.autoRenew.autorenewTip)) {
            mAutoRenewView.changeAutoRenewTitle(mSelectedVipProduct.autoRenew);
        }
    }

    private void initAutoRenewView() {
        mAutoRenewView = (VipAutoRenewView) getActivity().findViewById(R.id.auto_renew_line);
        mAutoRenewView.init();
    }


    private void changeAutoRenewStatus() {
        // Only "1" and "3" swap; any other value, including null, stays as it is.
        if ("1".equals(cachedAutoRenew)) {
            cachedAutoRenew = "3";
        } else if ("3".equals(cachedAutoRenew)) {
            cachedAutoRenew = "1";
        }
    }

    private List<VipProduct> getProducts(String autoRenew) {
        // Any value but "1", null included, picks monthProducts.
        return "1".equals(autoRenew) ? mCashierInfo.autoProductList : mCashierInfo.monthProducts;
    }

    private void onAutoRenewClicked() {
        // Runs after changeAutoRenewStatus, so the list follows the flipped value: "1" becoming
        // "3" switches to monthProducts.
        List<VipProduct> targetList = getProducts(cachedAutoRenew);
        updateProductsView(targetList);
        changeAutoRenewTip();
        showAutoRenewView();
        VipPingbackHelper.clickChooseAutoRenew(mPid, getVipType(), "cn");

    }

    private void showAgreement() {
        List<Location> agreementList = mCashierInfo.agreementList;
        Location queslocation = mCashierInfo.commonQuesData;
        // The agreement panel is looked up in the activity on every call, and its listener is
        // replaced each time.
        agreeView = (VipAgreeView) getActivity().findViewById(R.id.agree_pannel);
        agreeView.show(agreementList, queslocation);
        agreeView.setOnClickListener(new VipAgreeView.OnClickListener() {
            @Override
            public void onClick(String text, String url) {
                // Agreement and question links both open the same titled web view.
                toWebView(text, url);
            }

            @Override
            public void onQuesClick(String text, String url) {
                toWebView(text, url);
            }
        });
    }

    public static FunPayFragment newInstance(Uri data) {
        FunPayFragment fragment = new FunPayFragment();
        Bundle bundle = new Bundle();
        // data must be non-null, since its string form is stored.
        bundle.putString("uri_data", data.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showAutoRenewView() {
        if (mAutoRenewView != null && isActivityAlive()) {
            // The view returns the status to keep, which replaces the cache; the callback is
            // registered again on each call.
            cachedAutoRenew = mAutoRenewView.changeAutoRenewStatus(getAutoRenewTip(), cachedAutoRenew);
            mAutoRenewView.setmOnAutoRenewCallback(new VipAutoRenewView.IOnAutoRenewCallback() {
                @Override
                public void onCheck() {
                    // The status is flipped before the list is rebuilt because onAutoRenewClicked
                    // reads cachedAutoRenew.
                    changeAutoRenewStatus();
                    onAutoRenewClicked();
                }

                @Override
                public void onInfoClick() {
                    showAutoRenewAnnouncementDialog();
                }
            });
        }

    }

    private void updateProductsView(List<VipProduct> products) {
        if (!isActivityAlive()) {
            return;
        }
        mVipProductTitleView.show(mCashierInfo.vipTypeName, mCashierInfo.subTitle, null);
        mProductsAdapter.setData(products);
        // The recommended product is preselected, or the first one when none is recommended.
        mProductsAdapter.setSelectPosition(getSelectedProductIndex(products));
        mProductsAdapter.setVipType(getVipType());
        mProductsAdapter.notifyDataSetChanged();
        // Only an in-range position updates the selection, so an empty or null list keeps the
        // previous product; with three products and the second recommended, position 1 becomes
        // selected.
        int selectPostion = mProductsAdapter.getSelectPostion();
        if (products != null && selectPostion >= 0 && selectPostion < products.size()) {
            mSelectedVipProduct = products.get(mProductsAdapter.getSelectPostion());
        }
    }

    /**
     * Returns the first index whose recommend is "1"; for recommends [null, "1", "1"] that is 1,
     * and a null, empty or unrecommended list gives 0.
     */
    private int getSelectedProductIndex(List<VipProduct> products) {
        if (products != null && !products.isEmpty()) {
            for (int i = 0; i < products.size(); i++) {
                if ("1".equals(products.get(i).recommend)) {
                    return i;
                }
            }
        }
        return 0;
    }


    private void showAutoRenewAnnouncementDialog() {
        View dialogContentView = View.inflate(getActivity(), R.layout.p_vip_auto_renew_dialog, null);
        AutoRenewTip tip = getAutoRenewTip();
        // No dialog is shown without a tip or when its text is empty.
        if (dialogContentView == null || tip == null || BaseCoreUtil.isEmpty(tip.text)) {
            return;
        }
        TextView title = (TextView) dialogContentView.findViewById(R.id.autodialog_title);
        TextView content = (TextView) dialogContentView.findViewById(R.id.content_txt_1);
        //首行为标题, 其余为内容
        int i = tip.text.indexOf("\n");
        if (title != null) {
            title.setText(i >= 0 ? tip.text.substring(0, i) : "");
        }
        if (content != null) {
            content.setText(tip.text.substring(i + 1));
        }
        TextView closeButton = (TextView) dialogContentView.findViewById(R.id.close_button);
        // The click can only happen after the dialog is shown, by which point loadingDialog has
        // been assigned below.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });

        loadingDialog = PayDialog.newInstance(getActivity(),
                dialogContentView);
        loadingDialog.show();
    }

    private void updateDoPayButton(boolean isVipUser) {
        if (!isActivityAlive()) {
            return;
        }
        if (isVipUser) {
            mDoPayView.setText(R.string.p_vip_autorenew_panel_btn2);
        } else {
            mDoPayView.setText(R.string.p_vip_autorenew_panel_btn);
        }
    }

    private void toLocationWebView(Location location) {
        if (location == null) {
            return;
        }
        toWebView(location.text, location.url);
    }

    private void toWebView(String title, String url) {
        if (!isActivityAlive() || BaseCoreUtil.isEmpty(url)) {
            return;
        }
        QYPayWebviewBean qyWebviewBean = new QYPayWebviewBean.Builder()
                .setUrl(url)
                .setTitle(title)
                .build();
        PayBaseInfoUtils.toWebview(getActivity(), qyWebviewBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and null data are ignored.
        if (requestCode == REQ_TO_COMMON_PAY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing extra reads as 0, which takes the order-check path.
                int pay_result_state = data.getIntExtra("PAY_RESULT_STATE", 0);
                //结果为610001时刷新数据, 否则查询订单
                if (pay_result_state == 610001) {
                    if (mPresenter != null) {
                        mPresenter.updateData(mFv, mFc, mAmount, mPayAutoRenew);
                    }
                } else {
                    if (mPresenter != null) {
                        mPresenter.checkOrder(mPartnerOrderNo);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-in user is re-authenticated on every resume.
        if (UserInfoTools.getUserIsLogin()) {
            UserLoginTools.loginByAuth();
        }
        // The flag is cleared before reloading so a return from login reloads only once.
        if (mNeedRefresh && mPresenter != null) {
            mNeedRefresh = false;
            mPresenter.updateData(mFv, mFc, mAmount, mPayAutoRenew);
        }
    }

    protected void showTipBanner(List<ResourceLocationGroup> group) {
        // A null or empty group clears and hides the banner, but only if it was looked up earlier.
        if (group == null || group.size() == 0) {
            if (tip_banner != null) {
                tip_banner.clear();
                tip_banner.setVisibility(View.GONE);
            }
        } else {
            if (tip_banner == null) {
                // The banner view is looked up on the first non-empty group and reused afterwards.
                tip_banner = (VipTipLabelView) getView().findViewById(R.id.tip_label);
            }
            tip_banner.setVisibility(View.VISIBLE);
            tip_banner.setContentList(group);
            tip_banner.setClickListener(new VipTipLabelView.ClickListenerH5() {
                @Override
                public void click(String url, String title) {
                    toWebView(title, url);
                    FunPingbackHelper.clickActUrl(getVipType(), mFv, mFc);
                }
            });
            // The content and listener are set before the banner is told to refresh.
            tip_banner.notifyDataChange();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner's content is cleared on destroy only if the banner was ever created.
        if (tip_banner != null) {
            tip_banner.clear();
        }
    }

}
