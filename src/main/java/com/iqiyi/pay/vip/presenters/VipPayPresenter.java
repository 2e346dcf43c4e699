/*
 * Presenter for the VIP cashier page: it loads the page data, keeps the product and pay type the
 * user has selected, and builds the parameters for a payment request from them. getData clears the
 * old state, sends the page request, and on a success code stores the response and picks the
 * product list. In Taiwan or overseas mode, the view is only refreshed after two store price
 * lookups, one for one-time products and one for subscriptions, have both reported back through
 * updateView. Retention data is loaded separately and kept until cleared. Pingback events record
 * how each page load turned out.
 */
package com.iqiyi.pay.vip.presenters;

import android.app.Activity;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.iab.IabErrorInfo;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.iab.SkuDetails;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.vip.contracts.IVipPayContract;
import com.iqiyi.pay.vip.models.CouponInfo;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.models.MoreVipData;
import com.iqiyi.pay.vip.models.RetainData;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipPayData;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.iqiyi.pay.vip.request.VipRequestBuilder;
import com.iqiyi.pay.vip.request.params.VipPayDataParams;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;

public class VipPayPresenter implements IVipPayContract.IVipPayPresenter {

    private Activity mContext;

    private IVipPayContract.IVipPayView mFragment;
    /**
     * Page data from the last successful response. Every getter that reads products, user info or
     * store prices goes through it; it is null between releaseData and the next successful
     * response.
     */
    private VipPayData mShowPayData = null;
    private RetainData mRetainData;

    private PayType curPayType;
    private VipProduct curProduct = null;

    /**
     * Either the auto-renew list or the plain product list of mShowPayData, chosen by
     * setSortedProductList; setCurrentProduct indexes into it.
     */
    private List<VipProduct> sortedProductList = null;

    /**
     * Set once the one-time (inapp) price lookup has finished, failed or been skipped; updateView
     * waits for this and isGetAutoProduct together.
     */
    private boolean isGetProduct = false;

    /**
     * Same as isGetProduct, but for the subscription (subs) lookup.
     */
    private boolean isGetAutoProduct = false;

    public VipPayPresenter(Activity context, IVipPayContract.IVipPayView fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        // Registers this presenter with the view, so the view can call back as soon as it is
        // constructed.
        this.mFragment.setPresenter(this);
    }

    @Override
    public void clearRetainData() {
        mRetainData = null;
    }

    @Override
    public String getAmount() {
        // Returns an empty string rather than "0" when there is no product or its amount is zero
        // or negative.
        return (curProduct != null && curProduct.amount > 0) ? String.valueOf(curProduct.amount) : "";
    }

    @Override
    public CouponInfo getCouponInfo() {
        if (curProduct != null && curProduct.mVipCouponInfo != null) {
            return curProduct.mVipCouponInfo;
        }
        return null;
    }

    @Override
    public PayType getCurrentPayType() {
        return curPayType;
    }

    @Override
    public VipProduct getCurrentProduct() {
        return curProduct;
    }

