/*
 * Variant of the standard controller whose URL push always stops current playback before
 * delegating to the inherited push.
 */
package com.iqiyi.android.dlna.sdk.stddmrcontroller;

import com.iqiyi.android.dlna.sdk.controlpoint.MediaType;
import com.iqiyi.android.dlna.sdk.stddmrcontroller.data.ActionResult;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.Debug;

public class CompatiblePushDmrController extends StdDmrController {

	private static final String TAG = CompatiblePushDmrController.class.getSimpleName()+": ";
	
	protected CompatiblePushDmrController(Device device) {
		super(device);
	}

	@Override
	public ActionResult pushUrl(String videoUrl, String videoName,
			MediaType videoType) {
		Debug.i(TAG, "CompatiblePushDmrController push url");
		// The result of stop is ignored, so the push goes ahead even when stopping fails.
		stop();
		return super.pushUrl(videoUrl, videoName, videoType);
	}

}
