/*
 * Starts a play-info request for a video and allows it to be cancelled. requestVPlay builds a new
 * request and picks its retry count from the network type. It then passes the request, a response
 * parser and a wrapped callback to the request manager, which delivers the callback on a worker
 * thread.
 */
package com.iqiyi.video.qyplayersdk.vplay.syscore;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayCallbackWrapper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.util.NetworkUtils;

public final class SysCoreVPlayHolder implements IVPlay
{
	private static final String TAG = "PridaViaVPlayHolder";

	/**
	 * Holds the last request sent. It is null until requestVPlay runs, and each call replaces it,
	 * so cancel only affects the most recent request.
	 */
	private SysCoreVPlayRequest mSysCoreVPlayRequest;

	@Override
	public void cancel()
	{
		if (mSysCoreVPlayRequest != null)
		{
			PlayerRequestManager.cancleRequest(mSysCoreVPlayRequest);
		}
	}

	@Override
	public void requestVPlay(@NonNull Context context, @NonNull VPlayParam cParam, @NonNull IVPlayCallback callback)
	{
		boolean isMobileNetWork = NetworkUtils.isMobileNetWork(context);
		mSysCoreVPlayRequest = new SysCoreVPlayRequest(context);
		// Mobile networks get 1 retry and other networks get 3. Both use the same 3000 timeout
		// value.
		if (isMobileNetWork)
		{
			mSysCoreVPlayRequest.setMaxRetriesAndTimeout(1, 3000);
		}
		else
		{
			mSysCoreVPlayRequest.setMaxRetriesAndTimeout(3, 3000);
		}
		PlayerRequestManager.sendRequestCallbackInWorkThread(context, mSysCoreVPlayRequest, new VPlayCallbackWrapper(callback), new SysCoreVPlayResponse(), new Object[] {cParam});
	}
}
