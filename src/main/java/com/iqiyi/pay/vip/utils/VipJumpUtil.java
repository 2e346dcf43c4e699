/*
 * Turns server-driven "jump" actions on VIP pay screens into navigation, network calls or app
 * launches, and holds helpers that push the coupon, experience-code, SMS and receipt screens. jump
 * dispatches on a jumpType string. The auto-renew path chains openAutoRenew, onAutoReNewResult,
 * bindSign, doPayMethodWXSign and then doSignAli or doSignWX, each step reading its next URL from
 * the previous JSON reply. On success the callbacks change the clicked view's text and remove its
 * click listener, so it cannot be tapped again. A non-null view must be a TextView, because it is
 * cast without a check.
 */
package com.iqiyi.pay.vip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.parser.JSONObjectParser;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.AppInstallUtil;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.pay.biz.PayRegisteredTask;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import com.iqiyi.pay.coupon.request.CouponRequestBuilder;
import com.iqiyi.pay.expcode.fragments.ExpcodeFragment;
import com.iqiyi.pay.monthly.fragments.MonthlyManagerFragmentTw;
import com.iqiyi.pay.paymethods.ReceiptFragment;
import com.iqiyi.pay.vip.models.GetQiyiguoTvInfo;
import com.iqiyi.pay.vip.request.VipRequestBuilder;
import com.iqiyi.pay.vippayment.models.WXHBData;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vipphone.fragments.SmsFragment;
import com.iqiyi.pay.weixin.WXInstallUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

/**
 * 页面跳转工具类
 */
public class VipJumpUtil {

