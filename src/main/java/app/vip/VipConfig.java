/*
 * Static VIP configuration: key strings, fc codes for play, cloud, unlock, home and cashier entry
 * points, and a PageType enum for the two centre pages. buildParamUrl appends a JSON param
 * carrying an fc code and vipType 0 to a URL. All fields are public, static and non-final, so any
 * code can replace them at runtime.
 */
package app.vip;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.BaseConfig;

public class VipConfig extends BaseConfig {
	public static String keyA = "ad4c93dfbb30fa7f";

	public static String keyB = "96bbb06c05c70fb6";

	public static String keyC = "a6715550ec70c4d5";

	public static String keyD = "bc689e24293c5368";

	public static String keyE = "a942cbfc1587a798";

	public static String keyF = "bedc1e3e296ec339";

	/** Play Action(点播) */
	public static String playCoderate = "fc_play_coderate";
	public static String playSkipAd = "fc_play_skipad";
	public static String playBottomDolby = "fc_play_bottomdolby";
	public static String playAudio = "fc_play_audio";

	public static String playCommonVip = "fc_play_common_vip";

	/** 云台相关 */
	public static String cloudBottom = "fc_cloud_bottom";
	public static String cloudMask = "fc_cloud_mask";

	/** Tennis Config */
	public static String tennis = "fc_tennis";

	/** 解锁体验 */
	public static String unlock = "fc_unlock";

	public static String homeBottomTip = "fc_home_bottom_tip";

	public static String voiceSchema = "fc_voice_schema";

	public static String homeCard = "fc_home_card";

	/** 登记购买（蒙层） */
	public static String registryPurchase = "fc_registry_purchase";

	/** 开通会员（已实名 / 默认） */
	public static String VIP_FC_VERIFIED = "fc_vip_verified";
	public static String VIP_FC_DEFAULT = "fc_vip_default";

	/** 会员中心 / 个人中心的续费、开通 (the cashier's fc for each page and VIP state) */
	public static String VIP_CENTER_RENEW_KEY = "fc_vip_center_renew";
	public static String VIP_CENTER_PAY_KEY = "fc_vip_center_pay";
	public static String RENEW_KEY = "fc_personal_center_renew";
	public static String PAY_KEY = "fc_personal_center_pay";

	public static String keyS = "b674260dad5d922e";

	/**
	 * The two pages that the renew and pay key pairs above are named for.
	 */
	public enum PageType {
		Personal_Center, Vip_Center,
	}

	/**
	 * Expects url to already carry a query string, since "&" is added before param. With fc
	 * "fc_tennis" the output ends with &param={"fc":"fc_tennis","vipType":0}.
	 */
	public static String buildParamUrl(String url, String fc) {
		StringBuffer sb = new StringBuffer(url);
		sb.append("&");
		sb.append("param=");

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("fc", fc);
			// vipType is always 0 here, whatever fc is given.
			jsonObject.put("vipType", 0);
		} catch (JSONException e) {
			// If a put fails, the trace is printed and whatever the object holds is still
			// appended.
			e.printStackTrace();
		}

		try {
			// URLDecoder.decode turns %XX sequences and + in the JSON text into the characters
			// they stand for, so an fc of "a+b" comes out as "a b". On
			// UnsupportedEncodingException nothing follows "param=".
			sb.append(URLDecoder.decode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

}
