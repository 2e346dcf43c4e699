/*
 * Callback that reports either a loaded Bitmap or a failed load.
 */
package com.velreren.video.speaker.galroto.callback;

import android.graphics.Bitmap;

public interface IRemoteBitmapCallBack {
	void onSuccess(Bitmap bitmap);

	void onFailed();
}