    @Override
    public void getData(final VipPayDataParams vpdp, final boolean isNeedRetain) {
        // Clears the previous page, selection and retention data, so that nothing stale is used
        // while the new request is in flight.
        releaseData();
        HttpRequest<VipPayData> req = ZalriVelInfoUtils.isTwMode() ? VipRequestBuilder
                .getTwPageData(vpdp) : VipRequestBuilder.getCnPageData(vpdp);
        // Start time of the request; the pingbacks report the elapsed milliseconds from this
        // value.
        final long t = System.currentTimeMillis();
        req.sendRequest(new INetworkCallback<VipPayData>() {
            @Override
            public void onErrorResponse(Exception e) {
                if (mFragment != null) {
                    mFragment.showReLoadView();
                }
                // The failure pingback is only sent outside Taiwan mode; it uses status "2" and
                // takes peopleIds and the test group from any page data present at that moment, or
                // empty strings.
                if (!ZalriVelInfoUtils.isTwMode()) {
                    long t1 = System.currentTimeMillis();
                    VipPingbackHelper.showGetData(vpdp.fc, vpdp.fv, vpdp.pid,
                            vpdp.serviceCode, vpdp.fr, vpdp.aid, (mShowPayData != null ? mShowPayData.peopleIds : ""), "2", String.valueOf(t1 - t),
                            (mShowPayData != null ? mShowPayData.suiteABTestGroupId : ""), vpdp.test, vpdp.vipType, vpdp.curAreaType);
                }
            }

            @Override
            public void onResponse(VipPayData response) {
                if (response != null) {
                    // Only responses carrying this code are treated as success; any other code
                    // shows the server message instead.
                    if ("A00000".equals(response.code)) {
                        mShowPayData = response;
                        // Taiwan mode edits the response before the product list is chosen, so the
                        // chosen list already holds the rewritten auto-renew texts.
                        changeData();
                        setSortedProductList(mShowPayData.showAutoRenew);
                        // Both flags must be reset before the two lookups start, or a flag left
                        // over from an earlier load would let updateView refresh the view early.
                        isGetProduct = false;
                        isGetAutoProduct = false;
                        // Store prices are fetched only for overseas pages or Taiwan mode; the
                        // loading view then stays up until both lookups have completed in
                        // updateView.
                        if (vpdp.curAreaType.equals("oversea") || ZalriVelInfoUtils.isTwMode()) {
                            getGooglePrice("inapp", mShowPayData.productList);
                            getGooglePrice("subs", mShowPayData.autoProductList);
                        } else {
                            mFragment.dismissLoadingView();
                            mFragment.updateView();
                        }
                        // The retention request runs in parallel with the price lookups, keyed by
                        // the page's vipType.
                        if (isNeedRetain) {
                            getRetain(mShowPayData.vipType);
                        }
                    } else {
                        mFragment.showDataError(response.msg);
                    }
                    // A pingback is sent for both success and error codes; a null response sends
                    // none.
                    long t1 = System.currentTimeMillis();
                    if (ZalriVelInfoUtils.isTwMode()) {
                        VipPingbackHelper.showGetData(vpdp.fc, vpdp.fv, vpdp.pid,
                                vpdp.serviceCode, vpdp.fr, vpdp.aid, response.peopleIds, "", "", "", "", vpdp.vipType, "");
                    } else {
                        if (mFragment != null)
                            VipPingbackHelper.showGetData(vpdp.fc, vpdp.fv, vpdp.pid,
                                    vpdp.serviceCode, vpdp.fr, vpdp.aid, response.peopleIds, "1", String.valueOf(t1 - t),
                                    response.suiteABTestGroupId, vpdp.test, vpdp.vipType, vpdp.curAreaType);
                    }
                }
            }
        });
    }

    @Override
    public String getDoPayAutoRenew() {
        String autoRenew = "";
        if (curProduct != null) {
            // Only the value "3" is passed through to the payment request; any other value, or
            // null, becomes an empty string.
            if (curProduct.payAutoRenew != null
                    && curProduct.payAutoRenew.equals("3")) {
                autoRenew = curProduct.payAutoRenew;
            }
        }
        return autoRenew;
    }

    @Override
    public void getMoreVip(String type) {
        VipRequestBuilder.getMoreVip(type).sendRequest(new INetworkCallback<MoreVipData>() {
            @Override
            public void onErrorResponse(Exception e) {
                if (mFragment != null) {
                    mFragment.showMoreVip(null);
                }

            }

            @Override
            public void onResponse(MoreVipData moreVipData) {
                if (moreVipData != null && "A00000".equals(moreVipData.code)) {
                    mFragment.showMoreVip(moreVipData);
                } else {
                    mFragment.showMoreVip(null);
                }
            }
        });
    }

    @Override
    public VipPayData getPageData() {
        return mShowPayData;
    }

    @Override
    public DoPayParams getPayParams(String aid, String fr, String fc, String fv, String test) {
        // Precondition: page data, a current pay type and a current product must all be set,
        // because they are dereferenced without checks.
        DoPayParams dpp = new DoPayParams();
        dpp.serviceCode = mShowPayData.serviceCode;
        dpp.pid = mShowPayData.pid;
        dpp.payType = curPayType.payType;
        dpp.amount = curProduct.amount;

        dpp.aid = aid;
        dpp.fc = fc;
        dpp.fr = fr;
        dpp.peopleId = curProduct.peopleId;
        dpp.enableCustomCheckout = mShowPayData.enableCustomCheckout;

        // The coupon code is only set when the current product carries coupon info.
        if (getCouponInfo() != null) {
            dpp.couponCode = getCouponInfo().couponCode;
        }
        dpp.fv = fv;
        dpp.payAutoRenew = getDoPayAutoRenew();
        dpp.suiteABTestGroupId = mShowPayData.suiteABTestGroupId;
        dpp.test = test;
        dpp.appId = curProduct.appId;
        dpp.cashierType = "vip";
        return dpp;
    }

