/*
 * Hands a bank-card payment to the finance SDK and turns the SDK's integer result into the next
 * chain step. intercept stores the chain in mChain so the helpers and finish can reach it. It then
 * picks one of two SDK entry points, depending on whether the order data lists the card chosen in
 * the arguments. In the listener, code 1 continues the chain; any other code is recorded on
 * CommonPay as an invoke error and reported. Code -199 fails the chain and any other non-1 code
 * continues it. The SDK message is saved as the third-plugin result, which the later query step
 * sends as content.
 */
package com.iqiyi.pay.cashier.pay.common;

import android.app.Activity;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;
import com.velreren.financesdk.forpay.FinanceExternalControlJumpUtilForPay;
import com.velreren.financesdk.forpay.listener.IPayResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComBankInvokeInterceptor implements IPayInterceptor {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Set in intercept and read by checkAndSetInvokeErrorInfo, sendCancelErrorCode and finish, so
	 * intercept must run before any of them.
	 */
	private IChain mChain;

	@Override
	public void intercept(final IChain chain) {
		try {
			if (chain instanceof CommonPay) {
				mChain = chain;
				final CommonPay com = (CommonPay) chain;
				Activity activity = com.getPayContext().getActivity();
				String isFingerprintOpen = com.mCashierPayOrderData.isFingerprintOpen;
				// If data is not a JSON object, parsing throws here, and the outer catch fails the
				// chain with PayException.
				JSONObject jsonObject = getJsonObject(com.mCashierPayOrderData);
				// Checked after parsing, so ContextNull is reported only when the order data
				// parsed.
				if (activity == null) {
					chain.error(PayErrorInfo.stepThreeError().reportInfo("ContextNull").build());
					return;
				}
				if (jsonObject != null) {
					// The chosen card was found, so the card page gets both the raw order data and
					// the rebuilt card JSON.
					FinanceExternalControlJumpUtilForPay.toPayByBankCardPage(activity, com.mCashierPayOrderData.data, jsonObject.toString(), isFingerprintOpen, "cashier", new IPayResultListener() {
						@Override
						public void onResult(int code, String message) {
							checkAndSetInvokeErrorInfo(code);
							com.setThirdPluginResult(message);
							// The static listener is cleared on every result in both branches,
							// before the chain moves on.
							FinanceExternalControlJumpUtilForPay.unsetStaticListener();
							if (code == 1) {
								chain.process();
							} else {
								sendCancelErrorCode(code, message, chain);
							}
						}
					});
				} else {
					// No matching card was found, so the card-controller pages get only the raw
					// order data.
					FinanceExternalControlJumpUtilForPay.toBankCardControllerPages(activity, com.mCashierPayOrderData.data, new IPayResultListener() {
						@Override
						public void onResult(int code, String message) {
							checkAndSetInvokeErrorInfo(code);
							com.setThirdPluginResult(message);
							FinanceExternalControlJumpUtilForPay.unsetStaticListener();
							if (code == 1) {
								chain.process();
							} else {
								sendCancelErrorCode(code, message, chain);
							}
						}
					});
				}
			} else {
				// Thrown only to reach the catch below, which fails the chain with PayException.
				throw new IllegalStateException("chain is not a instance of CommonPay");
			}
		} catch (Exception e) {
			chain.error(PayErrorInfo.stepThreeError().reportInfo("PayException").build());
			DbLog.e(e);
		}
	}

	/**
	 * Only non-1 codes are recorded. For example, code 5 stores errorCode "5" and reportInfo
	 * "Bank5" on the CommonPay held in mChain.
	 */
	private void checkAndSetInvokeErrorInfo(int code) {
		if (code != 1) {
			((CommonPay) mChain).setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError().errorCode(Integer.toString(code)).reportInfo("Bank" + code).build());
		}
	}

	/**
	 * Scans the cards array in data for the entry whose cardId, or card_id when cardId is empty,
	 * equals the order's cardId. It returns a new object built from that entry, with some keys
	 * renamed, for example second_checkIdentity becomes secondCheckIdentity. It returns null when
	 * there is no cards array or no entry matches. An exception inside one entry's try is logged
	 * and the scan goes on to the next entry.
	 */
	private JSONObject getJsonObject(@NonNull CashierPayOrderData cashierPayOrderData) throws JSONException {
		JSONArray jsonObject = new JSONObject(cashierPayOrderData.data).optJSONArray("cards");
		JSONObject cardObj = null;

		if (jsonObject != null) {
			for (int i = 0; i < jsonObject.length(); i++) {
				JSONObject j = jsonObject.getJSONObject(i);
				if (j == null) {
					continue;
				}
				try {
					String bank_code = j.optString("bank_code");
					String bank_name = j.optString("bank_name");
					String card_id = j.optString("cardId");
					if (BaseCoreUtil.isEmpty(card_id)) {
						card_id = j.optString("card_id");
					}
					String card_num_last = j.optString("card_num_last");
					String card_type = j.optString("card_type");
					String pay_type = j.optString("pay_type");
					String bank_icon = j.optString("bank_icon");
					boolean secondCheckIdentity = j.optBoolean("second_checkIdentity");
					boolean cardValidityDisplay = j.optBoolean("card_validity_display");
					boolean cardCvv2Display = j.optBoolean("card_cvv2_display");
					if (card_id.equals(cashierPayOrderData.cardId)) {
						cardObj = new JSONObject();
						cardObj.put("bank_code", bank_code);
						cardObj.put("bank_icon", bank_icon);
						cardObj.put("bank_name", bank_name);
						cardObj.put("card_id", card_id);
						cardObj.put("card_num_last", card_num_last);
						cardObj.put("card_type", card_type);
						cardObj.put("secondCheckIdentity", secondCheckIdentity);
						cardObj.put("cardValidityDisplay", cardValidityDisplay);
						cardObj.put("cardCvv2Display", cardCvv2Display);
						return cardObj;
					}
				} catch (Exception e) {
					DbLog.e(e);
				}
			}
		}
		return cardObj;
	}

	@Override
	public void finish(Object result) {
		// Continues the chain stored by intercept.
		mChain.process();
	}

	/**
	 * Code -199 fails step three with the SDK message, and any other code still continues to the
	 * next interceptor. In both cases an error-code record is sent. It gets the partner, current
	 * order code and platform when the order data exists.
	 */
	private void sendCancelErrorCode(int code, String message, IChain chain) {
		if (code == -199) {
			chain.error(PayErrorInfo.stepThreeError().errorCode(String.valueOf(code)).errorMsg(message).build());
		} else {
			chain.process();
		}
		PayErrorCodeBean bean = new PayErrorCodeBean(String.valueOf(code), message);
		if (mChain instanceof CommonPay) {
			if (((CommonPay) mChain).mCashierPayOrderData != null) {
				CashierPayOrderData data = ((CommonPay) mChain).mCashierPayOrderData;
				bean.setPartner(data.partner);
				bean.setOrderCode(((CommonPay) mChain).getCurOrderCode(data));
				bean.setPlatform(data.platform);
			}
		}
		PaySendErrorCodeUtil.sendErrorCode(bean);
	}
}
