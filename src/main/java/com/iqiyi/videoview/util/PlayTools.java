/*
 * Holds static player helpers. They start the player activity, switch screen orientation, convert
 * dp to px, format durations, check for a wired headset, build PlayData from a card item, test
 * whether a URL is local, store the hardware-decode preference, and check properties of the
 * current bitrate. Several of them dereference PlayerGlobalStatus.playerGlobalContext without a
 * null check, so it must be set before they are called.
 */
package com.iqiyi.videoview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.video.speaker.galroto.v2.bean._B;

import java.util.Locale;

import player.core.PlayerModel;
import io.ScreenUtils2;
import iz.SpeedConfig;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import player.module.SpeakerPlayerDataCenter;
import app.speaker.episode.EpisodeDataUtils;

public class PlayTools {

	/**
	 * The activity is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
	 * added; Android requires it when starting from outside an activity. It is named by class
	 * string, so a renamed class fails only at run time.
	 */
	public static void doPlay(final String albumId, final String tvid) {
		try {
			Intent i = new Intent();

            i.setClassName(QyContext.getAppContext(), "com.velreren.video.speaker.activity.PlayerActivity");
			i.putExtra("aid", albumId);
			i.putExtra("tvid", tvid);
			i.putExtra("rcCheckPolicy", 0);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QyContext.getAppContext().startActivity(i);
		} catch (Exception e) {
			if (DebugLog.isDebug())
				throw e;
			else
				e.printStackTrace();
		}
	}

	public static boolean isLandscape(Activity activity) {
		return ScreenUtils2.isLandscape(activity);
	}
	
	public static void changeScreen(Activity activity, boolean landscape) {
		PlayTools.changeScreen(activity, landscape, false);
	}

	/**
	 * 8 is the platform value of ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
	 */
	private static boolean isReverseLandscape(Activity activity) {
		return (activity != null) && (8 == activity.getRequestedOrientation());
	}
	
	/**
	 * Does nothing when both the landscape state and the reverse-landscape state already match.
	 * reverseLandscape only chooses the landscape variant; for portrait it only takes part in that
	 * early-exit check.
	 */
	public static void changeScreen(Activity activity, boolean isLandscape, boolean reverseLandscape) {
		if (activity == null) {
			return;
		}

		boolean isCurLandscape = PlayTools.isLandscape(activity);
		
		if (isCurLandscape== isLandscape && reverseLandscape == isReverseLandscape(activity)) {
			DebugLog.i("PlayTools", "current orientation is equal the target orientation");
			return;
		}

		if (isLandscape) {

			// Landscape also hides the status bar with the fullscreen flag, and the portrait
			// branch clears it again.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			int Flag = reverseLandscape ?
					ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			try {
				activity.setRequestedOrientation(Flag);
			} catch (Exception e) {
				if (DebugLog.isDebug()) {
					e.printStackTrace();
				}
			}
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			int Flag = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			// The landscape branch swallows any exception, but this branch catches only
			// IllegalStateException; anything else propagates to the caller.
			try {
				activity.setRequestedOrientation(Flag);
			} catch (IllegalStateException e) {
				DebugLog.log("PlayTools", "activity.setRequestedOrientation get a IllegalStateException");
			}
		}
	}
	

	/***
	 * return int dimen
	 */
	public static int dpTopx(int size) {
		// Adding 0.5 before truncating rounds to the nearest pixel for positive sizes. For
		// example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
		float density = PlayerGlobalStatus.playerGlobalContext.getResources()
				.getDisplayMetrics().density;
		return (int) (size * density + 0.5f);
	}
	
	/**
	 * Takes milliseconds. Anything under one second gives "", and anything under a minute gives
	 * whole seconds. Otherwise minutes are rounded half up on the leftover seconds: 89500 ms is 89
	 * s, which gives 1 minute, while 90000 ms is 90 s with 30 left over, which gives 2 minutes.
	 */
	public static String getDurationStrForLabel(long duration){
		if(duration < 1000){
			return "";
		}
		long second = duration / 1000;
		if(second < 60){
			return  second + "秒";
		}
		
		long minute = second / 60;
		
		if(second % 60 >= 30){
			minute += 1;
		}
			
		return minute + "分钟";
	}
	
	/**
	 * Splits milliseconds into hours, minutes and seconds, each padded to two digits. For example,
	 * 3725000 ms becomes "01:02:05". 65000 ms becomes "01:05", or "00:01:05" when needHours is
	 * true. Hours of 100 or more print all their digits.
	 */
	public static String stringForTime(long timeMs, boolean needHours) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();

