/*
 * Bridges player request objects onto a shared HTTP manager. buildRequest copies the URL, method,
 * timeouts, retries, parameter flags, POST parameters, body and headers from a PlayerRequestImpl
 * into a Request. execute sends it synchronously and returns the typed result, or null on any
 * failure. The asynchronous variants mark the player request finished and hand the outcome to an
 * HttpResponseJob, whose performCallbackThread flag governs the callback thread. initNetWorkLib
 * configures the HTTP manager's cache, thread pools and interceptor for the current process.
 */
package org.teldetix.video.adapter.sdk.httpmanager;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.playernetwork.response.HttpResponseJob;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.exception.HttpException;

public class OKHttpRequestAdapter extends BaseRequestAdapter {

	private static final String TAG = "OKHttpRequestAdapter";

	/**
	 * Method codes other than 1 or 2 leave the builder's default method in place. The connect
	 * timeout is always applied.
	 */
	private Request buildRequest(Context context, final PlayerRequestImpl impl, Object... objs) {
		Request.Builder builder = new Request.Builder();
		builder.url(impl.buildRequestUrl(context, objs));

		// 1 = GET, 2 = POST
		if (impl.getMethod() == 1) {
			builder.method(Request.Method.GET);
		} else if (impl.getMethod() == 2) {
			builder.method(Request.Method.POST);
		}

		builder.connectTimeOut(impl.getConnectionTimeout());

		// Read and write timeouts are only set when positive, so 0 or a negative value keeps the
		// builder's default.
		if (impl.getConnectionReadTimeout() > 0) {
            builder.readTimeOut(impl.getConnectionReadTimeout());
		}
		if (impl.getConnectionWriteTimeout() > 0) {
			builder.writeTimeOut(impl.getConnectionWriteTimeout());
		}

        builder.maxRetry(impl.getMaxRetries());

		// Automatic parameters stay on unless the player request opts out. The interceptor later
		// checks the request's matching flag before appending common parameters.
		if (!impl.getAutoAddParams()) {
			builder.disableAutoAddParams();
		}

		if (impl.autoAddNetSecurityParams()) {
			builder.autoAddNetSecurityParams();
		}

		if(impl.isCallbackOnWorkThread()){
		    builder.callBackOnWorkThread();
        }

		// POST REQUEST PARAMS
		List<NameValuePair> params = impl.getPostParams();
		// A null list adds nothing, and null entries inside it are skipped.
		if (params != null) {
			for (NameValuePair nvp : params) {
				if (nvp != null) {
					builder.addParam(nvp.getName(), nvp.getValue());
					DebugLog.v(TAG, "postmethod key=", nvp.getName(), " value=", nvp.getValue());
				}
			}
		}

		Request request = builder.build(impl.getGenericType());
		request.setBodyContentType(impl.getBodyContentType());

		request.setJsonBody(impl.getJsonBody());

		// SET REQUEST HEADER
		Map<String, String> headers = impl.getRequestHeader();
		// Headers are added to the built Request, not the builder. A null or empty map adds none.
		if (headers != null && !headers.isEmpty()) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				request.addHeader(entry.getKey(), entry.getValue());
				DebugLog.v(TAG, entry.getKey(), ":", entry.getValue());

			}
		}
		return request;
	}

	/**
	 * The process name selects both the cache directory and the pool sizes. The cache directory is
	 * named after the process name, so each process keeps a separate private HTTP cache. The
	 * statistics callback ignores request errors.
	 */
	public static void initNetWorkLib(@NonNull Context context) {
		String mainProcess = context.getPackageName();
		String processName = QyContext.getCurrentProcessName(context);

		if (HttpLog.DEBUG && !TextUtils.isEmpty(mainProcess)) {
			HttpLog.d("initHttpManager processName:%s", mainProcess);
		}

		// 打开 http 请求的 log 输出
		HttpLog.setDebug(true);

		HttpManager.Builder builder = new HttpManager.Builder()
				.cacheDir(context.getDir(processName + "qiyi_http_cache", Context.MODE_PRIVATE))
				.statisticsCallback(new IStatisticsCallback() {

					@Override
					public void onHttpRequestError(Request<?> request, HttpException e) {
					}
				});

		// The main process, whose process name equals the package name, gets larger pools: network
		// 2 to 9 and pingback 2 to 4. Any other process gets 2 to 5 and 2 to 3.
		if (TextUtils.equals(processName, mainProcess)) {
			builder.netThreadPoolSize(2, 9)
					.pingbackThreadPoolSize(2, 4);
		} else {
			builder.netThreadPoolSize(2, 5)
					.pingbackThreadPoolSize(2, 3);
		}

		HttpManager.getInstance().initHttpEnvironment(context, builder);
		// The interceptor adds security and qyid headers and common and security parameters to
		// requests, and rewrites some hosts to https.
		HttpManager.getInstance().addInterceptor(new PlaySdkHttpInterceptor(context));
	}



	/**
	 * Failures are queued as a background job rather than run inline. The error message is the
	 * payload, and currentThread is passed through as the callback-thread choice. No callback
	 * means nothing is queued.
	 */
	private void sendFailResultCallback(int statusCode, IPlayerRequestCallBack requestCallBack, Object obj, boolean currentThread) {
		if (requestCallBack == null) {
			return;
		}

		DebugLog.v(TAG, "current Thread :", Thread.currentThread().getName());
		JobManagerUtils.addJobInBackground(new HttpResponseJob.Builder(1000, false, statusCode, obj).requestCallback(requestCallBack).performCallbackThread(currentThread).build());
	}

	private void sendSuccessResultCallback(int statusCode, IPlayerRequestCallBack requestCallBack, Object obj, BaseResponseAdapter responseAdapter, boolean currentThread) {
		if (requestCallBack == null) {
			return;
		}
		HttpResponseJob responseJob = new HttpResponseJob.Builder(1000, true, statusCode, obj).requestCallback(requestCallBack).baseResponseAdapter(responseAdapter).performCallbackThread(currentThread).build();
		// Unlike the failure path, success runs the job immediately on the thread that delivered
		// the response. Any throwable is wrapped and rethrown in debug builds so it surfaces, and
		// otherwise only printed.
		try {
			responseJob.onRun((Object) null);
		}catch (Throwable throwable){
			if (DebugLog.isDebug()) {
				throw new RuntimeException(throwable);
			} else {
				ExceptionUtils.printStackTrace(throwable);
			}
		}
	}

	@Override
	public void cancelRequest(PlayerRequestImpl playerRequest) {
		// The cancelled flag makes repeat calls no-ops. The HTTP manager cancels by tag, using the
		// player request's URL.
		if (playerRequest != null && !playerRequest.isCancel()) {
			playerRequest.setCancel();
			HttpManager.getInstance().cancelRequestByTag(playerRequest.getRequestUrl());
		}
	}

	@Override
	public <T> T execute(Context context, PlayerRequestImpl<T> playerRequest, Object... objs) {
		// Blocks the calling thread. A null response, a null result or an unsuccessful response
		// all end in a debug log and a null return. For example, a 404 logs "response.statusCode =
		// 404" and returns null.
		Response response = buildRequest(context, playerRequest, objs).execute();

		if (response != null && response.result != null && response.isSuccess()) {
			return (T) response.result;
		}

		StringBuilder builder = new StringBuilder();
		String url = playerRequest.getRequestUrl();
		builder.append("url = ").append(url).append(" response.statusCode = ").append(response == null ? "" : response.statusCode).append(" response.isSuccess = ").append(response == null ? "" : response.isSuccess());
		DebugLog.d(TAG, builder.toString());

		return null;
	}

	@Override
	public void sendRequest(Context context, final PlayerRequestImpl playerRequest, final IPlayerRequestCallBack playerCallBack, final Object... objs) {
		// Delegates with a null response adapter.
		sendRequest(context, playerRequest, playerCallBack, null, objs);
	}

	@Override
	public void sendRequest(Context context, final PlayerRequestImpl playerRequest, final IPlayerRequestCallBack playerCallback, final BaseResponseAdapter responseAdapter, Object... objs) {
		buildRequest(context, playerRequest, objs).sendRequest(new IHttpCallback() {

			@Override
			public void onErrorResponse(HttpException e) {
				playerRequest.setIsFinish();
				// A status of 0 stands for an exception that carries no network response.
				int statusCode = e.getNetworkResponse() == null ? 0 : e.getNetworkResponse().statusCode;
				sendFailResultCallback(statusCode, playerCallback, e.getMessage(), false);
			}

			@Override
			public void onResponse(Object result) {
				playerRequest.setIsFinish();
				DebugLog.v(TAG, "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", playerRequest);
				// Success always reports status 200, whatever code the server actually sent.
				sendSuccessResultCallback(200, playerCallback, result, responseAdapter, false);
			}
		});
	}

    /**
     * Same flow as sendRequest, except true is passed so HttpResponseJob performs the callback on
     * the current worker thread.
     */
    @Override
    public void sendRequestCallbackInWorkThread(Context context, final PlayerRequestImpl playerRequest, final IPlayerRequestCallBack playerCallback, final BaseResponseAdapter responseAdapter, Object... objs) {
        buildRequest(context, playerRequest, objs).sendRequest(new IHttpCallback() {

            @Override
            public void onErrorResponse(HttpException e) {
                playerRequest.setIsFinish();
                int statusCode = e.getNetworkResponse() == null ? 0 : e.getNetworkResponse().statusCode;
                sendFailResultCallback(statusCode, playerCallback, e.getMessage(), true);
            }

            @Override
            public void onResponse(Object result) {
                playerRequest.setIsFinish();
                DebugLog.v(TAG, "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", playerRequest);
                sendSuccessResultCallback(200, playerCallback, result, responseAdapter, true);
            }
        });
    }

}
