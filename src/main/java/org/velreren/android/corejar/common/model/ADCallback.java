/*
 * Converts between integer ad-callback codes and enum constants in both directions; the codes are
 * sparse (0, 1, 7, 11, 13).
 */
package org.velreren.android.corejar.common.model;

public enum ADCallback {
	AdCallbackShow(0), AdCallbackNext(1), ADCallbackMraidAdItem(7), AdCallbackAD_MidAd(11), AdCallbackInfo(13);

	private final int value;

	private ADCallback(int value) {
		this.value = value;
	}

	public static ADCallback getObjectByValue(int code) {
		switch (code) {
		case 0:
			return AdCallbackShow;
		case 1:
			return AdCallbackNext;
		case 7:
			return ADCallbackMraidAdItem;
		case 11:
			return AdCallbackAD_MidAd;
		case 13:
			return AdCallbackInfo;
		// Any unlisted code, such as 5, falls back to AdCallbackShow, so the lookup never returns
		// null and cannot tell code 0 from an unknown code.
		default:
			return AdCallbackShow;
		}
	}

	public int getValue() {
		return this.value;
	}
}