    /**
     * 签约
     */
    private static void bindSign(final Context context, String returnUrl){
        // Requests returnUrl, the sign URL taken from an "A00001" auto-renew reply, and expects
        // JSON that carries the pay type and the redirect target.
        HttpRequest<JSONObject> request = new HttpRequest.Builder<JSONObject>()
                .url(returnUrl)
                .parser(new JSONObjectParser())
                .method(HttpRequest.Method.GET)
                .genericType(JSONObject.class)
                .build();

        request.sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // code starts empty, so a reply with no "code" key counts as failure. Only
                // "A00000" goes on to signing; any other code shows the server's "msg" or the
                // default failure text.
                String code = "";
                if (json != null) {
                    if (json.has("code")) {
                        code = json.optString("code", "");
                    }
                    if (code != null && "A00000".equals(code)) {
                        doPayMethodWXSign(context, json);
                    } else {
                        showAutoRenewResultError(context, json, context.getString(R.string.p_vip_autonew_fail));
                    }
                } else {
                    // A null body gets the same failure toast as a network error, by calling
                    // onErrorResponse directly.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                PayToast.showCustomToast(context, context.getString(R.string.p_vip_autonew_fail));
            }
        });

    }

    /**
     * 按支付类型跳转签约（支付宝或微信）
     */
    private static void doPayMethodWXSign(Context context, JSONObject jsonObject) {
        // Reads data.pay_type and data.business_data.redirect_url; a missing level keeps the
        // default. An empty redirect_url ends the method silently, with no toast.
        JSONObject jsonData = null;
        JSONObject jsonSignData = null;
        String payType = "";
        String signUrl = "";

        if (jsonObject.has("data")) {
            jsonData = jsonObject.optJSONObject("data");
        }
        if (jsonData != null && jsonData.has("business_data")) {
            jsonSignData = jsonData.optJSONObject("business_data");
        }
        if (jsonData != null && jsonData.has("pay_type")) {
            payType = jsonData.optString("pay_type");
        }
        if (jsonSignData != null && jsonSignData.has("redirect_url")) {
            signUrl = jsonSignData.optString("redirect_url");
        }

        if (BaseCoreUtil.isEmpty(signUrl)) {
            return;
        }
        //签约
        if ("ALIDUTBIND".equals(payType)) {
            // Only two pay types are handled: "ALIDUTBIND" goes to doSignAli and "WECHATAPPV3DUT"
            // goes to doSignWX. Anything else shows a fixed "pay type error" toast. For example,
            // pay_type "ALIDUTBIND" with redirect_url "u" calls doSignAli(context, "u").
            doSignAli(context, signUrl);
        } else if ("WECHATAPPV3DUT".equals(payType)) {
            doSignWX(context, signUrl);
        } else {
            PayToast.showCustomToast(context, "pay type error");
        }
    }

    /**
     * 微信签约
     *
     * @param singUrl 微信签约的url
     */
    public static void doSignWX(Context context, String singUrl) {
        // An empty URL returns without any message.
        if (BaseCoreUtil.isEmpty(singUrl)) {
            return;
        }
        // Checks in order that WeChat is installed and then that its API is supported. Each failed
        // check shows its own toast, and nothing is sent.
        if (WXInstallUtil.getWeixinInstalledFlag(context)) {

            if (WXInstallUtil.getWeixinIsSupportApiFlag(context)) {
                // Creates the SDK API with the app id from PayBaseInfoUtils and sends an
                // OpenWebview request carrying the sign URL.
                IWXAPI api = WXAPIFactory.createWXAPI(context, PayBaseInfoUtils.getWeiXinAppId());
                OpenWebview.Req req = new OpenWebview.Req();
                req.url = singUrl;
                api.sendReq(req);
            } else {
                PayToast.showCustomToast(context, context.getString(R.string.p_weixin_dialog_msg_weixin_not_support));
            }

        } else {
            PayToast.showCustomToast(context, context.getString(R.string.p_weixin_dialog_msg_no_weixin_app));
        }
    }

    /**
     * 支付宝签约
     *
     * @param signUrl 支付宝签约的url
     */
    public static void doSignAli(Context context, String signUrl) {
        if (BaseCoreUtil.isEmpty(signUrl)) {
            return;
        }

        // Opens the URL with an ACTION_VIEW intent only when Alipay is installed. NEW_TASK is set
        // so that a non-Activity context can start it.
        if (AppInstallUtil.getAlipayInstalledFlag(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(signUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            PayToast.showCustomToast(context, context.getString(R.string.p_bind_no_zhifubao_app));
        }
    }

    /**
     * Shares only when wxhb is non-null and has a non-empty redShareUrl; otherwise it does
     * nothing.
     */
    public static void doWXShare(Context context, WXHBData wxhb) {
        if (wxhb != null) {
            if (!BaseCoreUtil.isEmpty(wxhb.redShareUrl)) {
                ZalriVelInfoUtils.toShare(context, wxhb.redShareUrl, wxhb.redShareTitle, wxhb.redShareIcon, wxhb.redShareDesc, "payrlt", true);
            }

        }
    }

    /**
     * Claims a coupon through CouponRequestBuilder.getSomeCoupon; for type "7", jump passes
     * jumpUrl as the couponId.
     */
    public static void getCoupon(final View view, final Context context, String couponId) {
        HttpRequest<JSONObject> request = CouponRequestBuilder.getSomeCoupon(couponId);
        request.sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // Only code "A00000" counts as success. The view then shows the "had get" label
                // and loses its click listener, so it cannot trigger a second claim.
                if (json != null && "A00000".equals(json.optString("code"))) {
                    PayToast.showCustomToast(context, context.getString(R.string.p_vip_coupon_get_success));
                    if (view != null) {
                        ((TextView) view).setText(context.getString(R.string.p_pay_had_get));
                        view.setOnClickListener(null);
                    }
                } else {
                    PayToast.showCustomToast(context, context.getString(R.string.p_get_qyg_fail));
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                PayToast.showCustomToast(context, context.getString(R.string.p_get_qyg_fail));
            }
        });
    }

    /**
     * Requests the vipType "7" present. A user with no phone number gets no request and no
     * message.
     */
    private static void getTennis(final View view, final Context context) {
        if (BaseCoreUtil.isEmpty(UserInfoTools.getUserPhone())) {
            return;
        }

        HttpRequest<GetQiyiguoTvInfo> request = VipRequestBuilder.buildGetQygTvRequest("7");
        request.sendRequest(new INetworkCallback<GetQiyiguoTvInfo>() {

            @Override
            public void onResponse(GetQiyiguoTvInfo response) {
                // Both "A00000" and "Q00382" count as success here, so either one marks the view
                // as claimed. response.code must be non-null for this check.
                if (response != null && (response.code.equals("A00000") || response.code.equals("Q00382"))) {
                    PayToast.showCustomToast(context, context.getString(R.string.p_vip_coupon_get_success));
                    if(view != null){
                        ((TextView) view).setText(context.getString(R.string.p_pay_had_get));
                        view.setOnClickListener(null);
                    }
                } else {
                    PayToast.showCustomToast(context, context.getString(R.string.p_get_qyg_fail));
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                PayToast.showCustomToast(context, context.getString(R.string.p_get_qyg_fail));
            }
        });


    }

    /**
     * Opens toPelteTro with type "vip" for vipType "1" and "tennis" for "7"; other values do
     * nothing. A null vipType throws NullPointerException.
     */
    public static void goVipPage(Context context, String vipType) {
        if (vipType.equals("1")) {
            QYPayTask.toPelteTro(context, new PayConfiguration.Builder().setPelteTroType("vip").build());
        } else if (vipType.equals("7")) {
            QYPayTask.toPelteTro(context, new PayConfiguration.Builder().setPelteTroType("tennis").build());
        }
    }

    /**
     * 跳转方式进行跳转
     */
    public static void jump(final View view, Context context, String jumpType, String jumpUrl, String jumpTitle, String vipType, WXHBData wxhbData) {

        // jumpType must be non-null, because a switch on a null String throws. "1" opens a web
        // page, "2" the VIP page, "3" the registered task with jumpUrl, "4" a share, "5" the
        // present claim, "6" auto-renew, and "7" a coupon claim using jumpUrl as the id. Unknown
        // types are ignored. For example, jump(v, ctx, "7", "abc", ...) calls getCoupon(v, ctx,
        // "abc").
        switch (jumpType) {
            case "1":
                // An empty jumpUrl opens nothing for type "1".
                if (!BaseCoreUtil.isEmpty(jumpUrl)) {
                    PayBaseInfoUtils.toWebview(context, new QYPayWebviewBean.Builder().setUrl(jumpUrl).setTitle(jumpTitle).build());
                }
                break;

            case "2":
                goVipPage(context, vipType);
                break;

            case "3":
                PayRegisteredTask.getInstance().initRegisteredData(context, jumpUrl);
                break;

            case "4":
                doWXShare(context, wxhbData);
                break;

            case "5":
                getTennis(view, context);
                break;

            case "6":
                openAutoRenew(view, context, jumpUrl);
                break;

            case "7":
                getCoupon(view, context, jumpUrl);
                break;

        }
    }

    /**
     * "A00000" shows success and disables the view. "A00001" means signing is still needed, and
     * the flow continues to bindSign with data.returnUrl. Any other code, a missing returnUrl or a
     * null body shows the error through showAutoRenewResultError.
     */
    private static void onAutoReNewResult(final View view, final Context context, JSONObject jsonObject, String code) {
        JSONObject jsonData = null;

        if (jsonObject != null) {
            if ("A00000".equals(code)) {
                PayToast.showCustomToast(context, context.getString(R.string.p_vip_autonew_success));
                if (view != null) {
                    ((TextView) view).setText(context.getString(R.string.p_pay_had_open));
                    view.setOnClickListener(null);
                }

            } else if ("A00001".equals(code)) {
                //需要参与签约流程

                String signUrl = "";
                if (jsonObject.has("data")) {
                    jsonData = jsonObject.optJSONObject("data");
                }
                if (jsonData != null && jsonData.has("returnUrl")) {
                    signUrl = jsonData.optString("returnUrl");
                }

                if (!BaseCoreUtil.isEmpty(signUrl)) {
                    bindSign(context, signUrl);
                } else {
                    showAutoRenewResultError(context, jsonObject, context.getString(R.string.p_vip_autonew_fail));
                }
            } else {
                showAutoRenewResultError(context, jsonObject, context.getString(R.string.p_vip_autonew_fail));
            }

        } else {
            showAutoRenewResultError(context, null, context.getString(R.string.p_vip_autonew_fail));
        }

    }

    /**
     * Calls the auto-renew URL with GET. An empty jumpUrl returns before any dialog or request is
     * made.
     */
    public static void openAutoRenew(final View view, final Context context, String jumpUrl) {
        if (BaseCoreUtil.isEmpty(jumpUrl)) {
            return;
        }
        PayDialog dialog = null;
        // The loading dialog is shown only when context is an Activity. For other contexts
        // loadingDialog stays null, and every dismiss is skipped.
        if (context instanceof Activity) {
            dialog = PayDialog.newInstance((Activity)context);
            dialog.showDefaultLoading("");
        }

        // Copied to a final local so that the anonymous callback can capture it.
        final PayDialog loadingDialog = dialog;

        HttpRequest<JSONObject> request = new HttpRequest.Builder<JSONObject>().url(jumpUrl)
                .method(HttpRequest.Method.GET)
                .parser(new JSONObjectParser())
                .genericType(JSONObject.class)
                .build();
        request.sendRequest(new INetworkCallback<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                // Both callbacks dismiss the dialog first, so it closes whichever callback runs.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (json != null) {
                    String code = "";
                    if (json.has("code")) {
                        code = json.optString("code", "");
                    }
                    if (code != null) {
                        onAutoReNewResult(view, context, json, code);
                    } else {
                        onErrorResponse(null);
                    }
                } else {
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                PayToast.showCustomToast(context, context.getString(R.string.p_vip_autonew_fail));
            }
        });

    }

    /**
     * The server's "msg" replaces errorMsg when present. If that "msg" is empty, or errorMsg
     * itself is empty, the default auto-renew failure string is shown instead; for example
     * {"msg":""} gives the default text.
     */
    private static void showAutoRenewResultError(Context context, JSONObject jsonRoot, String errorMsg) {
        if (jsonRoot != null && jsonRoot.has("msg")) {
            errorMsg = jsonRoot.optString("msg", "");
        }
        if (BaseCoreUtil.isEmpty(errorMsg)) {
            errorMsg = context.getString(R.string.p_vip_autonew_fail);
        }
        PayToast.showCustomToast(context, errorMsg);
    }

    /**
     * Replaces the container with the TW monthly-manager fragment.
     */
    public static void toAutoRenewTw(PayBaseFragment fragment) {
        fragment.replaceContainerFragmemt(new MonthlyManagerFragmentTw(), true);
    }

    /**
     * Starts VipCouponListActivity from the fragment, so the result comes back to the fragment
     * with requestCode. The activity is used only as the intent's class context, and
     * autoRenewChecked is sent under the "vippayautorenew" key.
     */
    public static void toCoupon(Activity activity, PayBaseFragment fragment, String pid, String amount, String expCard,
                         String autoRenewChecked, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, VipCouponListActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("amount", amount);
        intent.putExtra("expCard", expCard);
        intent.putExtra("vippayautorenew", autoRenewChecked);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the order fields to a new ExpcodeFragment as string arguments and swaps it in.
     */
    public static void toExpcode(PayBaseFragment fragment, String serviceCode, String pid, String aid, String fr, String fc) {
        final ExpcodeFragment expcodeFragment = new ExpcodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serviceCode", serviceCode);
        bundle.putString("pid", pid);
        bundle.putString("aid", aid);
        bundle.putString("fr", fr);
        bundle.putString("fc", fc);
        expcodeFragment.setArguments(bundle);

        fragment.replaceContainerFragmemt(expcodeFragment, true);
    }

    public static void toPhoneSMS(PayBaseFragment fragment, String amount, String autoRenew, String trips, String aid, String fr, String fc, String pid, String serviceCode) {
        PayBaseFragment smsFragment = new SmsFragment();
        Bundle bundle = new Bundle();
        // amount is parsed to an int with 0 as the fallback, so SmsFragment receives it as an int,
        // not a string.
        bundle.putInt("amount", ParseUtil.parseInt(amount, 0));
        bundle.putString("vippayautorenew", autoRenew);
        bundle.putString("trips", trips);
        bundle.putString("aid", aid);
        bundle.putString("fr", fr);
        bundle.putString("fc", fc);
        bundle.putString("serviceCode", serviceCode);
        bundle.putString("pid", pid);

        smsFragment.setArguments(bundle);
        fragment.replaceContainerFragmemt(smsFragment, true);
    }

    public static void toReceiptFragment(PayBaseFragment fragment, DoPayParams params) {

        // Copies DoPayParams into the ReceiptFragment arguments; amount is stored with putInt and
        // the other fields as strings.
        PayBaseFragment receiptFragment = new ReceiptFragment();
        Bundle bundle = new Bundle();

        bundle.putString("serviceCode", params.serviceCode);
        bundle.putString("pid", params.pid);
        bundle.putString("payType", params.payType);
        bundle.putInt("amount", params.amount);
        bundle.putString("aid",params.aid);
        bundle.putString("fc", params.fc);
        bundle.putString("fr", params.fr);
        bundle.putString("peopleId", params.peopleId);
        bundle.putString("enableCustomCheckout", params.enableCustomCheckout);
        bundle.putString("couponCode", params.couponCode);
        bundle.putString("fv", params.fv);
        bundle.putString("payAutoRenew", params.payAutoRenew);

        receiptFragment.setArguments(bundle);

        // Uses the three-argument replaceContainerFragmemt, passing an extra false that the other
        // helpers here do not.
        fragment.replaceContainerFragmemt(receiptFragment, true, false);
    }
}
