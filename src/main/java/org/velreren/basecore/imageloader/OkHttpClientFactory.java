/*
 * Builds two process-wide OkHttpClient instances and caches them. The default client applies the
 * configured DNS, connect timeout, event listeners and SSL socket factory. Its interceptor
 * rewrites hosts and schemes and adds headers, using the client-info map fetched on each request.
 * The fallback client starts from the default through newBuilder, so it shares the same
 * interceptor, DNS, timeout and listeners, and differs only in its SSL socket factory. Once a
 * client is cached, the config passed to later calls is ignored.
 */
package org.velreren.basecore.imageloader;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.basecore.imageloader.eventlistener.OkHttpEventListenerFactory;
import org.velreren.basecore.imageloader.statistics.QYEventListener;

public class OkHttpClientFactory {

	private static final String TAG = "OkHttpClientFactory";

	private static OkHttpClient sDefaultOkHttpClient;
	private static OkHttpClient sFallbackOkHttpClient;

	public static OkHttpClient createDefaultOkHttpClient(ImageLoaderConfig config) {
		if (sDefaultOkHttpClient != null) {
			return sDefaultOkHttpClient;
		}

		// Captured once, but getClientInfo() is called on every request, so changes to the client
		// info apply to later requests.
		final ImageLoaderConfig.IInvokeClient invokeClient = config.getInvokeClient();

		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		if (config.getDns() != null) {
			builder.dns(config.getDns());
		}

		// 设置IPv6超时时间
		if(config.getIpv6ConnectTimeout() > 0) {
			// Applied as the connect timeout for every connection this client makes, in
			// milliseconds; a value of 0 or less keeps OkHttp's default.
			builder.connectTimeout(config.getIpv6ConnectTimeout(), TimeUnit.MILLISECONDS);
		}

		// 设置监听器
		initEventListener(config, builder);

		builder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();

				HttpUrl originUrl = request.url();

				Request.Builder builder = request.newBuilder();

				// A fresh copy for each request, so the lookups below never change the caller's
				// map.
				Map<String, Object> params = new HashMap<>();
				if (invokeClient != null) {
					Map<String, Object> clientInfo = invokeClient.getClientInfo();
					if (clientInfo != null && !clientInfo.isEmpty()) {
						params.putAll(clientInfo);
					}
				}

				// Maps an original host to a substitute host; after a match, originUrl holds the
				// substitute, so the lookups below use the new host.
				Map<String, String> domains = (Map<String, String>) params.get("domain");
				if (domains != null && !domains.isEmpty()) {
					final String host = domains.get(originUrl.host());
					if (!TextUtils.isEmpty(host)) {
						ILog.w(TAG, "mobile network, need to replace the origin url host, ori=", originUrl.host(), ", new=", host);
						originUrl = originUrl.newBuilder().host(host).build();
						builder.url(originUrl);
					}
				}

				// 请求不再当成fallbackToHttp处理
				if(request.header("fallbackToHttp") != null) {
					builder.removeHeader("fallbackToHttp");
				} else {
					Map<String, String> replaceHosts = (Map<String, String>) (params.get("https_replace_list"));
					if (replaceHosts != null && replaceHosts.size() > 0) {
						String replaceHost = replaceHosts.get(originUrl.host());
						if (!TextUtils.isEmpty(replaceHost)) {
							HttpUrl.Builder p2pBuilder = originUrl.newBuilder();

							Map<String, Integer> httpsReplaceList = (Map<String, Integer>) params.get("https_replace_ssl_list");
							// Defaults to 1, so a listed host is upgraded from http to https
							// unless https_replace_ssl_list gives 0, which downgrades https to
							// http; any other value leaves the scheme unchanged.
							int ssl = 1;
							if (httpsReplaceList != null && !httpsReplaceList.isEmpty() &&
									httpsReplaceList.get(originUrl.host()) != null) {
								ssl = httpsReplaceList.get(originUrl.host());
							}

							if (ssl == 1 && originUrl.scheme().equals("http")) {
								ILog.d(TAG, "replace to https: ", originUrl.toString());
								p2pBuilder.scheme("https");
							} else if (ssl == 0 && originUrl.scheme().equals("https")) {
								ILog.d(TAG, "replace to http: ", originUrl.toString());
								p2pBuilder.scheme("http");
							}

							// An entry that maps a host to itself only changes the scheme.
							if (!replaceHost.equals(originUrl.host())) {
								// replace the original host
								ILog.d(TAG, "replace host: ", originUrl.host(), " to ", replaceHost);
								p2pBuilder.host(replaceHost);
							}

							builder.url(p2pBuilder.build());
						}
					}
				}

				String qyid = (String) params.get("aqyid");
				if (!TextUtils.isEmpty(qyid)) {
					// addHeader appends, so a request that already has these headers sends both
					// values.
					builder.addHeader("qyid", qyid);
				}

				String netType = (String) params.get("NetType");
				if (!TextUtils.isEmpty(netType)) {
					builder.addHeader("NetType", netType);
				}

				try {
					// A RuntimeException from the chain is wrapped in IOException, so callers
					// receive it through OkHttp's normal failure path.
					return chain.proceed(builder.build());
				} catch (RuntimeException rte) {
					throw new IOException(rte);
				}
			}
		});

		SSLSocketFactory defaultSSLSocketFactory = config.getDefaultSSLSocketFactory();
		if(defaultSSLSocketFactory != null) {
			builder.sslSocketFactory(defaultSSLSocketFactory);
		}

		sDefaultOkHttpClient = builder.build();

		return sDefaultOkHttpClient;
	}

	public static OkHttpClient createFallbackOkHttpClient(ImageLoaderConfig config) {
		if (sFallbackOkHttpClient != null) {
			return sFallbackOkHttpClient;
		}

		// Ensures the default client exists first; if the default was already cached, its config
		// is the one used for every setting except the fallback SSL factory.
		OkHttpClient okHttpClient = createDefaultOkHttpClient(config);

		OkHttpClient.Builder builder = okHttpClient.newBuilder();
		SSLSocketFactory fallbackSSLSocketFactory = config.getFallbackSSLSocketFactory();
		if(fallbackSSLSocketFactory != null) {
			builder.sslSocketFactory(fallbackSSLSocketFactory);
		}

		sFallbackOkHttpClient = builder.build();

		return sFallbackOkHttpClient;
	}

	// 初始化监听器factory
	private static void initEventListener(final ImageLoaderConfig config, OkHttpClient.Builder builder) {
		// Every call gets a new QYEventListener, plus whatever config.getEventListener() returns
		// when the call is created, when that is set.
		OkHttpEventListenerFactory eventListenerFactory = new OkHttpEventListenerFactory();

		// 默认的注册
		eventListenerFactory.registerGlobalEventListenerFactory(new EventListener.Factory() {
			@Override
			public EventListener create(Call call) {
				return new QYEventListener();
			}
		});

		// 如果外界配置过也要注册
		if (config.getEventListener() != null) {
			eventListenerFactory.registerGlobalEventListenerFactory(new EventListener.Factory() {
				@Override
				public EventListener create(Call call) {
					return config.getEventListener();
				}
			});
		}

		builder.eventListenerFactory(eventListenerFactory);
	}
}
