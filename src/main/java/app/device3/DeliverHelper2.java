/*
 * Builds query-parameter maps and appends them to a pingback URL, then hands the full URL to
 * PingbackSender. There are two maps: a common set (platform, versions, channel key, OS, model,
 * network type and identifiers) and a second set that carries a fixed type and an action code. The
 * three send methods differ only in which map, if any, is appended before sending.
 */
package app.device3;

import android.content.Context;
import android.text.TextUtils;

import app.device2.Logger2;

import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import network2.NetworkTypeUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

public class DeliverHelper2 {

	public static HashMap<String, String> buildYbMoreParams(Context context, boolean action) {
		Logger2.info("QimoDeliverModuleHelper", "addYBMorePublicParams");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("t", "2ndscreen_050909");
		// true gives action "3" and false gives "4".
		params.put("action", action ? "3" : "4");
		params.put("p1", "2_22_335");
		params.put("u", ClientInfo.getQyid(context));
		params.put("pu", ClientInfo.getPassportString());
		params.put("v", QyContext.getClientVersion(context));
		params.put("aqyid", ClientInfo.getAqyid(context));
		params.put("qyidv2", ClientInfo.getQyidV2(context));
		// Only the device text goes through toQueryValue; appendParams writes every other value as
		// it is.
		params.put("ua_model", StringUtils2.toQueryValue(DeviceUtil2.getSystemInfo()));
		return params;
	}


	public static void sendWithCommonParams(Context context, String url) {
		String request = appendParams(url, buildCommonParams(context));
		new PingbackSender(request).send();
	}

	public static void sendWithMoreParams(Context context, String url, boolean action) {
		String request = appendParams(url, buildYbMoreParams(context, action));
		new PingbackSender(request).send();
	}

	public static void send(String url) {
		new PingbackSender(url).send();
	}

	public static HashMap<String, String> buildCommonParams(Context context) {
		String huiduVersion = QyContext.getHuiduVersion();//获取灰度版本号
		HashMap<String, String> params = new HashMap<String, String>();
		// "2" when the package check passes, otherwise "202".
		params.put("pf", ApkInfoUtil.isQiyiPackage(context) ? "2" : "202");
		params.put("p", "22");
		params.put("p1", "2_22_335");
		params.put("u", ClientInfo.getQyid(context));
		params.put("pu", ClientInfo.getPassportString());
		params.put("mkey", QyContext.getAppChannelKey());
		// With no gray-release version, "v" falls back to the client version.
		if (TextUtils.isEmpty(huiduVersion)) {
			String qimoVersion = QyContext.getClientVersion(context);
			params.put("v", qimoVersion);
			Logger2.info("QimoDeliverModuleHelper", "huidu version = null; v = " + qimoVersion);
		} else {
			params.put("v", huiduVersion);
			Logger2.info("QimoDeliverModuleHelper", "huidu version = " + huiduVersion);
		}

		params.put("os", DeviceUtil2.getOsVersion());
		params.put("ua_model", StringUtils2.toQueryValue(DeviceUtil2.getModelName()));//设备型号
		params.put("net", NetworkTypeUtils.getNetworkTypeCode(context));
		params.put("aqyid", ClientInfo.getAqyid(context));
		params.put("qyidv2", ClientInfo.getQyidV2(context));
		return params;
	}

	/**
	 * Adds "?" or "&" depending on whether the URL already has a query, then writes each entry as
	 * "key=value&"; null or empty values become "". Order follows HashMap iteration. A null map
	 * returns the URL unchanged.
	 */
	public static String appendParams(String url, HashMap<String, String> addParams) {
		if (addParams != null) {
			StringBuilder sb = new StringBuilder(url);
			if (url.contains("?")) {
				sb.append('&');
			} else {
				sb.append('?');
			}

			for (Map.Entry<String, String> entry : addParams.entrySet()) {
				String key = entry.getKey().toString();
				String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue().toString();
				sb.append(key).append('=').append(value).append('&');
			}
			// Drops the final separator. Example: "h?a=1" with {x=2} builds "h?a=1&x=2&" and ends
			// as "h?a=1&x=2". With an empty map, this removes the lone "?" or "&" that was just
			// added.
			sb.deleteCharAt(sb.length() - 1);

			url = sb.toString();
		}
		return url;
	}
}
