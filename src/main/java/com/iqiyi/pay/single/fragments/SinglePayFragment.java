/*
 * Shows the single-purchase cashier. It reads aid, pid, fr, fc and the cashier type from the
 * router URI, loads product and pay-method data through SinglePayPresenter, and renders the name,
 * price and pay types. The chosen type is then handed to the presenter's doPay together with a
 * PayCenter. Setup order in onViewCreated matters: initData fills the ids the presenter is built
 * with, findViews wires the clicks, and the presenter and PayCenter exist before onResume.
 * onResume either fetches data or redraws cached data, then calls reInvoke. The presenter reports
 * back through updateView, showDataError, the loading methods and confirmPaySuccess.
 */
package com.iqiyi.pay.single.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.PayTypesView;
import com.iqiyi.pay.router.QYPayJumpConstants;
import com.iqiyi.pay.single.adapter.SinglePayTypeAdapter;
import com.iqiyi.pay.single.constracts.ISinglePayContract;
import com.iqiyi.pay.single.models.SinglePayData;
import com.iqiyi.pay.single.presenters.SinglePayPresenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vip.utils.VipJumpUtil;

import org.velreren.android.video.pay.R;

public class SinglePayFragment extends VipBaseFragment implements IPayView, ISinglePayContract.ISinglePayView {

    private PayTypesView mPayTypesView;

    private TextView mNameText;
    private TextView mPriceText;
    private TextView submitBtn;
    /**
     * Code of the selected pay type. The selection callback sets it, and each list update
     * refreshes it; it is null until something sets it.
     */
    private String mCurrentPayType;
    private PayCenter mPayCenter;
    /**
     * Set in initData from singleCashierType, and stays null when the URI is missing or uses
     * another scheme.
     */
    private String mServiceCode;
    private SinglePayData mSinglePayData;
    private ISinglePayContract.ISinglePayPresenter mPresenter;
    private String mPId;

