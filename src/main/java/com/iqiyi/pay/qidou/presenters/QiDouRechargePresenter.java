/*
 * Loads recharge cashier data for a view. The constructor registers this presenter with the view.
 * updateRechargeInfo then sends a cashier request built from the URI and passes a RechargeInfo
 * result back to the view. A null URI, a network error or any other outcome ends in the reload
 * view.
 */
package com.iqiyi.pay.qidou.presenters;

import android.net.Uri;

import com.iqiyi.pay.common.models.CashierModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.iqiyi.pay.qidou.contracts.IQiDouRechargeContract;
import com.iqiyi.pay.qidou.models.RechargeInfo;
import com.velreren.net.adapter.INetworkCallback;

public class QiDouRechargePresenter implements IQiDouRechargeContract.IPresenter {

	private IQiDouRechargeContract.IView mView;

	public QiDouRechargePresenter(IQiDouRechargeContract.IView view) {
		mView = view;
		mView.setPresenter(this);
	}

	@Override
	public void updateRechargeInfo(Uri uri) {
		if (uri == null) {
			mView.showReLoadView();
			return;
		}

		mView.showLoading();
		CommonPayRequestBuilder.getCashierInfoReq(mView.getmActivity(), uri).sendRequest(new INetworkCallback<CashierModel>() {

			@Override
			public void onErrorResponse(Exception e) {
				mView.dismissLoading();
				mView.showReLoadView();
			}

			@Override
			public void onResponse(CashierModel cashier) {
				try {
					mView.dismissLoading();
					// Any other payload, including null, shows the reload view. A null cashier or
					// an exception from the view is caught below and ends the same way.
					if (cashier.cashierInfoObject instanceof RechargeInfo) {
						RechargeInfo info = (RechargeInfo) cashier.cashierInfoObject;

						mView.updateRechargeView(info);
					} else {
						mView.showReLoadView();
					}

				} catch (Exception e) {
					mView.showReLoadView();
				}

			}
		});
	}
}
