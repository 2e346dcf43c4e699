/*
 * Shows the VIP coupons for the product and amount passed in the launching Intent, lets the user
 * pick one or redeem a code, and hands the chosen key back as an activity result. onCreate reads
 * the extras, wires the views and fetches the list. The response is split into usable and unusable
 * coupons, each group is sorted, and the merged list goes to VipCouponListAdapter; with no coupons
 * the empty layout is shown instead. Redeeming a code goes through ExchangeCouponDialog and, after
 * the success dialog, fetches the list again. The use button, the top back view and the back key
 * all leave through onCouponSelected, differing only in the unUseCoupon value.
 */
package com.iqiyi.pay.coupon.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.coupon.adapters.VipCouponListAdapter;
import com.iqiyi.pay.coupon.models.CouponExchangeInfo;
import com.iqiyi.pay.coupon.models.CouponInfoList;
import com.iqiyi.pay.coupon.models.VipCouponInfo;
import com.iqiyi.pay.coupon.request.CouponRequestBuilder;
import com.iqiyi.pay.coupon.views.ExchangeCouponDialog;
import com.iqiyi.pay.coupon.views.PayCouponUnlockPopupWindow;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * 优惠券（vip）列表
 */
public class VipCouponListActivity extends PayBaseActivity {

    /**
     * Shown in place of the list when there are no coupons; it holds the add button that opens the
     * exchange dialog.
     */
    private ViewGroup mEmptyLayout = null;
    private RecyclerView mCouponList;
    private TextView mBtnUseCoupon;
    private VipCouponListAdapter mPayCouponListAdapter = null;

    /**
     * Merged list, usable coupons first and unusable ones after, rebuilt by prepareData on each
     * fetch that returns coupons.
     */
    private List<VipCouponInfo> mTempCouponListData = null;
    private View mLoadDataExcepitonView;
    /**
     * Created lazily in toUnfreeze and reused; its callback refetches the list after a successful
     * unlock.
     */
    private PayCouponUnlockPopupWindow mUnfreezePopup;
    private ExchangeCouponDialog exchangeCouponDialog;

    /**
     * mPid, amount and mPayAutoRenw come from Intent extras; getCouponList finishes the activity
     * and addCoupon does nothing when mPid or amount is empty.
     */
    private String mPid = "";
    private String amount = "";
    private String mPayAutoRenw = "";
    /**
     * Chosen in initView by mode and opened by the question icon in the title bar.
     */
    private String protocolUrl;