    private void findViews(View v) {

        if(!ZalriVelInfoUtils.isTwMode()) {
            TextView txtView = (TextView) v.findViewById(R.id.exp_code_tv);
            //非台湾模式下才显示兑换码
            if (txtView != null) {
                txtView.setText(getString(R.string.p_exp_code_pay));
                txtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toExpCodeReCharge(mPId);
                    }
                });
                txtView.setVisibility(View.VISIBLE);
            }
        }

        // The title and price views are looked up in the host activity rather than the fragment
        // view, so they must belong to the activity layout.
        mNameText = (TextView)getActivity().findViewById(R.id.title1);
        mPriceText = (TextView)getActivity().findViewById(R.id.title2);

        submitBtn = (TextView) v.findViewById(R.id.submitBtn);
        ImageView closeImage = (ImageView) v.findViewById(R.id.closeBtn);
        mPayTypesView= (PayTypesView) v.findViewById(R.id.paymentInfo);
        mPayTypesView.setPayTypeItemAdapter(new SinglePayTypeAdapter());
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPayCenter is created in onViewCreated right after findViews returns, so it is
                // set before any click can reach this handler.
                mPresenter.doPay(mPayCenter, mSinglePayData, mCurrentPayType);
            }
        });

        if(closeImage != null) {
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doback();
                }
            });
        }

        mPayTypesView.setOnPayTypeSelectedCallback(new PayTypesView.IOnPayTypeSelectedCallback() {
            @Override
            public boolean onSelected(PayType payType, int index) {
                // A null selection clears mCurrentPayType, and the callback always returns true.
                String type = null;
                if (payType != null) {
                    type = payType.payType;
                }
                mCurrentPayType = type;
                return true;
            }
        });

    }

    private void initData() {
        Uri routerData = PayUriDataUtils.getUriData(getArguments());
        // Only URIs with the app's own scheme are read. Otherwise aid, pid, fr, fc and the service
        // code keep their current values.
        if (routerData != null && QYPayJumpConstants.SCHEME.equals(routerData.getScheme())) {
            aid = routerData.getQueryParameter("aid");
            mPId = routerData.getQueryParameter("pid");
            fr = routerData.getQueryParameter("fr");
            fc = routerData.getQueryParameter("fc");
            // The cashier type selects between two fixed service codes: the educate value picks
            // the first, and any other value, including null, picks the second.
            String sCTYpe = routerData.getQueryParameter("singleCashierType");
            //educate 表示教育课
            mServiceCode = "educate".equals(sCTYpe) ? "ujas56adfg9sdh3d" : "lyksc7aq36aedndk";
        }

    }

    /**
     * Data is refetched when nothing has loaded or the loaded data has no pay types. For example,
     * a null payTypes list and a list of size 0 both return true.
     */
    private boolean shouldUpdatePayData() {
        if(mSinglePayData == null || mSinglePayData.payTypes == null || mSinglePayData.payTypes.size() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_single_pay_page, container, false);
    }

    @Override
    public void onDestroy() {
        // Cleared and nulled before the base teardown so the released PayCenter is not used again.
        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached data is redrawn with the current selection instead of refetched. reInvoke runs on
        // every resume and depends on mPayCenter being set in onViewCreated.
        if(shouldUpdatePayData()) {
            mPresenter.getPayData(aid, mPId, mServiceCode);
        } else {
            updateView(mSinglePayData);
        }
        mPayCenter.reInvoke();
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        super.onSupportKeyBack();
        doback();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before the presenter is built, because aid, fr and fc are passed to
        // its constructor.
        initData();
        findViews(view);
        // The content stays hidden until updateView shows it.
        setViewVisible(R.id.sview, false);
        mPresenter = new SinglePayPresenter(this, aid, fr, fc);
        mPayCenter = PayCenter.newInstance(1, payActivity, this);
    }

    @Override
    public void setPresenter(ISinglePayContract.ISinglePayPresenter presenter) {
        //ignore
    }

    @Override
    public void showDataError(String msg){
        // On a data error the page is hidden and closed through doback. The server message is
        // shown if present, otherwise a default error string.
        setViewVisible(R.id.sview, false);
        doback();
        if(!TextUtils.isEmpty(msg)) {
            PayToast.showCustomToast(getActivity(), msg);
        } else {
            PayToast.showCustomToast(getActivity(), R.string.p_getdata_error);
        }
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void showLoading(int status) {
        if(isActivityAlive()) {
            switch (status){
                // Status 4 shows the verifying square loader and every other status uses the
                // default loader. Nothing is shown once the activity is gone.
                case 4:
                    showSquareLoading(getString(R.string.pay_verifying), R.drawable.loading_style_ten, 0, 0);
                    break;
                default:
                    showLoading();
                    break;
            }
        }
    }

    @Override
    public void showSquareToast(String msg) {
        showSquareLoading(msg, R.drawable.loading_style_four, 2000, 1);
    }

    @Override
    public void updateView(SinglePayData payData) {
        // Data is cached even when the activity is gone, so a later onResume can redraw it without
        // refetching.
        mSinglePayData = payData;
        if(isActivityAlive()) {
            setViewVisible(R.id.sview, true);
            updateProductInfo();
            updatePayMethodInfo();
        }
    }


    @Override
    public void confirmPaySuccess(Object responseObj) {
        handlePayResult(responseObj);
    }

    @Override
    public void close() {
        if(payActivity != null) {
            payActivity.finish();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    private void updateProductInfo() {
        if(mSinglePayData != null) {
            String prdName = mSinglePayData.contentName;
            if(mNameText != null && !TextUtils.isEmpty(prdName)) {
                mNameText.setText(getString(R.string.p_buy_title, prdName));
            }

            int prdPrice = mSinglePayData.price;
            // A negative price is not shown. TW mode uses p_usd_fuhao with priceFormatSimple, and
            // other modes use p_cny_fuhao with priceFormatDouble.
            if(mPriceText != null && prdPrice >= 0) {
                if (ZalriVelInfoUtils.isTwMode()) {
                    mPriceText.setText(getString(R.string.p_usd_fuhao) + PriceFormatter.priceFormatSimple(prdPrice));
                } else {
                    mPriceText.setText(getString(R.string.p_cny_fuhao) + PriceFormatter.priceFormatDouble(prdPrice));
                }
            }
        }
    }

    private void updatePayMethodInfo() {
        if(isActivityAlive() && mSinglePayData != null) {
            // The list is rebuilt around the previous selection, then mCurrentPayType is read back
            // from the view. This way doPay uses the type the view reports as selected, and a null
            // selection keeps the old value.
            mPayTypesView.update(mSinglePayData.payTypes, mCurrentPayType);
            PayType payType = mPayTypesView.getSelectedPayType();
            if (payType != null) {
                mCurrentPayType = payType.payType;
            }
        }

    }


    /**
     * Does nothing until pay data has loaded, because the service code comes from mSinglePayData.
     * The pid from the URI is passed as id.
     */
    public void toExpCodeReCharge(String id) {
        if (mSinglePayData != null){
            VipJumpUtil.toExpcode(this, mSinglePayData.serviceCode, id, aid, "PAY-JMP-0102", fc);
        }
    }
}
