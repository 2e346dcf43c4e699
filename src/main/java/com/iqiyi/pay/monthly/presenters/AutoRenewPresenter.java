/*
 * Drives the auto-renew (monthly subscription) screen: each public method sends one request built
 * by MonthlyRequestBuilder and, in its callback, either tells the view what to show or pops a
 * toast. The only shared state is the view, which the constructor stores and registers this
 * presenter with. A response counts as success only when its code is "A00000". A null response or
 * empty code is ignored apart from dismissing loading. Opening a subscription re-queries the
 * status on success. Cancelling runs in steps: step one ("3") and step two ("4") hit the same
 * endpoint with a different cover category, and step three performs the cancellation.
 */
package com.iqiyi.pay.monthly.presenters;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.monthly.contracts.IAutoRenewContract;
import com.iqiyi.pay.monthly.models.MonthlyCancelResult;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;
import com.iqiyi.pay.monthly.models.MonthlyRights;
import com.iqiyi.pay.monthly.models.PrivilegeInfo;
import com.iqiyi.pay.monthly.pingback.AutoRenewPingbackHelper;
import com.iqiyi.pay.monthly.request.MonthlyRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

/************************************************************************/
/* 连续包月 Presenter*/
/************************************************************************/
public class AutoRenewPresenter implements IAutoRenewContract.IAutoRenewPresenter {
    /**
     * Set once in the constructor and used by every callback below; the callbacks are the only
     * readers.
     */
    private IAutoRenewContract.IAutoRenewView mFragment;

    public AutoRenewPresenter(IAutoRenewContract.IAutoRenewView view) {
        mFragment = view;
        // The view is dereferenced at once, so a null view fails here; registering lets the view
        // call the methods below.
        mFragment.setPresenter(this);
    }

    /**
     * 获取连续包月状态（客户端接口）
     *
     * @param vipType
     */
    @Override
    public void getMonthlyStatus(final String vipType) {
        // Loading is shown before the request. Both callbacks end in updateView, passing null on a
        // network error, so the view must accept a null MonthlyRights.
        mFragment.showDefaultLoading();
        MonthlyRequestBuilder.getMonthlyStatusFromIface(QYPayManager.getInstance().mContext, vipType).sendRequest(new INetworkCallback<MonthlyRights>() {
            @Override
            public void onResponse(MonthlyRights response) {
                mFragment.updateView(response);
            }

            @Override
            public void onErrorResponse(Exception e) {
                mFragment.updateView(null);
            }
        });
    }

    @Override
    public void getPrivilegeInfo(final String vipType) {
        // No loading is shown and the view is never touched; the only outcome is a toast, success
        // or failure.
        MonthlyRequestBuilder.getPrivilegeInfo("82ecf89fe294bf31", vipType).sendRequest(new INetworkCallback<PrivilegeInfo>() {
            @Override
            public void onResponse(PrivilegeInfo response) {
                // The toast defaults to the failure text and switches to the ok text only on one
                // of two matches. For example, code "A00000" with daysurpluschance 1 gives ok, but
                // "A00000" with daysurpluschance 0 stays failed. Code "Q00382" with conditionId
                // "421" also gives ok.
                boolean isShowOkTip = false;
                String msg = QYPayManager.getInstance().mContext.getString(R.string.p_get_pri_failed);
                if (response != null && !BaseCoreUtil.isEmpty(response.code)) {
                    if ("A00000".equals(response.code) && response.daysurpluschance == 1) {
                        isShowOkTip = true;
                    }
                    if ("Q00382".equals(response.code) && "421".equals(response.conditionId)) {// 需要自弹恭喜领取提示
                        isShowOkTip = true;
                    }
                    if (isShowOkTip) {
                        msg = QYPayManager.getInstance().mContext.getString(R.string.p_get_pri_ok);
                    }
                }
                PayToast.showCustomToast(QYPayManager.getInstance().mContext, msg);
            }

            @Override
            public void onErrorResponse(Exception e) {
                // A network error shows the same failure text as a non-matching response.
                String msg = QYPayManager.getInstance().mContext.getString(R.string.p_get_pri_failed);
                PayToast.showCustomToast(QYPayManager.getInstance().mContext, msg);
            }
        });
    }