    @Override
    public List<VipProduct> getProducts() {
        return sortedProductList;
    }

    @Override
    public void getRetain(String s) {
        // Cleared before the request, so getRetainData returns null until a success response
        // arrives.
        mRetainData = null;
        VipRequestBuilder.getRetainData(s).sendRequest(new INetworkCallback<RetainData>() {
            @Override
            public void onErrorResponse(Exception e) {
                mRetainData = null;
            }

            @Override
            public void onResponse(RetainData retainData) {
                // A null response leaves mRetainData null, as it was cleared when the request was
                // sent.
                if (retainData != null) {
                    if ("A00000".equals(retainData.code)) {
                        mRetainData = retainData;
                    } else {
                        mRetainData = null;
                    }
                }
            }
        });
    }

    @Override
    public RetainData getRetainData() {
        return mRetainData;
    }

    @Override
    public UserInfo getUserInfo() {
        if (mShowPayData != null && mShowPayData.userInfo != null) {
            return mShowPayData.userInfo;
        }
        return null;
    }

    @Override
    public void releaseData() {
        mShowPayData = null;
        curPayType = null;
        curProduct = null;
        sortedProductList = null;
        mRetainData = null;
    }

    @Override
    public void selectPayTypes() {
        // Does nothing when no product is selected.
        if (curProduct != null)
            mFragment.updatePayTypesView(curProduct.payTypes);
    }

    @Override
    public void setCurrentPayType(PayType curPayType) {
        this.curPayType = curPayType;
    }

    @Override
    public void setCurrentProduct(int posSelectedPdt) {
        // An index at or beyond the list size is ignored, and the previous product stays selected.
        if (sortedProductList != null && posSelectedPdt < sortedProductList.size()) {
            curProduct = sortedProductList.get(posSelectedPdt);
        }
    }

    @Override
    public void setProductShowGooglePrice(boolean b) {
        if (curProduct != null) {
            // The store price can't be recommended for a product with no store price string,
            // whatever value is passed in.
            if (BaseCoreUtil.isEmpty(curProduct.googlePriceStr)) {
                curProduct.isRecommendGoogle = false;
            } else {
                curProduct.isRecommendGoogle = b;
            }
        }
    }

    @Override
    public void setSortedProductList(String str) {
        // The auto-renew list is used only when str is "1" and that list has at least one entry.
        // For example, str "1" with an empty auto list falls back to productList. Requires
        // mShowPayData to be non-null.
        sortedProductList = (mShowPayData.autoProductList != null
                && mShowPayData.autoProductList.size() > 0 && "1".equals(str))
                ? mShowPayData.autoProductList
                : mShowPayData.productList;
    }

