package com.iqiyi.pay.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.List;

/**
 * Stand-in for the app store billing client (over the store's billing service): there is no store
 * here, so every query, purchase and consume answers "billing unavailable" and nothing is bought.
 */
public class IabHelper {

    private static final String UNAVAILABLE = "Billing service unavailable on device.";

    private final IInAppBillingService mService;
    private final String mPackageName;
    private final String mSignatureBase64;

    public IabHelper(IInAppBillingService service, String packageName, String signatureBase64) {
        mService = service;
        mPackageName = packageName;
        mSignatureBase64 = signatureBase64;
    }

    private static <T> IabResult<T> unavailable() {
        return new IabResult<>(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, UNAVAILABLE);
    }

    public IabResult isSupportType(int apiVersion, String type) {
        return unavailable();
    }

    public IabResult isSupportIab3() {
        return unavailable();
    }

    public IabResult isSupportSubs() {
        return unavailable();
    }

    public IabResult<List<Purchase>> queryPurchases(String itemType) throws RemoteException, JSONException {
        return queryPurchases(itemType, null);
    }

    public IabResult<List<Purchase>> queryPurchases(String itemType, IFilter<Purchase> filter)
            throws RemoteException, JSONException {
        return unavailable();
    }

    public IabResult<List<SkuDetails>> querySkuDetails(String itemType, List<String> skus)
            throws RemoteException, JSONException {
        return unavailable();
    }

    public IabResult launchPurchaseFlow(Activity activity, String itemType, String sku, List<String> oldSkus,
                                        String developerPayload, int requestCode) {
        return unavailable();
    }

    public IabResult<Purchase> handleLaunchPurchaseResult(int resultCode, String itemType, Intent data,
                                                          String developerPayload) {
        return unavailable();
    }

    public IabResult consume(Purchase purchase) {
        return unavailable();
    }
}
