/*
 * Rewrites a Request's URL scheme and host in place, using host mappings and per-host policies
 * from HostConfigManager. In debug builds, listed hosts are forced to http before anything else.
 * Otherwise only hosts present in the mapping go through policy handling. Policy 1, the default,
 * upgrades http to https and enables https fallback on the retry policy; policy 0 downgrades https
 * to http. The host is then swapped for its mapped value. enableHttps stores two preference flags.
 */
package app.util4;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import hostconfig.HostConfigManager;

import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.net.NetDebugConfig;
import org.velreren.net.Request;

public class HttpsUpgrader {
	public static Map<String, String> getHostMapping() {
		return HostConfigManager.getInstance().getHostMap();
	}

	public static Map<String, Integer> getHostPolicy() {
		return HostConfigManager.getInstance().getHostPolicyMap();
	}

	/**
	 * Matched by substring against the request host, and only in debug builds.
	 */
	private static String[] httpsHosts = {
			"openapi.media.example",
			"i.vip.media.example",
			"iface2.media.example",
			"subscription.media.example",
			"l-rcd.media.example",
			"subscription.media.example",
			"act.vip.media.example",
			"serv.vip.media.example",
			"cards-css.media.example",
			"tkcloud.media.example",
			"search.video.media.example",
			"t7z.ads.media.example",
			"mp-jisu.media.example",
			"cards.media.example",
			"msg.stats.example",
			"bar-i.media.example",
			"cmts.media.example" };

	public static void rewriteUrl(Request request) {
		String url = request.getUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String host = StringUtils2.getHost(url);
		/**
		 * in debug mode the listed hosts are requested over plain http
		 */
		if (DebugLog.isDebug()) {
			for (String s : httpsHosts) {
				if (host.contains(s)) {
					request.reBuildUrl(url.replaceFirst("https", "http"));
					return;
				}
			}
		}

		if (TextUtils.isEmpty(host)) {
			return;
		}
		Map<String, String> httpsHostMap = getHostMapping();
		if (httpsHostMap == null) {
			return;

		}
		// Hosts without a mapping skip all policy handling below.
		String newHost = httpsHostMap.get(host);
		if (TextUtils.isEmpty(newHost)) {
			/**
			 * unmapped image hosts are still upgraded to https
			 */
			if (host.contains(".mediapic.example")) {
				if (url.startsWith("http://")) {
					request.reBuildUrl(url.replaceFirst("http", "https"));
				}
			}
			return;
		}
		Map reqHeaders = request.getHeaders();
		// A "protocol: http" header opts the request out of every remaining rewrite, including the
		// host swap.
		if (reqHeaders != null
				&& reqHeaders.containsKey("protocol")
				&& ((String) reqHeaders.get("protocol"))
						.equals("http")) {
			if (NetDebugConfig.DEBUG) {
				NetDebugConfig
						.log("ignore https replace for " + url);
			}
			return;
		}

		Map<String, Integer> httpsPolicyMap = getHostPolicy();
		// Policy 1 applies when the policy map is null or empty, or has no entry for the host.
		int httpPolicy = 1;
		Integer httpPolicyInt;
		if (httpsPolicyMap != null
				&& (!httpsPolicyMap.isEmpty())
				&& ((httpPolicyInt = httpsPolicyMap.get(host)) != null)) {
			httpPolicy = httpPolicyInt.intValue();
		}
		if (httpPolicy == 1 && url.startsWith("http://")) {
			if (NetDebugConfig.DEBUG) {
				NetDebugConfig
						.log("replace to https: %s",
								url);
			}
			request.reBuildUrl(url.replaceFirst("http", "https"));
			// These retry flags are set only when the scheme was upgraded here.
			request.getRetryPolicy().setFallbackToHttp(true);
			request.getRetryPolicy().setHttpsUpgraded(true);

		} else if (httpPolicy == 0 && url.startsWith("https://")) {
			if (NetDebugConfig.DEBUG) {
				NetDebugConfig
						.log("replace to http: %s ", url);
			}
			request.reBuildUrl(url.replaceFirst("https", "http"));
		}
		if (!host.equals(newHost)) {
			if (NetDebugConfig.DEBUG) {
				NetDebugConfig
						.log("replace host: %s to %s",
								host, newHost);
			}
			request.reBuildUrl(request.getUrl().replaceFirst(host,
					newHost));
		}
	}

	/**
	 * Both flags are written as true; this class never reads them.
	 */
	public static void enableHttps(Context context) {
		SharedPreferencesFactory.set(context, "mbd_https", true);
		SharedPreferencesFactory.set(context, "mbd_https_pingback", true);
	}
}
