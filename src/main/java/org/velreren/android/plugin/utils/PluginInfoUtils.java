/*
 * Exposes plugin and user data as strings. Plugin details and install state come from Neptune with
 * the app-wide context, and the signed-in user's profile comes from VariableCollection as JSON.
 * Empty input gives an empty string or false.
 */
package org.velreren.android.plugin.utils;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.plugin.common.VariableCollection;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;

public class PluginInfoUtils {

	public static String getPluginInfo(final String module) {
		if (!TextUtils.isEmpty(module)) {
			PluginLiteInfo pluginLiteInfo = Neptune.getPluginInfo(QyContext.sAppContext,module);

			// An unknown plugin also gives an empty string, the same as an empty module name.
			return pluginLiteInfo != null?pluginLiteInfo.toJson():"";
		}
		return "";
	}

	public static String getUserInfo() {
		String result = "";
		try {
			String uid = VariableCollection.getUid();
			String cookieQencry = VariableCollection.getCookieQencry();
			String phone = VariableCollection.getPhone();
			String account = VariableCollection.getAccount();
			boolean isLogin = VariableCollection.isLogin();

			String uName = VariableCollection.getUName();
			String uIcon = VariableCollection.getUIcon();
			
			JSONObject jobj = new JSONObject();
			jobj.put("code", "2");
			jobj.put("uid", uid);
			jobj.put("authCookie", cookieQencry);
			// Only whether a phone number exists is sent, as a boolean, never the number itself.
			if (!TextUtils.isEmpty(phone)) {
				jobj.put("phone", true);
			} else {
				jobj.put("phone", false);
			}

			jobj.put("account", account);
			jobj.put("isLogin", isLogin);
			jobj.put("uname", uName);
			jobj.put("uicon", uIcon);

			result = jobj.toString();
		} catch (Exception e) {

		}

		// Any exception while collecting or putting values leaves the empty string as the result.
		return result;
	}

    public static boolean hasPluginInstalled(String pluginName) {
        if (!TextUtils.isEmpty(pluginName)) {
            return Neptune.isPackageInstalled(QyContext.sAppContext, pluginName);
        }
        return false;
    }
}
