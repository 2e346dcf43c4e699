/*
 * Walks the unconsumed in-app purchases reported by IabHelper and asks the server to grant rights
 * for each one. A purchase is consumed only when that answer succeeds with code "A00000". Another
 * thread can call stop, which is checked before each purchase. isRunning reads the volatile flag
 * that run sets on entry and clears on its return paths.
 */
package com.iqiyi.pay.iab;

import android.os.RemoteException;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.vippayment.models.IabRightsResult;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import com.iqiyi.pay.vippayment.request.params.IabGetRightsParams;
import com.velreren.net.adapter.HttpResponse;

import java.util.List;

import org.json.JSONException;

public class ConsumeOwnerPurchaseRunnable implements Runnable {

    private volatile boolean mStop;
    private IabHelper mIabHelper;
    private volatile boolean mIsRunning;

    public ConsumeOwnerPurchaseRunnable(IabHelper helper) {
        mIabHelper = helper;
    }

    private List<Purchase> getUnConsumedPurchases() {
        try {
            // Returns null when the query fails or throws, which run treats like an empty list.
            IabResult<List<Purchase>> result = mIabHelper.queryPurchases("inapp");
            if (result.isSuccess()) {
                return result.getData();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public void run() {
        mIsRunning = true;

        List<Purchase> purchaseList = getUnConsumedPurchases();
        if (purchaseList == null || purchaseList.isEmpty()) {
            mIsRunning = false;
            return;
        }

        for (Purchase purchase : purchaseList) {

            if (mStop) {
                mIsRunning = false;
                return;
            }

            // A failure on one purchase is logged and the loop moves on, leaving that purchase
            // unconsumed for a later run.
            try {
                HttpResponse<IabRightsResult> resp = VipPaymentRequestBuilder
                        .buildOpenIabRightsRequest(new IabGetRightsParams(purchase)).execute();
                if (resp != null && resp.isSuccessful()) {
                    if (resp.getResult() != null && "A00000".equals(resp.getResult().code)) {

                        mIabHelper.consume(purchase);
                    }
                }
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        mIsRunning = false;
    }

    public void stop() {
        mStop = true;
    }
}
