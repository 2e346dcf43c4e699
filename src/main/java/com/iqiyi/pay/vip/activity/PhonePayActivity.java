/*
 * A single-activity host that reads an "iqiyi" scheme URI from its launching intent and opens the
 * matching cashier fragment in the main container. The activity also routes a new intent through
 * the same steps, after clearing the fragments already shown. switchPages first adds a
 * pelteTroType to the URI based on productid. It then picks the VIP, fun or monthly auto-renew
 * fragment from pelteTroType or autorenewtype. Activity results are passed to IabService.
 * onDestroy drops the loading dialogs and the static finance listener.
 */
package com.iqiyi.pay.vip.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.fun.fragments.FunPayFragment;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.monthly.fragments.MonthlyManagerFragment;
import com.iqiyi.pay.monthly.presenters.AutoRenewPresenter;
import com.iqiyi.pay.vip.fragments.VipPayFragment;
import com.iqiyi.pay.vip.presenters.VipPayPresenter;
import com.velreren.financesdk.forpay.FinanceExternalControlJumpUtilForPay;

import org.velreren.android.video.pay.R;

public class PhonePayActivity extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_white_maincontainer);
        BaseCoreUtil.hideSoftkeyboard(this);
        Intent intent = getIntent();
        // Without an intent there is nothing to route, so the activity closes before any fragment
        // is added.
        if (intent == null) {
            finish();
            return;
        }

        Uri uri = BaseCoreUtil.getData(intent);
        if (uri == null) {
            PayToast.showDebugToast(PhonePayActivity.this, "URI not found in intent.getData()");
            finish();
            return;
        }

        switchPages(uri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a null URI is not checked here. switchPages treats it as a bad URI,
        // shows the debug toast and finishes the activity.
        switchPages(BaseCoreUtil.getData(intent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FinanceExternalControlJumpUtilForPay.unsetStaticListener();
        loadingDialog = null;
        squareLoadingDialog = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded after the superclass handles it, so in-app billing flows started
        // from a fragment can complete.
        IabService.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    public void switchPages(Uri uri) {
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            // The fragments already shown are cleared only for a valid "iqiyi" URI. A bad URI
            // leaves them in place before finish.
            popAllFragments();
            // translate runs before pelteTroType is read. If the URI already carries
            // pelteTroType, getQueryParameter returns the first value, which is the original
            // one.
            Uri newUri = translate(uri);
            String cashierType = newUri.getQueryParameter("pelteTroType");
            String autorenewtype = newUri.getQueryParameter("autorenewtype");
            if ("vip".equals(cashierType)
                    || "tennis".equals(cashierType)
                    || "allvips".equals(cashierType)) {
                // A suspended VIP user opens the suspend screen, then falls through to finish, so
                // this activity closes behind it.
                if (!UserInfoTools.isVipSuspended()) {
                    toVipPage(newUri);
                    return;
                } else {
                    ZalriVelInfoUtils.toSuspendActivity();
                }
            } else if ("fun".equals(cashierType)) {
                toFunPage(newUri);
                return;
            } else {
                // When pelteTroType matches none of the known cases, only these five autorenewtype
                // values open the monthly page. Any other value returns without adding a fragment
                // and without finishing the activity.
                if ("1".equals(autorenewtype)
                        || "7".equals(autorenewtype)
                        || "16".equals(autorenewtype)
                        || "4".equals(autorenewtype)
                        || "13".equals(autorenewtype)) {
                    toMonthlyFragment(newUri);
                }
                return;
            }
        } else {
            PayToast.showDebugToast(this, "请按VipPayJumpUri.buildUriString 方式调起支付页面！！！");
        }
        finish();
    }

    /**
     * 按productid在uri后追加对应的vipCashierType参数
     */
    private Uri translate(Uri oldUri) {
        // The "&" is correct because productid was read from the query, so a query exists.
        // Example: ?productid=10006 becomes ?productid=10006&pelteTroType=tennis. Unknown ids
        // leave the URI unchanged.
        String productId = oldUri.getQueryParameter("productid");
        if (!BaseCoreUtil.isEmpty(productId)) {
            if (productId.equals("10001")) {
                oldUri = Uri.parse(oldUri.toString()
                        + "&" + "pelteTroType" + "="
                        + "vip");
            } else if (productId.equals("10006")) {
                oldUri = Uri.parse(oldUri.toString()
                        + "&" + "pelteTroType" + "="
                        + "tennis");
            } else if (productId.equals("10009")) {
                oldUri = Uri.parse(oldUri.toString()
                        + "&" + "pelteTroType" + "="
                        + "fun");
            }
        }
        return oldUri;
    }

    private void toFunPage(Uri uri) {
        FunPayFragment fragment = FunPayFragment.newInstance(uri);
        replaceContainerFragmemt(fragment, true);
    }

    private void toVipPage(Uri uri) {
        VipPayFragment fragment = new VipPayFragment();
        VipPayPresenter presenter = new VipPayPresenter(this, fragment);
        // The URI data is passed as the fragment's arguments before it is added. The presenter
        // created on the line above is not used again in this method.
        fragment.setArguments(PayUriDataUtils.setUriData(uri));
        replaceContainerFragmemt(fragment, true);
    }

    private void toMonthlyFragment(Uri uri) {
        MonthlyManagerFragment fragment = new MonthlyManagerFragment();
        AutoRenewPresenter presenter = new AutoRenewPresenter(fragment);
        fragment.setArguments(PayUriDataUtils.setUriData(uri));
        replaceContainerFragmemt(fragment, true);
    }
}
