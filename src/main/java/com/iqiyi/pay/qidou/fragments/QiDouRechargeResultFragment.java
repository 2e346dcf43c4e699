/*
 * Shows the result of a Qidou recharge. onCreate reads a parcelled pay result and URI query values
 * from the arguments. onResume then fills the title bar, lists the account name and fee, and
 * requests ad space data; a successful reply fills a vertical RecyclerView. The back key, the
 * title back arrow and the right-hand complete button all go through doOnClick, which sends a
 * pingback and finishes with the pay result. The partner, platform and cashierType read from the
 * URI are the values sent in the ad space request.
 */
package com.iqiyi.pay.qidou.fragments;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayMd5Util;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.adapter.PayResultAdvertiseSpaceAdapter;
import com.iqiyi.pay.common.fragments.CommonBaseFragment;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class QiDouRechargeResultFragment extends CommonBaseFragment{
    /**
     * Bundle key under which newInstance stores the pay result and onCreate reads it back.
     */
    private static final String ARG_RESULT = "arg.qidou.pay.result";
    private Bundle args;
    //回调参数
    private CashierPayResultInternal mCashierPayResult;
    //Uri参数
    private Uri mUri;
    private ScrollView mPageView;
    /**
     * Starts empty so the ad request has a value when no URI is given; it is replaced by the
     * cashierType query value, which is null when the URI lacks that parameter.
     */
    private String cashierType = "";
    private PayResultAdvertiseSpaceAdapter adSpaceAdapter;

    /**
     * Packs the result as a Parcelable and the raw URI string under "uri_data" into the arguments
     * so both survive fragment re-creation; onCreate parses the URI through
     * PayUriDataUtils.getUriData.
     */
    public static QiDouRechargeResultFragment newInstance(@NonNull CashierPayResultInternal resultInternal, String uriData) {
        QiDouRechargeResultFragment fragment = new QiDouRechargeResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESULT, resultInternal);
        args.putString("uri_data", uriData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
        // Without arguments, the result and URI stay null and partner, platform and cashierType
        // keep their earlier values.
        if (null == args) return;
        mCashierPayResult = (CashierPayResultInternal) args.getParcelable(ARG_RESULT);
        mUri = PayUriDataUtils.getUriData(args);

        if (mUri != null) {
            partner = mUri.getQueryParameter("partner");
            platform = mUri.getQueryParameter("platform");
            cashierType = mUri.getQueryParameter("cashierType");
            // When the URI carries no platform, a default from PayPlatformUtil called with an
            // empty argument is used so the ad request still sends one.
            if (TextUtils.isEmpty(platform)) {
                platform = PayPlatformUtil.getPayPlatform("");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the scroll view is captured here; the item list, title button and ad views are
        // looked up later, once the page is resumed.
        View rootView = inflater.inflate(R.layout.p_qd_recharge_result, container, false);
        mPageView = (ScrollView) rootView.findViewById(R.id.pageview);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭页面
        sendPagClosePingBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title, button listener, rows and ad request are rebuilt
        // each time the page comes back to the front.
        setTopTitle(getString(R.string.p_qd_result_title));
        setTopBackListener(new TitleLeftBackListener());
        initTitleRightBtn();
        // The page is hidden first; initView makes it visible again as it starts rebuilding the
        // rows.
        showView(false);
        initView();
        //页面展示
        sendPageShowPingBack();
        // The ad request goes out on each resume; a successful reply refreshes the ad section,
        // reusing the adapter once it exists.
        getAdSpaceData();
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        // The hardware back key behaves exactly like the complete button: pingback first, then
        // finish with the result.
        doOnClick();
    }

    public class TitleLeftBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            doOnClick();
        }
    }

    private void initTitleRightBtn() {
        //右上角完成按钮
        TextView finishBtn = (TextView) findViewById(R.id.phoneRightTxt);
        finishBtn.setText(getString(R.string.p_complete));
        finishBtn.setVisibility(View.VISIBLE);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick();
            }
        });
    }

    private void doOnClick() {
        //完成按钮PingBack
        sendCompletePingBack();
        // Hands the same pay result back with the fixed code 610001 through finishWithResult2.
        finishWithResult2(mCashierPayResult, 610001);
    }

    private void initView() {
        //显示页面
        showView(true);
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.page_linear_p1);
        // Clearing first keeps rows from piling up, since initView runs on every resume.
        linearLayout.removeAllViews();

        // A logged-out user gets an empty account name.
        String accountName = UserInfoTools.getUserIsLogin() ? UserInfoTools.getUserName() : "";
        // The fee text is the result's fee followed by the Qidou unit string, so a fee of "60"
        // shows as "60" plus that unit; it is empty when no result was passed.
        String fee = mCashierPayResult != null ? mCashierPayResult.getFee() + getString(R.string.p_qd_qd) : "";

        // The account row gets the 8dp top padding and the fee row 10dp; both pass a width of 0,
        // so neither is ellipsized.
        addPayItemsView(linearLayout, getString(R.string.p_qd_recharge_result_account), accountName, true, 0);
        addPayItemsView(linearLayout, getString(R.string.p_qd_recharge_result_fee), fee, false, 0);
    }

    private void addPayItemsView(LinearLayout linearLayout, String title, CharSequence content, boolean isTitleSmall, float ellipsizeWidth) {
        View rootView = View.inflate(getActivity(), R.layout.p_qd_recharge_result_item, null);
        RelativeLayout layout = (RelativeLayout) rootView;
        TextView title_text = (TextView) layout.findViewById(R.id.txt_p1);
        title_text.setText(title);
        TextView content_text = (TextView) layout.findViewById(R.id.txt_p3);
        // Only a positive width truncates the content with a trailing ellipsis to fit that many
        // pixels; zero or a negative width shows the full text.
        content_text.setText(ellipsizeWidth > 0 ? TextUtils.ellipsize(content, content_text.getPaint(), ellipsizeWidth, TextUtils.TruncateAt.END) : content);
        // The dip values are converted to pixels for the current screen density before being used
        // as top padding.
        layout.setPadding(0, isTitleSmall ? BaseCoreUtil.dip2px(getContext(), 8) : BaseCoreUtil.dip2px(getContext(), 10), 0, 0);
        // The divider is set INVISIBLE rather than GONE, so it still takes its space in the row
        // layout.
        layout.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
        linearLayout.addView(layout);
    }

    /**
     * Type "t" 22 with rpage qidou_cashier_result records the page show, carrying the pay type,
     * order status and partner from the result.
     */
    private void sendPageShowPingBack() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "qidou_cashier_result")
                .add("pay_type", mCashierPayResult.getPay_type())
                .add("mcnt", mCashierPayResult.getOrder_status())
                .add("bzid", mCashierPayResult.getPartner())
                .send();
    }

    /**
     * 充值完成
     */
    private void sendCompletePingBack() {
        // Type "t" 20 with rseat finish records the complete action on the same rpage.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", "qidou_cashier_result")
                .add("rseat", "finish")
                .add("mcnt", mCashierPayResult.getOrder_status())
                .add("pay_type", mCashierPayResult.getPay_type())
                .add("bzid", mCashierPayResult.getPartner())
                .send();
    }

    /**
     * 页面关闭
     */
    private void sendPagClosePingBack() {
        // The close event uses its own rpage and reports visibleDuration, a field of the base
        // fragment, as rtime.
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "qidou_cashier_result_out")
                .add("pay_type", mCashierPayResult.getPay_type())
                .add("rtime", String.valueOf(visibleDuration))
                .send();
    }

    private void showView(boolean isShow) {
        // INVISIBLE keeps the scroll view's layout space while hidden.
        mPageView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 获取广告位资源
     */
    private void getAdSpaceData() {
        // Without a network the user sees a toast and no request is made, so the ad section stays
        // hidden.
        if (!BaseCoreUtil.isNetAvailable(getActivity())) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_network_error));
            return;
        }

        // These entries mirror the arguments passed to getAdSpaceReq below and are signed
        // together, so a field added to one must also be added to the other.
        Map<String, String> params = new HashMap<String, String>();
        String uid = UserInfoTools.getUID();
        params.put("uid", uid);
        params.put("partner", partner);
        params.put("version", "1.0");
        params.put("platform", platform);
        String version = PayBaseInfoUtils.getClientVersion();
        params.put("client_version", version);
        params.put("cashier_type", cashierType);
        String orderCode = mCashierPayResult.getOrder_code();
        params.put("order_code", orderCode);

        // The MD5 signature over the whole map travels as the last argument of the request.
        String sing = PayMd5Util.md5Signature(params, "YOUR_SIGN_KEY");

        CommonPayRequestBuilder.getAdSpaceReq(uid, partner, "1.0", platform, version, cashierType, orderCode, sing)
                .sendRequest(new INetworkCallback<PayResultAdSpaceModel>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // Failures are only logged; the page stays as it is, without ads.
                        DbLog.e(e);
                    }

                    @Override
                    public void onResponse(PayResultAdSpaceModel data) {
                        // Only the code SUC00000 counts as success; any other code or a null body
                        // leaves the ad section hidden.
                        if(data != null && "SUC00000".equals(data.code)) {
                            updateAdSpaceView(data);
                        }
                    }
                });
    }

    private void updateAdSpaceView(PayResultAdSpaceModel adSpaceModel) {
        // show is false for a null model or an empty markets list; markets must be non-null here
        // because isEmpty is called on it directly.
        boolean show = (adSpaceModel != null && !adSpaceModel.markets.isEmpty());
        if(show) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.get_from_this_consume_rel);
            rl.setVisibility(View.VISIBLE);
            initRecyclerView(adSpaceModel);
        }
    }

    private void initRecyclerView(PayResultAdSpaceModel adSpaceModel) {
        // The RecyclerView is found through the activity, not through this fragment's own view.
        RecyclerView rcv = (RecyclerView) getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(manager);
        // The adapter is created once and then reused, so a later response only replaces its model
        // and pay result.
        if(adSpaceAdapter == null) {
            adSpaceAdapter = new PayResultAdvertiseSpaceAdapter(getActivity());
        }
        adSpaceAdapter.setAdSpaceModel(adSpaceModel);
        adSpaceAdapter.setmCashierPayResult(mCashierPayResult);
        rcv.setAdapter(adSpaceAdapter);
    }
}