    /**
     * 开通会员连续包月
     *
     * @param vipType
     */
    @Override
    public void openAutoRenew(final String vipType) {
        // Both callbacks dismiss the view's loading indicator, which this method does not show
        // itself.
        MonthlyRequestBuilder.openMonthly(vipType).sendRequest(new INetworkCallback<MonthlyOpenResult>() {
            @Override
            public void onResponse(MonthlyOpenResult response) {
                mFragment.dismissLoading();
                if (response != null && !BaseCoreUtil.isEmpty(response.code)) {
                    // On success an optional server tip is toasted and the status is fetched
                    // again, which shows loading and refreshes the view through updateView.
                    if ("A00000".equals(response.code)) {
                        if (!BaseCoreUtil.isEmpty(response.tips)) {
                            PayToast.showCustomToast(QYPayManager.getInstance().mContext, response.tips);
                        }
                        getMonthlyStatus(vipType);
                    } else if ("A00001".equals(response.code)) {
                        if (response.bindPayTypes != null) {
                            mFragment.showBindPaytypeDialog(response.bindPayTypes);
                            AutoRenewPingbackHelper.showBindPayType();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // The view is null-checked here before dismissing, unlike the success path.
                PayToast.showCustomToast(QYPayManager.getInstance().mContext, QYPayManager.getInstance().mContext.getString(R.string.phone_loading_data_bad_network));
                if(mFragment!=null) {
                    mFragment.dismissLoading();
                }
            }
        });
    }

    /**
     * 取消连续包月，第一步
     *
     * @param vipType
     */
    @Override
    public void cancelMonthlyStepOne(String vipType) {
        // Cover category "3" marks this as step one. On success the view shows the step-one
        // content and a pingback is logged with response.data.code. Any other non-empty code skips
        // straight to the view's cancelMonthlyStepTwo.
        MonthlyRequestBuilder.cancelMonthlyStepOneRequest("3", vipType).sendRequest(new INetworkCallback<MonthlyCancelStepOneResult>() {
            @Override
            public void onResponse(MonthlyCancelStepOneResult response) {
                mFragment.dismissLoading();
                if (response != null && !BaseCoreUtil.isEmpty(response.code)) {
                    if ("A00000".equals(response.code)) {
                        mFragment.showCancelStepOne(response);
                        AutoRenewPingbackHelper.showStepOne(response.data.code);
                    } else {
                        mFragment.cancelMonthlyStepTwo();
                    }

                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                PayToast.showCustomToast(QYPayManager.getInstance().mContext, QYPayManager.getInstance().mContext.getString(R.string.phone_loading_data_bad_network));
                if (mFragment != null)
                    mFragment.dismissLoading();
            }
        });
    }

    /**
     *  取消连续包月，第二步
     */
    @Override
    public void cancelMonthlyStepTwoRequest(String vipType){
        // Reuses the step-one endpoint with cover category "4" and leaves loading alone. On
        // success the view shows step two. Any other code passes response.data.code to the view's
        // cancelMonthlyStepThree. The error callback is empty, so a network failure produces no
        // call to the view.
        MonthlyRequestBuilder.cancelMonthlyStepOneRequest("4",vipType).sendRequest(new INetworkCallback<MonthlyCancelStepOneResult>() {
            @Override
            public void onResponse(MonthlyCancelStepOneResult response) {
                if (response != null && !BaseCoreUtil.isEmpty(response.code)) {
                    if ("A00000".equals(response.code)) {
                        mFragment.showCancelStepTwo(response);
                    } else {
                        mFragment.cancelMonthlyStepThree(response.data.code);
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {

            }
        });
    }

    /**
     * 取消连续包月，第三步
     *
     * @param vipType
     * @param cancelTag
     */
    @Override
    public void cancelMonthlyStepThreeRequest(final String vipType, final String cancelTag) {
        // Performs the actual cancellation. cancelTag is not sent to the server; it is only handed
        // to the view and the pingback on success. Both a non-success code and a network error
        // show the p_cancel_failed toast.
        MonthlyRequestBuilder.cancelMonthly(vipType).sendRequest(new INetworkCallback<MonthlyCancelResult>() {
            @Override
            public void onResponse(MonthlyCancelResult response) {
                mFragment.dismissLoading();
                if (response != null && !BaseCoreUtil.isEmpty(response.code)) {
                    if ("A00000".equals(response.code)) {
                        mFragment.showCancelResult(cancelTag);
                        AutoRenewPingbackHelper.showCancelSuc(cancelTag);
                    } else {
                        PayToast.showCustomToast(QYPayManager.getInstance().mContext, QYPayManager.getInstance().mContext.getString(R.string.p_cancel_failed));
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                PayToast.showCustomToast(QYPayManager.getInstance().mContext, QYPayManager.getInstance().mContext.getString(R.string.p_cancel_failed));
                if(mFragment!=null)
                    mFragment.dismissLoading();
            }
        });
    }

    /**
     * 取消连续包月资格（Fun 会员）
     *
     * @param rights
     */
    @Override
    public void cancelMonthlyStepThreeRequest(MonthlyRights rights) {
        // Overload for the Fun membership: the request is built from the rights object. On success
        // the view gets an empty tag, and no pingback is logged.
        MonthlyRequestBuilder.cancelFunMonthly(rights).sendRequest(new INetworkCallback<MonthlyCancelResult>() {
            @Override
            public void onResponse(MonthlyCancelResult response) {
                mFragment.dismissLoading();
                if (response != null && !BaseCoreUtil.isEmpty(response.code)) {
                    if ("A00000".equals(response.code)) {
                        mFragment.showCancelResult("");
                    } else {
                        PayToast.showCustomToast(QYPayManager.getInstance().mContext, QYPayManager.getInstance().mContext.getString(R.string.p_cancel_failed));
                    }
                }
            }
            @Override
            public void onErrorResponse(Exception e) {
                PayToast.showCustomToast(QYPayManager.getInstance().mContext, QYPayManager.getInstance().mContext.getString(R.string.p_cancel_failed));
                if(mFragment!=null)
                    mFragment.dismissLoading();
            }
        });
    }


}
