/*
 * Sends analytics pingbacks for the cashier page. Each static method starts a fresh record with
 * PayPingbackHelper.initPingback and adds the page tag and the fun, v_fc and v_fv values. It then
 * adds a block and seat that identify the element and sends the record at once. Click events use
 * type 20 and the page-show event uses type 22.
 */
package com.iqiyi.pay.fun.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class FunPingbackHelper {
	public static final String RPAGE_VALUE = "acgfun_casher";

	/**
	 * position is appended as-is, so 1 gives "funpid_01" but 12 gives "funpid_012".
	 */
	public static void onProductClicked(String v_fv, String v_fc, String fun, int position) {
		PayPingbackHelper.initPingback()
				.add("t", "20")
				.add("rpage", RPAGE_VALUE)
				.add("fun", fun)
				.add("v_fc", v_fc)
				.add("v_fv", v_fv)
				.add("block", "100102")
				.add("rseat", "funpid_0" + position)
				.send();
	}

	public static void onViewShow(String v_fv, String v_fc, String fun) {
		PayPingbackHelper.initPingback()
				.add("t", "22")
				.add("rpage", "acgfun_casher")
				.add("block", "100102")
				.add("fun", fun)
				.add("v_fc", v_fc)
				.add("v_fv", v_fv)
				.send();
	}

	/**
	 * i is appended the same way, so 3 gives "fun_pic03".
	 */
	public static void onProfitClicked(String v_fv, String v_fc, String fun, int i) {
		PayPingbackHelper.initPingback()
				.add("t", "20")
				.add("rpage", RPAGE_VALUE)
				.add("fun", fun)
				.add("v_fc", v_fc)
				.add("v_fv", v_fv)
				.add("block", "100103")
				.add("rseat", "fun_pic0" + i)
				.send();
	}

	public static void onPayClicked(String v_fv, String v_fc, String fun) {
		PayPingbackHelper.initPingback()
				.add("t", "20")
				.add("rpage", RPAGE_VALUE)
				.add("fun", fun)
				.add("v_fc", v_fc)
				.add("v_fv", v_fv)
				.add("block", "100102")
				.add("rseat", "buy_fun")
				.send();
	}

	/**
	 * Takes fun first, while the other methods take v_fv, v_fc, fun; callers must match this
	 * order.
	 */
	public static void clickActUrl(String fun, String v_fv, String v_fc) {
		PayPingbackHelper.initPingback()
				.add("t", "20")
				.add("rpage", RPAGE_VALUE)
				.add("fun", fun)
				.add("v_fc", v_fc)
				.add("v_fv", v_fv)
				.add("block", "vtop_banner")
				.add("rseat", "top_banner_click")
				.send();
	}
}
