/*
 * Reports the last finished video to an outside receiver by broadcast. The play-stop methods copy
 * category id, title, order, image and played time into one shared instance and, when asked,
 * trigger the report. The play-start method triggers it only when the album changes. Whether and
 * where to report comes from the per-key WholeVideoPlayStats entry, and that entry is reset after
 * each report, so one configuration yields at most one broadcast.
 */
package org.teldetix.video.player;

import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.context.QyContext;

public class ThirdPartner {

	/**
	 * These fields hold the latest play-stop values and are shared by every caller of the
	 * singleton, so a report sends whatever stop was recorded last, whichever key recorded it.
	 */
	private int playTime = 0;

	private String videoName = "";

	private int videoOrder = 0;

	private int cid = 0;

	private String img="";





	/**
	 * The instance is built when this holder class is first loaded, which happens on the first
	 * getInstance call.
	 */
	private static class SingleHolder{

		static ThirdPartner instance = new ThirdPartner() ;
	}

	private ThirdPartner() {

	}

	/**
	 * Sends nothing unless the entry for mHashCode has a non-empty receiver action and partner id
	 * 111. After sending, it sets the id to -1 and the action to null, so a second call stays
	 * silent until both are set again.
	 */
	private void feedbackToThirdPartner(int mHashCode) {
		if (TextUtils.isEmpty(WholeVideoPlayStats.getInstance(mHashCode).getThirdPartnerReceiverAction()))
			return;
		int thirdPartner = WholeVideoPlayStats.getInstance(mHashCode).getThirdPartnerId();
		if (thirdPartner == 111) {
			Intent intent = new Intent();
			intent.putExtra("videoOrder", videoOrder);
			intent.putExtra("videoName", videoName);
			intent.putExtra("playTime", playTime);
			intent.putExtra("cid", cid);
			intent.putExtra("img", img);
			intent.putExtra("albumId", WholeVideoPlayStats.getInstance(mHashCode).getThirdPartnerProvideAlbumId());
			intent.setAction(WholeVideoPlayStats.getInstance(mHashCode).getThirdPartnerReceiverAction());
			QyContext.sAppContext.sendBroadcast(intent);
			WholeVideoPlayStats.getInstance(mHashCode).setThirdPartnerId(-1);
			WholeVideoPlayStats.getInstance(mHashCode).setThirdPartnerReceiverAction(null);
		}
	}

	public static ThirdPartner getInstance() {
		// The holder field is assigned at class load, so this branch runs only if the field was
		// later set to null; the check itself is not synchronized.
		if(null == SingleHolder.instance)
			SingleHolder.instance = new ThirdPartner();

		return SingleHolder.instance;
	}

	public void onDestroy() {

	}

	/**
	 * With oldAlbumId "A" and stored album id "B" a report is sent; with "A" and "A", or with
	 * either one empty, nothing is sent.
	 */
	public void onPerVideoPlayStart(String oldAlbumId, int mHashCode) {
		String tvid = WholeVideoPlayStats.getInstance(mHashCode).getThirdPartnerProvideAlbumId();
		if(!StringUtils.isEmpty(oldAlbumId) && !TextUtils.isEmpty(tvid) && !tvid.equals(oldAlbumId)) {
			feedbackToThirdPartner(mHashCode);
		}
	}


	public void onPerVideoPlayStop(boolean needFeedbackToThirdPartner, PlayerVideoInfo playerVideoInfo, PlayerAlbumInfo playerAlbumInfo, long playedTime, int mHashCode) {
		// Without both album and video info nothing is recorded and no report is made, even if one
		// was requested.
		if(playerAlbumInfo == null || playerVideoInfo == null)
			return ;

		this.cid = playerAlbumInfo.getCid();
		this.videoName = playerVideoInfo.getTitle();
		this.videoOrder = playerVideoInfo.getOrder();
		this.img = playerVideoInfo.getImg();
		// A long above Integer.MAX_VALUE is stored as 0 instead of being cast, so 3,000,000,000
		// becomes 0 while 90,000 is kept.
		this.playTime = playedTime > Integer.MAX_VALUE ? 0 : (int)playedTime;



		if(needFeedbackToThirdPartner) {
			feedbackToThirdPartner(mHashCode);
		}
	}

	/**
	 * Same flow for the other model types, which are read through their fields; the played time is
	 * already an int, so no range check applies.
	 */
	public void onPerVideoPlayStop(boolean needFeedbackToThirdPartner,
								   org.teldetix.video.mode.PlayerVideoInfo playerVideoInfo,
								   org.teldetix.video.mode.PlayerAlbumInfo playerAlbumInfo, int playedTime, int mHashCode) {
		if (playerAlbumInfo == null || playerVideoInfo == null)
			return;

		this.cid = playerAlbumInfo._cid;
		this.videoName = playerVideoInfo._n;
		this.videoOrder = playerVideoInfo._od;
		this.img = playerVideoInfo._img;
		this.playTime = playedTime;



		if (needFeedbackToThirdPartner) {
			feedbackToThirdPartner(mHashCode);
		}
	}
}
