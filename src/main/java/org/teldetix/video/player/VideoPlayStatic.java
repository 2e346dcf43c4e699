/*
 * Forwards ad and creative events to the ad SDK and logs each one; a null event is skipped rather
 * than sent.
 */
package org.teldetix.video.player;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;

public class VideoPlayStatic {

	private static final String TAG = "VideoPlayStatic";

	public static void deliverAd(int videoId, AdEvent adEvent, String encodeStr){
		if(adEvent != null) {
			DebugLog.log(TAG, "deliverAD() ### onAdEvent Pingback  ad: ", videoId, " adEvent: ", adEvent.value(), " properties: ", encodeStr);
			Cupid.onAdEvent(videoId, adEvent.value(), encodeStr);
		}
	}

	/**
	 * Does nothing unless one of the two DLController checks is true. A creative event is sent
	 * only when both it and the url are non-null. The ad event is checked on its own and sent
	 * without extra properties, so either event, both or neither may go out.
	 */
	public static void deliverAd(int videoId, CreativeEvent creativeEvent, int adId, String url,AdEvent adEvent) {
		boolean isPridavia = DLController.getInstance().checkIsSimplifiedPridaVia() || DLController.getInstance().checkIsPridaVia();
		if(!isPridavia)
			return;
		if (creativeEvent != null && url != null) {
			Cupid.onCreativeEvent(videoId, creativeEvent.value(), adId, url);
			DebugLog.log(TAG, "deliverAD() ### Creative Pingback  ad: ", videoId, " creativeEvent.value:  ", creativeEvent.value(), " url: " + url);
		}

		if(adEvent != null){
			Cupid.onAdEvent(videoId,adEvent.value());
			DebugLog.log(TAG, "deliverAD() ### onAdEvent Pingback  ad: ", videoId, " adEvent: ", adEvent.value());
		}
	}
}