    // In Taiwan mode, replace the page data with fixed local content
    private void changeData() {
        // Nothing changes outside Taiwan mode.
        if (ZalriVelInfoUtils.isTwMode()) {
            mShowPayData.vipType = "6";
            mShowPayData.vipTypeName = mContext.getString(R.string.p_vip_g_info_2);
            mShowPayData.productStyle = "1";
            mShowPayData.customServiceData = new Location();
            mShowPayData.customServiceData.text = mContext.getString(R.string.online_service);
            mShowPayData.customServiceData.url = "https://help.service.example/m/?entry=vip-cashier-tw";
            mShowPayData.customServiceData.icon = "";

            mShowPayData.productTitleData = new Location();
            mShowPayData.productTitleData.text = "";
            mShowPayData.productTitleData.url = "";
            mShowPayData.productTitleData.icon = "";

            mShowPayData.expcodeData = new Location();
            mShowPayData.expcodeData.text = mContext.getString(R.string.p_vip_g_code_tw);
            mShowPayData.expcodeData.icon = "";
            mShowPayData.expcodeData.url = "";
            // The sections set to null here are dropped from the page in this mode, whatever the
            // server sent.
            mShowPayData.morePrivilegeData = null;

            mShowPayData.privilegeList = new ArrayList<>();

            Location tempLoc = new Location();
            tempLoc.icon = "http://pic2.images.example/common/20180803/@3x_01.png";
            tempLoc.text = mContext.getString(R.string.privilege_nine);
            tempLoc.url = "";
            mShowPayData.privilegeList.add(tempLoc);

            tempLoc = new Location();
            tempLoc.icon = "http://pic1.images.example/common/20180803/@3x_05.png";
            tempLoc.text = mContext.getString(R.string.privilege_ten);
            tempLoc.url = "";
            mShowPayData.privilegeList.add(tempLoc);

            tempLoc = new Location();
            tempLoc.icon = "http://pic3.images.example/common/20180803/@3x_03.png";
            tempLoc.text = mContext.getString(R.string.privilege_eleven);
            tempLoc.url = "";
            mShowPayData.privilegeList.add(tempLoc);

            tempLoc = new Location();
            tempLoc.icon = "http://pic1.images.example/common/20180809/@3x_10.png";
            tempLoc.text = mContext.getString(R.string.privilege_twelve);
            tempLoc.url = "";
            mShowPayData.privilegeList.add(tempLoc);

            mShowPayData.agreementList = new ArrayList<>();
            tempLoc = new Location();
            tempLoc.text = mContext.getString(R.string.p_vip_hyfwxy);
            tempLoc.url = "https://vip.service.example/tw-membershipagreement.html";
            tempLoc.icon = "";
            mShowPayData.agreementList.add(tempLoc);

            tempLoc = new Location();
            tempLoc.text = mContext.getString(R.string.p_vip_lxbyfwxy_tw);
            tempLoc.url = "https://vip.service.example/tw/autorenewagreement.html";
            tempLoc.icon = "";
            mShowPayData.agreementList.add(tempLoc);

            mShowPayData.commonQuesData = null;

            mShowPayData.upGoodsTitleData = null;
            mShowPayData.downGoodsTitleData = null;

            mShowPayData.upGoodsList = null;
            mShowPayData.downGoodsList = null;

            // The tip for auto-renew products takes each product's amount as a format argument,
            // while the plain products below get a fixed title.
            if (mShowPayData.autoProductList != null) {
                for (int i = 0; i < mShowPayData.autoProductList.size(); i++) {
                    if (mShowPayData.autoProductList.get(i).autoRenew != null) {
                        mShowPayData.autoProductList.get(i).autoRenew.autorenewTip = mContext.getString(R.string.p_auto_renew_title2, String.valueOf(mShowPayData.autoProductList.get(i).amount));
                        mShowPayData.autoProductList.get(i).autoRenew.text = mContext.getString(R.string.p_auto_renew_2);
                        mShowPayData.autoProductList.get(i).autoRenew.icon = "";
                        mShowPayData.autoProductList.get(i).autoRenew.url = "";
                    }
                }
            }

            if (mShowPayData.productList != null) {
                for (int i = 0; i < mShowPayData.productList.size(); i++) {
                    if (mShowPayData.productList.get(i).autoRenew != null) {
                        mShowPayData.productList.get(i).autoRenew.autorenewTip = mContext.getString(R.string.p_auto_renew_title);
                        mShowPayData.productList.get(i).autoRenew.text = mContext.getString(R.string.p_auto_renew_2);
                        mShowPayData.productList.get(i).autoRenew.icon = "";
                        mShowPayData.productList.get(i).autoRenew.url = "";
                    }
                }
            }
        }
    }