        if (hours > 0) {
            if (hours < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hours);
            stringBuilder.append(":");
        } else {
            if (needHours)
                stringBuilder.append("00:");
        }


        if (minutes < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(minutes);
        stringBuilder.append(":");

        if (seconds < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(seconds);

        return stringBuilder.toString();
    }
	
    
    public static boolean isWiredHeadsetOn() {
		AudioManager audioManager= (AudioManager) PlayerGlobalStatus.playerGlobalContext.getSystemService(Context.AUDIO_SERVICE);
		// A missing audio service counts as no headset rather than throwing.
		return audioManager != null && audioManager.isWiredHeadsetOn();
	}
    
    
    /**
     * ctype comes from the album info of the data center selected by cutcastId and stays 0 when
     * the player or album info is missing. The ids and title are read from the card item.
     */
    public static PlayData getPlayDataFromB(int cutcastId, PlayerStatistics statistics, _B cardItem) {
		int ctype = 0;
		if (SpeakerPlayerDataCenter.getInstance(cutcastId).getPlayerInfo() != null
				&& SpeakerPlayerDataCenter.getInstance(cutcastId).getPlayerInfo().getAlbumInfo() != null) {
			ctype = SpeakerPlayerDataCenter.getInstance(cutcastId).getPlayerInfo().getAlbumInfo().getTPc();
		}
		PlayData playData = new PlayData.Builder()
				.albumId(EpisodeDataUtils.getAlbumId(cardItem))
				.tvId(EpisodeDataUtils.getTvId(cardItem))
				.playerStatistics(statistics)
				.title(EpisodeDataUtils.getTime(cardItem))
				.ctype(ctype)
				.build();

		return playData;
	}

	public static boolean judgeIsLocalPlayByUrl(String url) {
		boolean isLocalPlay = false;
		if (!TextUtils.isEmpty(url)) {
			url = url.toLowerCase(Locale.CHINA);
			if (url.startsWith("content://") ||
					url.startsWith("file://") ||
					url.startsWith("/")) {
				isLocalPlay = true;
			}
		}

		return isLocalPlay;
	}

	public static boolean canLoadLottie() {
		// Returns false only for that exact model string.
		return !TextUtils.equals("Coolpad 8675-A", Build.MODEL);
	}

	public static boolean getHardwareDedoceSwitch() {
		boolean openHardDecode = false;
		PridaViaManager manager = PridaViaManager.getInstance();
		if (manager.isDecodeSwitchSupported()) {
			// 0: hardware decoding switched off by the user
			int userDecodeType = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "USER_DECODE_TYPE", -1);
			// The preference defaults to -1, so hardware decoding counts as on unless the stored
			// value is exactly 0. It is always off when the device does not support the switch.
			openHardDecode = userDecodeType != 0;
		}
		return openHardDecode;
	}

	public static void setHardwareDedoceSwitch(boolean enableHardwareDecode) {
		PridaViaManager manager = PridaViaManager.getInstance();
		// On devices without switch support, the write is skipped, and the getter keeps returning
		// false.
		if (manager.isDecodeSwitchSupported()) {
			int userDecodeType = enableHardwareDecode ? 1 : 0;
			SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "USER_DECODE_TYPE", userDecodeType);
		}
	}

	public static boolean isHardwareDedoceSwitchValid() {
		return !PridaViaManager.getInstance().isHardwareUnavailable();
	}

	public static boolean isSupportTripleSpeedPlay() {
		SpeedConfig speedConfig = PridaViaManager.getInstance().getSpeedConfig();
		// A missing speed config counts as unsupported.
		return speedConfig !=null ?(speedConfig.speedType == 1) :false;
	}

	/**
	 * Walks model, bitrate info and current rate, returning false at the first null link, and is
	 * true only when the rate value equals 2048.
	 */
	public static boolean isPlay4KRate(PlayerModel playerModel) {
		if (playerModel == null) {
			return false;
		}
		BitRateInfo bitRateInfo = playerModel.getCurrentBitRate2();
		if (bitRateInfo == null) {
			return false;
		}
		PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
		if (currentRate == null) {
			return false;
		}

		return currentRate.getRate() == 2048;
	}

	public static boolean isPlayHigFrameBitStream(PlayerModel playerModel) {
		if (playerModel == null) {
			return false;
		}
		BitRateInfo bitRateInfo = playerModel.getCurrentBitRate2();
		if (bitRateInfo == null) {
			return false;
		}
		PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
		if (currentRate == null) {
			return false;
		}

		// Strictly above 25, so a stream at exactly 25 frames per second returns false.
		return currentRate.getFrameRate() > 25;
	}
}
