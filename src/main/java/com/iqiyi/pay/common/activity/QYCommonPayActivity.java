/*
 * Reads a URI from the launching intent and routes it to one pay fragment inside a single
 * container. It first requires a logged-in user and a non-null URI. switchPages then rewrites
 * known product ids into a singleCashierType parameter and chooses a page. A cashierType parameter
 * picks a fragment directly, and a singleCashierType picks the single-pay page. A bare iqiyi URI
 * with an allowed fromtype triggers a cashier-info request, and the reply decides the fragment. A
 * URI that matches none of these finishes the activity.
 */
package com.iqiyi.pay.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.fragments.CommonPayFragment;
import com.iqiyi.pay.common.models.CashierInfo;
import com.iqiyi.pay.common.models.CashierModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.iqiyi.pay.coupon.fragments.GetCouponFragment;
import com.iqiyi.pay.qidou.fragments.QiDouRechargeFragment;
import com.iqiyi.pay.qidou.models.RechargeInfo;
import com.iqiyi.pay.qidouphone.fragments.QiDouTelPayFragment;
import com.iqiyi.pay.single.fragments.SinglePayFragment;
import com.velreren.financesdk.forpay.FinanceExternalControlJumpUtilForPay;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class QYCommonPayActivity extends PayBaseActivity {

    /**
     * Held so onDestroy can cancel a cashier-info request that is still in flight.
     */
    private HttpRequest<CashierModel> request;
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);
        // Login is checked before the intent, so a logged-out user sees the toast even when the
        // intent carries no URI.
        if (!UserInfoTools.getUserIsLogin()) {
            PayToast.showCustomToast(this, "请先登录");
            finish();
            return;
        }
        BaseCoreUtil.hideSoftkeyboard(this);
        if (getIntent() == null) {
            finish();
            return;
        }
        // Backs getmUri. onNewIntent routes a new URI without updating this field, so it keeps the
        // launch URI.
        mUri = BaseCoreUtil.getData(getIntent());
        if (mUri == null) {
            PayToast.showDebugToast(this, "URI not found in intent.getData()");
            finish();
            return;
        }

        switchPages(mUri);
    }

    private void onGetRechargeInfoSuccess(Uri uri, RechargeInfo rechargeInfo) {
        // Only a qidou cashier type is accepted. Fromtype 1012 goes to the phone recharge page,
        // built from the URI alone; any other fromtype goes to the recharge page, which is also
        // given the fetched RechargeInfo.
        if ("qidou".equals(rechargeInfo.cashier_type)) {
            int fromType = getFromType(uri);
            if (fromType == 1012) {
                toQiDouPhonePayFragment(uri);
            } else {
                toQiDouRechargeFragment(rechargeInfo, uri);
            }
        } else {
            onGetCashierModelError();
        }
    }

    private int getFromType(Uri uri) {
        return uri != null && "iqiyi".equals(uri.getScheme()) ? ParseUtil.parseInt(uri.getQueryParameter("fromtype"), 0) : 0;
    }

    private void toQiDouPhonePayFragment(Uri uri) {
        QiDouTelPayFragment telPayFragment = QiDouTelPayFragment.newInstance(uri);
        replaceContainerFragmemt(telPayFragment, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks of this request dereference loadingDialog, which is cleared just below.
        if(request != null) {
            request.cancel();
        }
        FinanceExternalControlJumpUtilForPay.unsetStaticListener();
        loadingDialog = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = BaseCoreUtil.getData(intent);
        // A null URI here finishes the activity through switchPages.
        switchPages(data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseCoreUtil.hideSoftkeyboard(this);
    }

    /**
     * 统一转换productId参数值，使其走到单独支付对应的点播、直播或知识付费收银台
     */
    private Uri translate(Uri uri) {
        // Only the three product ids below are rewritten, and the parameter is appended after a
        // literal ampersand, so the URI needs an existing query string. For example,
        // ...?productid=10003 becomes ...?productid=10003&singleCashierType=live.
        String productId = uri.getQueryParameter("productid");
        String idQueryName = "singleCashierType";
        if(!BaseCoreUtil.isEmpty(productId)) {
            String idKV = "";
            if(productId.equals("10002")) {//点播
                idKV = idQueryName+"="+ "demand";
                return Uri.parse(uri.toString() + "&" + idKV);
            }else if(productId.equals("10003")){//直播
                idKV = idQueryName+"="+ "live";
                return Uri.parse(uri.toString() + "&" + idKV);
            }else if(productId.equals("10004")){//知识付费
                idKV = idQueryName+"="+ "educate";
                return Uri.parse(uri.toString() + "&" + idKV);
            }
        }

        return uri;
    }

   public void switchPages(Uri uri) {
       if(uri == null){
           finish();
         return;
       }

       uri = translate(uri);
       // Both parameters are read after translate, so a rewritten product id appears as
       // singleCashierType. A non-empty cashierType still takes precedence over it.
       String cashierType = uri.getQueryParameter("cashierType");
       String singleCashierType = uri.getQueryParameter("singleCashierType");
        if (!BaseCoreUtil.isEmpty(cashierType)) {
           // 65535 is a sentinel that no case matches. An unknown cashierType therefore skips the
           // second switch and reaches the finish call at the end of the method.
           char c = 65535;
           switch(cashierType) {
           case "tel_qidou":
              c = 3;
              break;
           case "withholding":
              c = 1;
              break;
           case "coupon":
              c = 4;
              break;
           case "qidou":
              c = 2;
              break;
           case "common":
              c = 0;
              break;
           }

           switch(c) {
           case 0:
              this.toCommonPayCashier(uri);
              return;
           case 1:
              this.toWithholdingCashier(uri);
              return;
           case 2:
              this.toQiDouRechargeCashier(uri);
              return;
           case 3:
              this.toQiDouRechargeByTelCashier(uri);
              return;
           case 4:
              this.toGetCouponByTel();
              return;
           }
           } else {
                if(!BaseCoreUtil.isEmpty(singleCashierType)){
                       // The three recognised single types all lead to the same page. An unknown
                       // value keeps the sentinel, and the activity finishes.
                       char  c=65535;
                     switch (singleCashierType) {
                         case "demand":
                             c=0;
                             break;
                         case "educate":
                             c=1;
                             break;
                         case "live":
                             c=2;
                             break;
                         default:
                             break;
                     }
                    // 点播、知识付费、直播
                    switch (c) {
                        case 0:
                        case 1:
                        case 2:
                            toSinglePayPage(uri);
                            return;
                    }
                }else {
                    // Without either parameter, only the iqiyi scheme is served; any other scheme
                    // finishes the activity.
                    String scheme = uri.getScheme();
                    if("iqiyi".equals(scheme)) {
                        // Fragments are popped before the fromtype check. An unlisted fromtype
                        // therefore finishes the activity after its fragments are cleared.
                        popAllFragments();
                        int fromtype = getFromType(uri);
                        if(fromtype != 1000 
                              && fromtype != 1005 
                              && fromtype != 1001 
                              && fromtype != 1006 
                              && fromtype != 1007 
                              && fromtype != 1008 
                              && fromtype != 1009 
                              && fromtype != 1010 
                              && fromtype != 1011 
                              && fromtype != 1002 
                              && fromtype != 1012 
                              && fromtype != 1013) {
                           this.finish();
                           return;
                        }

                        // Only the twelve listed fromtype values reach this request, and its reply
                        // decides which page opens.
                        this.getCashierModel(uri);
                        return;
                     }
                }
            }

      // Reached by every URI that no branch above routed.
      this.finish();
   }

   /**
    * 单独支付收银台从此处经过，包括点播、直播、知识付费。
    */
    private void toSinglePayPage(Uri uri) {
        SinglePayFragment singlePayFragment = new SinglePayFragment();
        singlePayFragment.setArguments(PayUriDataUtils.setUriData(uri));
        replaceContainerFragmemt(singlePayFragment, true);
    }

    private void onGetCashierModelError() {
        PayToast.showCustomToast(this, "网络数据获取异常！");
        finish();
    }

    /**
     * Builds the common fragment with the CashierInfo from the reply; toCommonPayCashier builds it
     * from the URI alone.
     */
    private void toCommonPayFragment(Uri uri, CashierInfo cashierInfo) {
        popAllFragments();
        showPageFloat();
        CommonPayFragment commonPayFragment = CommonPayFragment.newInstance(uri, cashierInfo);
        replaceContainerFragmemt(commonPayFragment, true);
    }

    private void toQiDouRechargeCashier(Uri uri) {
        // Unlike toQiDouRechargeFragment, this route does not pop existing fragments first.
        QiDouRechargeFragment qiDouRechargeFragment = QiDouRechargeFragment.newInstance(uri);
        replaceContainerFragmemt(qiDouRechargeFragment, true);
    }

    private void toQiDouRechargeByTelCashier(Uri uri) {
        QiDouTelPayFragment telPayFragment = QiDouTelPayFragment.newInstance(uri);
        replaceContainerFragmemt(telPayFragment, true);
    }

    private void toGetCouponByTel() {
        showPageFloat();
        GetCouponFragment fragment = GetCouponFragment.newInstance();
        replaceContainerFragmemt(fragment, true);
    }

    private void toCommonPayCashier(Uri uri) {
        popAllFragments();
        showPageFloat();
        CommonPayFragment commonPayFragment = CommonPayFragment.newInstance(uri);
        replaceContainerFragmemt(commonPayFragment, true);
    }

    private void toQiDouRechargeFragment(RechargeInfo rechargeInfo, Uri uri) {
        popAllFragments();
        QiDouRechargeFragment qiDouRechargeFragment = QiDouRechargeFragment.newInstance(rechargeInfo, uri);
        replaceContainerFragmemt(qiDouRechargeFragment, true);
    }

    /**
     * Builds the same CommonPayFragment as the common route, so the withholding type reaches the
     * fragment only through the URI.
     */
    private void toWithholdingCashier(Uri uri) {
        popAllFragments();
        showPageFloat();
        CommonPayFragment commonPayFragment = CommonPayFragment.newInstance(uri);
        replaceContainerFragmemt(commonPayFragment, true);
    }

    private void showPageFloat() {
        // Does nothing if the current layout has no pay_root_layout view.
        View backView = findViewById(R.id.pay_root_layout);
        if (backView != null) {
            backView.setBackgroundResource(R.color.transparent60);
        }
    }

    public Uri getmUri() {
        return mUri;
    }

    public void getCashierModel(final Uri uri) {
        // Both callbacks dismiss the loading dialog shown here before doing anything else.
        showDefaultLoading();
        this.request = CommonPayRequestBuilder.getCashierInfoReq(this, uri);
        request.sendRequest(new INetworkCallback<CashierModel>() {
              @Override
              public void onErrorResponse(Exception exception) {
                 QYCommonPayActivity.this.loadingDialog.dismiss();
                 QYCommonPayActivity.this.onGetCashierModelError();
              }

              @Override
              public void onResponse(CashierModel response) {
                 QYCommonPayActivity.this.loadingDialog.dismiss();
                 if(response == null || response.cashierInfoObject == null) {
                      QYCommonPayActivity.this.onGetCashierModelError();
                      return;
                 }

                // The runtime type of the reply picks the page. CashierInfo goes to the common
                // cashier, RechargeInfo to the qidou check, and anything else to the error toast
                // and finish.
                if(response.cashierInfoObject instanceof CashierInfo) {
                    QYCommonPayActivity.this.toCommonPayFragment(uri, (CashierInfo)response.cashierInfoObject);
                 } else if(response.cashierInfoObject instanceof RechargeInfo) {
                     onGetRechargeInfoSuccess(uri, (RechargeInfo) response.cashierInfoObject);
                 } else {
                     QYCommonPayActivity.this.onGetCashierModelError();
                  }
              }
        });
    }
}