    /**
     * After a successful unlock, the list is fetched again so that the coupon shows its new state.
     */
    private PayCouponUnlockPopupWindow.ICouponUnlockStateCallback mUnfreezePopupCallback = new PayCouponUnlockPopupWindow.SimpleCallback() {

        @Override
        public void onSuccess(String message) {
            getCouponList();
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the request in getCouponList uses the extras read by initParams, and
        // its callbacks touch the views and adapter created in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_vip_coupon_list);
        initParams();
        initView();
        getCouponList();
    }

    private void initParams() {
        mPid = getIntent().getStringExtra("pid");
        amount = getIntent().getStringExtra("amount");
        mPayAutoRenw = getIntent().getStringExtra("vippayautorenew");
    }

    private void initView() {
        setTitleRightImageView();
        mBtnUseCoupon = (TextView) findViewById(R.id.use_coupon);
        mBtnUseCoupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The use button passes 100 as unUseCoupon, while both back paths pass -1.
                onCouponSelected(mPayCouponListAdapter.getSelectedKey(), 100);
            }
        });

        mEmptyLayout = (ViewGroup) findViewById(R.id.list_empty_layout);
        mCouponList = (RecyclerView) findViewById(R.id.couponlist);
        mCouponList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPayCouponListAdapter = new VipCouponListAdapter(this);
        mCouponList.setAdapter(mPayCouponListAdapter);

        // In this mode the title, add-coupon label, empty text, button text and guide page all
        // switch to their alternative variants; otherwise only the title and guide page are set
        // here.
        if(ZalriVelInfoUtils.isTwMode()) {
            setTopTitle(getString(R.string.p_vip_pay_couponlist_title_tw));
            ((TextView)findViewById(R.id.exchange_coupon_tv)).setText(getString(R.string.p_vipcoupon_addcoupon_tw));
            ((TextView)findViewById(R.id.txt_ept_p2)).setText(getString(R.string.p_vipcoupon_nocoupon_tw));
            mBtnUseCoupon.setText(R.string.p_ok);
            protocolUrl = "http://vip-tw.video.example/coupon-use-guide.html";
        } else {
            setTopTitle(getString(R.string.p_vip_pay_couponlist_title));
            protocolUrl = "https://vip.video.example/coupon-use-guide.html";
        }

    }

    private void getCouponList() {
        if (BaseCoreUtil.isEmpty(mPid) || BaseCoreUtil.isEmpty(amount)) {
            finish();
        }
        showDefaultLoading();
        CouponRequestBuilder.getVipCouponListInfoReq(mPid, amount, mPayAutoRenw).sendRequest(new INetworkCallback<CouponInfoList>() {
            @Override
            public void onErrorResponse(Exception error) {
                loadingDialog.dismiss();
                showReLoadView();
            }

            @Override
            public void onResponse(CouponInfoList couponInfoList) {
                // A null result is handled like a network error: the loading dialog closes and the
                // reload view appears.
                if (null == couponInfoList) {
                    loadingDialog.dismiss();
                    showReLoadView();
                } else {
                    // When the list is missing or empty, prepareData is skipped, so
                    // notifyCouponListView shows whatever mTempCouponListData already holds, which
                    // is the empty layout on first load.
                    if (null != couponInfoList.mArrayList && !couponInfoList.mArrayList.isEmpty()) {
                        prepareData(couponInfoList.mArrayList);
                    }
                    notifyCouponListView();
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * Splits by isUsable and sorts each group on its own, so every usable coupon comes before
     * every unusable one whatever their fees; e.g. a usable 5 and an unusable 20 still order as 5,
     * then 20.
     */
    private void prepareData(List<VipCouponInfo> couponList) {
        //缓存数据整理
        releaseCacheData();
        if (couponList != null && !couponList.isEmpty()) {
            ArrayList<VipCouponInfo> canUseList = new ArrayList<VipCouponInfo>();
            ArrayList<VipCouponInfo> freezeList = new ArrayList<VipCouponInfo>();
            for (VipCouponInfo vipCouponInfo : couponList) {
                if (vipCouponInfo.isUsable()) {
                    canUseList.add(vipCouponInfo);
                } else {
                    freezeList.add(vipCouponInfo);
                }
            }
            // With no usable coupons, the sorted unusable list becomes mTempCouponListData
            // directly, which is why the branch below checks for null.
            if (!canUseList.isEmpty()) {
                mTempCouponListData = sortData(canUseList);
            }
            if (!freezeList.isEmpty()) {
                if (mTempCouponListData != null) {
                    mTempCouponListData.addAll(sortData(freezeList));
                } else {
                    mTempCouponListData = sortData(freezeList);
                }
            }
        }
    }

    /**
     * Sorts in place and returns the same list; null yields a new empty list, and a single element
     * is returned without sorting.
     */
    private List<VipCouponInfo> sortData(List<VipCouponInfo> dataList) {
        if (dataList == null) {
            return new ArrayList<VipCouponInfo>();
        }
        if (dataList.size() == 1) {
            return dataList;
        }
        Collections.sort(dataList, new Comparator<VipCouponInfo>() {
            //sort rule：
            //1、fee_value bigger in front;
            //2、deadline_time  smaller in front
            @Override
            public int compare(VipCouponInfo lhs, VipCouponInfo rhs) {
                // Arguments are swapped so that a higher fee sorts first: fees 20 and 10 give 20,
                // then 10.
                int cp = Double.compare(rhs.getFeeValue(), lhs.getFeeValue());
                if (cp != 0)
                    return cp;
                // Equal fees fall back to the earlier deadline first: 100 against 200 gives -100,
                // so -1. Returning the sign instead of casting the long difference to int avoids
                // overflow on large gaps.
                long difference = lhs.deadlineTime - rhs.deadlineTime;
                if (difference != 0) {
                    return difference > 0 ? 1 : -1;
                }
                return 0;
            }
        });
        return dataList;
    }

    /**
     * Empties and drops the list so prepareData starts from null, which its merge step relies on.
     */
    private void releaseCacheData() {
        if (mTempCouponListData != null) {
            mTempCouponListData.clear();
            mTempCouponListData = null;
        }

    }

    /**
     * Switches between the list with its use button and the empty layout; the add button listener
     * is bound only in the empty state, and only if the layout contains that view.
     */
    private void notifyCouponListView() {
        if (mTempCouponListData == null || mTempCouponListData.isEmpty()) {
            mCouponList.setVisibility(View.GONE);
            mBtnUseCoupon.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            View addButton = findViewById(R.id.add);
            if (addButton != null) {
                addButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addCoupon();
                    }
                });
            }
        } else {
            mCouponList.setVisibility(View.VISIBLE);
            mBtnUseCoupon.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            // The preselected key is applied before the data is set and the adapter refreshed.
            initSelectCoupon();
            mPayCouponListAdapter.setData(mTempCouponListData);
            mPayCouponListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Preselects the coupon whose key arrives in the expCard extra; an empty extra leaves the
     * adapter's own selection.
     */
    private void initSelectCoupon() {
        String expCard = getIntent().getStringExtra("expCard");
        if (!BaseCoreUtil.isEmpty(expCard)) {
            mPayCouponListAdapter.setSelectKey(expCard);
        }
    }

    /**
     * Returns RESULT_OK with the adapter's selected key and the given unUseCoupon value, then
     * closes the screen.
     */
    private void onCouponSelected(String key, int unusecoupon) {
        Intent data = new Intent();
        data.putExtra("couponKey", key);
        data.putExtra("unUseCoupon", unusecoupon);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onResume() {
        // Sends the page-view pingback on every resume, not only on first display.
        super.onResume();
        ((PayPingback) ((PayPingback) PayPingbackHelper.initPingback().add("t", "22")).add("rpage", "select_coupon")).send();
        // The top back view returns the current selection with -1, the same as the hardware back
        // key.
        View backImg = findViewById(R.id.phoneTopBack);
        if (backImg != null) {
            backImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCouponSelected(mPayCouponListAdapter.getSelectedKey(), -1);
                }
            });
        }

        // An offline check on each resume replaces the screen with the reload view, even if
        // coupons were already shown.
        if(!BaseCoreUtil.isNetAvailable(this)) {
            showReLoadView();
        }
    }

    /**
     * The back key is handled completely in onKeyDown; this empty override keeps the default
     * finish, which would return no result, from running.
     */
    @Override
    public void onBackPressed() {
        //ignore
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the exchange dialog is visible, back only closes it. Otherwise the loading dialog
        // is dismissed and the current selection is returned with -1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exchangeCouponDialog != null && exchangeCouponDialog.getVisibility() == View.VISIBLE) {
                exchangeCouponDialog.dismiss();
                return false;
            }
            loadingDialog.dismiss();
            onCouponSelected(mPayCouponListAdapter.getSelectedKey(), -1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The exchange dialog is a view in this layout found by id, not a separate window; its
     * callback is set again on every open.
     */
    public void addCoupon() {
        if(BaseCoreUtil.isEmpty(mPid) || BaseCoreUtil.isEmpty(amount)) {
            return;
        }
        exchangeCouponDialog = (ExchangeCouponDialog)(findViewById(R.id.exchangedialog));
        exchangeCouponDialog.show();
        exchangeCouponDialog.setExchangeCallback(new ExchangeCouponDialog.IOnExchangeCallback() {

            @Override
            public void onExchange(String code, String vcode) {
                doExchange(code, vcode);
            }

            @Override
            public void showKeyboard() {
                BaseCoreUtil.showSoftKeyboard(VipCouponListActivity.this);
            }
        });
    }

    /**
     * Sends the entered code and vcode with the same pid, amount and auto-renew values as the list
     * request, hiding the keyboard while the request runs.
     */
    private void doExchange(String cdkey, String vcode) {
        showDefaultLoading();
        BaseCoreUtil.hideSoftkeyboard(this);
        CouponRequestBuilder.getVipCouponExchangeInfoReq(mPid, amount, cdkey, vcode, mPayAutoRenw).sendRequest(new INetworkCallback<CouponExchangeInfo>() {
            @Override
            public void onErrorResponse(Exception error) {
                loadingDialog.dismiss();
                PayToast.showCustomToast(VipCouponListActivity.this, getString(R.string.p_network_error));
            }

            @Override
            public void onResponse(CouponExchangeInfo couponExchangeInfo) {
                loadingDialog.dismiss();
                if (null != couponExchangeInfo) {
                    // Either of these two response codes counts as success: the exchange dialog
                    // closes, the keyboard hides and the success dialog opens. Any other result
                    // shows the server message or a default error text.
                    if ("A00000".equals(couponExchangeInfo.getCode()) || "Q00302".equals(couponExchangeInfo.getCode())) {
                        if (exchangeCouponDialog != null) {
                            exchangeCouponDialog.dismiss();
                        }
                        BaseCoreUtil.hideSoftkeyboard(VipCouponListActivity.this);
                        showSuccessDialog(couponExchangeInfo);
                        return;
                    }
                    if (!BaseCoreUtil.isEmpty(couponExchangeInfo.getMsg())) {
                        PayToast.showCustomToast(VipCouponListActivity.this, couponExchangeInfo.getMsg());
                    } else {
                        PayToast.showCustomToast(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                    }
                } else {
                    PayToast.showCustomToast(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                }
                // Reached on every failure branch; the dialog's code is refreshed so that a retry
                // starts from a new one.
                if (exchangeCouponDialog != null) {
                    exchangeCouponDialog.refreshCode();
                }
            }
        });
    }

    /**
     * Replaces the loadingDialog field with the success dialog, so later loadingDialog.dismiss
     * calls act on it. Both the confirm button and the dismiss listener call onSuccess.
     */
    private void showSuccessDialog(final CouponExchangeInfo info) {
        View container = View.inflate(this, R.layout.p_vip_coupon_add_coupon_success, null);
        if (container != null) {
            loadingDialog = PayDialog.newInstance(this, container);
            loadingDialog.show();
            TextView messageView = (TextView) container.findViewById(R.id.p_vipcoupon_success_message);
            TextView confirmButton = (TextView) container.findViewById(R.id.p_vipcoupon_success_btn);
            if (!BaseCoreUtil.isEmpty(info.getMsg())) {
                messageView.setText(info.getMsg());
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                    onSuccess(info);
                }
            });
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    onSuccess(info);
                }
            });
        }
    }

    /**
     * Shows the exchange message, then fetches the list again only when the returned coupon has a
     * non-empty key.
     */
    private void onSuccess(Object object) {
        CouponExchangeInfo info = (CouponExchangeInfo)object;
        PayToast.showCustomToast(this, info.getMsg());
        VipCouponInfo vipCouponInfo = info.getVipCouponInfo();

        // get vip coupon list after exchanging vip coupon
        if (!BaseCoreUtil.isEmpty(vipCouponInfo.key)) {
            getCouponList();
        }
    }

    /**
     * Hides the list, use button and empty layout so that only the error view is visible.
     */
    private void showReLoadView() {
        mCouponList.setVisibility(View.GONE);
        mBtnUseCoupon.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        showLoadDataExceptionView();
    }

    public void setTopTitle(String title) {
        TextView titlename = (TextView) findViewById(R.id.phoneTitle);
        if (titlename != null) {
            titlename.setText(title);
        }
    }

    /**
     * The error text is chosen by connectivity at the moment of display: no network or load
     * failed. Tapping the view hides it and fetches the list again.
     */
    public void showLoadDataExceptionView() {
        if ((mLoadDataExcepitonView == null) || (mLoadDataExcepitonView.getId() != -1)) {
            mLoadDataExcepitonView = findViewById(R.id.tk_empty_layout);
        }
        if (mLoadDataExcepitonView != null) {
            TextView tv = (TextView) mLoadDataExcepitonView.findViewById(R.id.phoneEmptyText);
            tv.setText(getString(!BaseCoreUtil.isNetAvailable(this) ? R.string.p_loading_data_not_network : R.string.p_loading_data_fail));
            mLoadDataExcepitonView.setVisibility(View.VISIBLE);
            mLoadDataExcepitonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mLoadDataExcepitonView) {
                        mLoadDataExcepitonView.setVisibility(View.GONE);
                    }
                    getCouponList();
                }
            });
        }
    }

    /**
     * The question icon opens the coupon guide page in the payment webview and sends a
     * coupon_guide pingback.
     */
    private void setTitleRightImageView() {

        ImageView rightImageView = (ImageView)findViewById(R.id.phoneRightImg);
        if(null != rightImageView) {
            rightImageView.setBackgroundResource(R.drawable.p_question_1);
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QYPayWebviewBean qyPayWebviewBean = new QYPayWebviewBean.Builder()
                            .setUrl(protocolUrl)
                            .setTitle(getString(R.string.p_vipcoupon_user_guide))
                            .build();
                    PayBaseInfoUtils.toWebview(VipCouponListActivity.this, qyPayWebviewBean);
                    PayPingback pingback = (PayPingback) PayPingbackHelper.initPingback().add("t", "22");
                    ((PayPingback) pingback.add("rpage", "coupon_guide")).send();
                }
            });
        }

    }

    /**
     * to open unfreeze window
     */
    public void toUnfreeze(String message) {
        // Ignores an empty message and repeat calls while the popup is showing; the popup is built
        // once, then reused and anchored to the coupon list.
        if (BaseCoreUtil.isEmpty(message)) {
            return;
        }
        if (mUnfreezePopup != null && mUnfreezePopup.isShowing()) {
            return;
        }
        if (mUnfreezePopup == null) {
            mUnfreezePopup = new PayCouponUnlockPopupWindow(this, mUnfreezePopupCallback);
        }
        mUnfreezePopup.show(mCouponList, message);
    }
}
