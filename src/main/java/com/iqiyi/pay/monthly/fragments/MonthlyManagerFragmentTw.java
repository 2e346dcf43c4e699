package com.iqiyi.pay.monthly.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.parser.JSONObjectParser;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.monthly.models.MonthLyTwStatus;
import com.iqiyi.pay.monthly.models.MonthlyBannerTw;
import com.iqiyi.pay.monthly.models.PrivilegeInfoTw;
import com.iqiyi.pay.monthly.request.MonthlyRequestBuilder;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.json.JSONObject;
import org.velreren.android.video.pay.R;

/**
 * The Taiwan auto-renew page: the status of the user's auto-renew with its banner, and its cancel,
 * which first shows the server's notice and then asks the server to unbind the deduction.
 */
public class MonthlyManagerFragmentTw extends VipBaseFragment {

    private static final String AGREEMENT_URL = "https://vip.videovendor.example/autorenewagreement-ipad.html";

    private MonthLyTwStatus mStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_monthly_manager_fragment_tw, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View agreement = findViewById(R.id.tw_monthly_agreement);
        if (agreement != null) {
            agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QYPayWebviewBean bean = new QYPayWebviewBean.Builder()
                            .setUrl(AGREEMENT_URL)
                            .setTitle(getString(R.string.p_vip_lxbyfwxy_tw)).build();
                    PayBaseInfoUtils.toWebview(getActivity(), bean);
                }
            });
        }
        View cancel = findViewById(R.id.tw_monthly_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCancelInfo();
                }
            });
        }
        View login = findViewById(R.id.tw_monthly_login);
        if (login != null) {
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserLoginTools.toLogin(getActivity());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle(getString(R.string.p_monthly_page_title));
        // Requested on every resume, so the page refreshes after returning from login.
        if (UserInfoTools.getUserIsLogin()) {
            setViewVisible(R.id.tw_monthly_login, false);
            getStatus();
            getBanner();
        } else {
            setViewVisible(R.id.tw_monthly_login, true);
            setViewVisible(R.id.tw_monthly_cancel, false);
        }
    }

    private void getStatus() {
        showDefaultLoading();
        MonthlyRequestBuilder.getMonthlyTwStatusRequest().sendRequest(new INetworkCallback<MonthLyTwStatus>() {
            @Override
            public void onResponse(MonthLyTwStatus response) {
                dismissLoading();
                updateStatus(response);
            }

            @Override
            public void onErrorResponse(Exception e) {
                dismissLoading();
                updateStatus(null);
            }
        });
    }

    private void updateStatus(MonthLyTwStatus status) {
        if (!isActivityAlive()) {
            return;
        }
        if (status == null || !"A00000".equals(status.code)) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_getdata_error));
            return;
        }
        mStatus = status;
        boolean open = status.status == 1;
        TextView statusView = (TextView) findViewById(R.id.tw_monthly_status);
        if (statusView != null) {
            statusView.setText(open ? R.string.p_vip_item_month_status_msg : R.string.p_monthly_not_open);
        }
        TextView productView = (TextView) findViewById(R.id.tw_monthly_product);
        if (productView != null) {
            productView.setText(open ? status.productName + " " + status.price : "");
        }
        TextView nextView = (TextView) findViewById(R.id.tw_monthly_next_dut);
        if (nextView != null) {
            nextView.setText(open && !BaseCoreUtil.isEmpty(status.nextDutTime)
                    ? getString(R.string.p_next_deduct_date) + " " + status.nextDutTime : "");
        }
        setViewVisible(R.id.tw_monthly_cancel, open);
    }

    private void getBanner() {
        MonthlyRequestBuilder.getMonthlyTwBannerRequest(getActivity()).sendRequest(new INetworkCallback<MonthlyBannerTw>() {
            @Override
            public void onResponse(MonthlyBannerTw response) {
                updateBanner(response);
            }

            @Override
            public void onErrorResponse(Exception e) {
                updateBanner(null);
            }
        });
    }

    private void updateBanner(final MonthlyBannerTw banner) {
        if (!isActivityAlive()) {
            return;
        }
        boolean show = banner != null && "A00000".equals(banner.code) && !BaseCoreUtil.isEmpty(banner.img);
        ImageView bannerView = (ImageView) findViewById(R.id.tw_monthly_banner);
        TextView bannerText = (TextView) findViewById(R.id.tw_monthly_banner_text);
        if (bannerView == null || bannerText == null) {
            return;
        }
        bannerView.setVisibility(show ? View.VISIBLE : View.GONE);
        bannerText.setVisibility(show && !BaseCoreUtil.isEmpty(banner.text) ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        bannerView.setTag(banner.img);
        ImageLoader.loadImage(bannerView);
        bannerText.setText(banner.text);
        if (!BaseCoreUtil.isEmpty(banner.url)) {
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QYPayWebviewBean bean = new QYPayWebviewBean.Builder().setUrl(banner.url).setTitle(banner.text).build();
                    PayBaseInfoUtils.toWebview(getActivity(), bean);
                }
            });
        }
    }

    /** Shows the server's notice about cancelling; the user then confirms or keeps auto-renew. */
    private void getCancelInfo() {
        showDefaultLoading();
        MonthlyRequestBuilder.getCancelAutorenewInfo(getActivity()).sendRequest(new INetworkCallback<PrivilegeInfoTw>() {
            @Override
            public void onResponse(PrivilegeInfoTw response) {
                dismissLoading();
                showCancelDialog(response);
            }

            @Override
            public void onErrorResponse(Exception e) {
                dismissLoading();
                showCancelDialog(null);
            }
        });
    }

    private void showCancelDialog(PrivilegeInfoTw info) {
        if (!isActivityAlive()) {
            return;
        }
        String title = info != null && !BaseCoreUtil.isEmpty(info.title) ? info.title : getString(R.string.p_vip_item_month_cancle);
        String content = info != null && !BaseCoreUtil.isEmpty(info.content) ? info.content : getString(R.string.p_vip_autorenew_tw_trips1);
        final PayDialog dialog = PayDialog.newInstance(getActivity());
        dialog.setTitleText(title)
                .setMessageText(content)
                .setNegativeBtnText(getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveBtnText(getString(R.string.p_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dialog.dismiss();
                        cancelAutoRenew();
                    }
                })
                .show();
    }

    private void cancelAutoRenew() {
        if (mStatus == null) {
            return;
        }
        String url = MonthlyRequestBuilder.getCancelMonthlyReqUrl(UserInfoTools.getUserAuthCookie(), mStatus.dutType,
                mStatus.payType, ZalriVelInfoUtils.getBossPlatform(), UserInfoTools.getUID(), mStatus.sign);
        showDefaultLoading();
        new HttpRequest.Builder<JSONObject>()
                .url(url)
                .parser(new JSONObjectParser())
                .genericType(JSONObject.class)
                .method(HttpRequest.Method.GET)
                .build()
                .sendRequest(new INetworkCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissLoading();
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (response != null && "A00000".equals(response.optString("code"))) {
                            getStatus();
                        } else {
                            PayToast.showCustomToast(getActivity(), getString(R.string.p_cancel_failed));
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        dismissLoading();
                        if (!isActivityAlive()) {
                            return;
                        }
                        PayToast.showCustomToast(getActivity(), getString(R.string.p_cancel_failed));
                    }
                });
    }
}