    /**
     * 获取google支付价格
     */
    public void getGooglePrice(final String skuType, List<VipProduct> products) {
        if (products != null && products.size() > 0) {
            List<String> appIdList = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                // Products without an appId are skipped, because they cannot be matched to a store
                // entry.
                if (!BaseCoreUtil.isEmpty(products.get(i).appId))
                    appIdList.add(products.get(i).appId);
            }

            if (appIdList.size() > 0) {
                DbLog.i("getgoogleappid", "google find " + appIdList.size() + " appid");
                IabService.getInstance().querySkuDetailsAsync(skuType, appIdList, new IabService.IQuerySkuDetailsCallback() {
                    @Override
                    public void onDataPrepared(List<SkuDetails> skuDetailsList) {

                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                DbLog.i("getgoogleappid", "google,onDataPrepared: des:" + skuDetailsList.get(i).getDescription()
                                        + " price:" + skuDetailsList.get(i).getPrice()
                                        + " currencycode:" + skuDetailsList.get(i).getPriceCurrencyCode()
                                        + " sku:" + skuDetailsList.get(i).getSku()
                                        + " title:" + skuDetailsList.get(i).getTitle()
                                        + " type:" + skuDetailsList.get(i).getType()
                                        + " priceamountmicro:" + skuDetailsList.get(i).getPriceAmountMicros()
                                );
                            }

                            // Copies the prices onto the matching products before the completion
                            // step, so the view sees them when it refreshes.
                            addGooglePrice(skuType, skuDetailsList);
                        } else {
                            DbLog.i("getgoogleappid", "google,onDataPrepared 0");
                        }

                        updateView(skuType);
                    }

                    @Override
                    public void onActionError(IabErrorInfo iabErrorInfo) {
                        DbLog.i("getgoogleappid", "google,onActionError: respcode:" + iabErrorInfo.getResponseCode()
                                + " msg:" + iabErrorInfo.getErrorMsg()
                                + " info:" + iabErrorInfo.getReportInfo());
                        // On failure, no product in the affected list is marked to recommend the
                        // store price.
                        if (skuType.equals("inapp")) {
                            if (mShowPayData.productList != null && mShowPayData.productList.size() > 0) {
                                for (int i = 0; i < mShowPayData.productList.size(); i++) {
                                    mShowPayData.productList.get(i).isRecommendGoogle = false;
                                }
                            }
                        } else if (skuType.equals("subs")) {
                            if (mShowPayData.autoProductList != null && mShowPayData.autoProductList.size() > 0) {
                                for (int i = 0; i < mShowPayData.autoProductList.size(); i++) {
                                    mShowPayData.autoProductList.get(i).isRecommendGoogle = false;
                                }
                            }
                        }
                        updateView(skuType);
                    }
                });
            } else {
                updateView(skuType);
            }
        } else {
            updateView(skuType);
        }
    }

    /**
     * Matches each returned entry to the first product whose appId equals its sku, in the list
     * chosen by skuType, and stores the price string, currency code, currency symbol and an
     * integer price on it.
     */
    private void addGooglePrice(String skuType, List<SkuDetails> list) {
        if (skuType.equals("inapp")) {
            for (int i = 0; i < list.size(); i++) {
                String appid = list.get(i).getSku();
                if (mShowPayData.productList != null && mShowPayData.productList.size() > 0) {
                    for (int j = 0; j < mShowPayData.productList.size(); j++) {
                        String tid = mShowPayData.productList.get(j).appId;
                        // The break below means that if two products share an appId, only the
                        // first one gets the price.
                        if (appid.equals(tid) && !BaseCoreUtil.isEmpty(tid)) {
                            mShowPayData.productList.get(j).googlePriceStr = list.get(i).getPrice();
                            mShowPayData.productList.get(j).googlePriceCurrencyCode = list.get(i).getPriceCurrencyCode();
                            mShowPayData.productList.get(j).googlePriceCurrencySymbol = PriceFormatter.getGoogleCurrencySymbol(list.get(i).getPrice());
                            // Divides the micro amount by 10,000; for example, 1,990,000 becomes
                            // 199.
                            mShowPayData.productList.get(j).googlePrice = (int) (list.get(i).getPriceAmountMicros() / (1000 * 10));
                            break;
                        }
                    }
                }
            }
        } else if (skuType.equals("subs")) {
            for (int i = 0; i < list.size(); i++) {
                String appid = list.get(i).getSku();
                if (mShowPayData.autoProductList != null && mShowPayData.autoProductList.size() > 0) {
                    for (int j = 0; j < mShowPayData.autoProductList.size(); j++) {
                        String tid = mShowPayData.autoProductList.get(j).appId;
                        if (appid.equals(tid) && !BaseCoreUtil.isEmpty(tid)) {
                            mShowPayData.autoProductList.get(j).googlePriceStr = list.get(i).getPrice();
                            mShowPayData.autoProductList.get(j).googlePriceCurrencyCode = list.get(i).getPriceCurrencyCode();
                            mShowPayData.autoProductList.get(j).googlePriceCurrencySymbol = PriceFormatter.getGoogleCurrencySymbol(list.get(i).getPrice());
                            mShowPayData.autoProductList.get(j).googlePrice = (int) (list.get(i).getPriceAmountMicros() / (1000 * 10));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the lookup for skuType as done and refreshes the view only once both lookups are done,
     * in whichever order their callbacks arrive.
     */
    private void updateView(String skuType) {
        if (skuType.equals("inapp")) {
            isGetProduct = true;
        } else if (skuType.equals("subs")) {
            isGetAutoProduct = true;
        }

        if (isGetProduct && isGetAutoProduct) {
            mFragment.dismissLoadingView();
            mFragment.updateView();
        }
    }
}
