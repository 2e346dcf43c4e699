/*
 * Collects player helpers for the media (music) stream volume and for a signed request header,
 * plus fixed mode strings. Each volume method looks up AudioManager through getAudioManager on
 * every call. The header method hashes a timestamp together with app and device values taken from
 * QyContext.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.media.AudioManager;

import app.crypto.Md5Util;

import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;

import app.playerlog.PlayerLogger;

public class Utility {
    /** Debug */
    protected static final String TAG = "Utility";

    //中文版手机奇艺模式
    public static final String ZH_PHONE_QIYI_MODE = "02022001010000000000";
    //中文版平板奇艺模式
    public static final String ZH_PAD_QIYI_MODE = "03022001010000000000";
    //中文版手机皮皮模式
    public static final String ZH_PHONE_PPS_MODE = "02022001020000000000";
    //中文版平板皮皮模式
    public static final String ZH_PAD_PPS_MODE = "03022001020000000000";
    //繁体版手机奇艺模式
    public static final String TW_PHONE_QIYI_MODE = "02022001010010000000";
    //繁体版平板奇艺模式
    public static final String TW_PAD_QIYI_MODE = "03022001010010000000";
    //繁体版平板皮皮模式
    public static final String TW_PAD_PPS_MODE = "03022001020010000000";
    //繁体版手机皮皮模式
    public static final String TW_PHONE_PPS_MODE = "02022001020010000000";

    public static final String QIYI_CARTOON_MODE = "02023031010000000000";


    /**
     * Passes direction straight to AudioManager; FLAG_REMOVE_SOUND_AND_VIBRATE clears any pending
     * sound or vibration. A null context or a missing service does nothing.
     */
    public static void adjustStreamVolume(Context context, int direction) {
        if (context != null) {
            AudioManager audioManager = getAudioManager(context);
            if (audioManager != null) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取正式环境加密头信息
     */
    public static Map<String, String> getCaptureSecurityHeader(Context _context) {
        // A null context yields a null map, not an empty one, so callers must check it before
        // using the header.
        if (null == _context) {
            if (PlayerLogger.isDebugBuild()) {
                PlayerLogger.infoLegacy(TAG, "context == null");
            }
            return null;
        }
        Map<String, String> header = new HashMap<String, String>();
        long t = System.currentTimeMillis();
        String app_k = QyContext.getAppChannelKey();
        String app_v = QyContext.getClientVersion(_context);
        String device_id = QyContext.getIMEI(_context);
        // Falls back to QyContext.getQiyiId() when the IMEI is null or empty.
        if (StringUtils2.isEmpty(device_id)) {
            device_id = QyContext.getQiyiId();
        }
        // Concatenates the values without separators: t=123, app_k "k", app_v "v" and device_id
        // "d" give "123kvd" to hash.
        String content = t + app_k + app_v + device_id;
        String sign = Md5Util.md5WithCase(content, true);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.infoArgsLegacy(TAG, "capture creat header t = ", t , " ; app_k = ", app_k, " ; app_v = ", app_v, " ; device_id = ", device_id, " ; sign = ", sign);
        }
        // Only t and sign go into the header; the channel key, version and device id enter only
        // through the hash.
        header.put("t", "" + t);
        header.put("sign", sign);
        return header;
    }

	/***
	 * 获取音量
	 */
	public static int getCurrentVolume(Context ctx) {
		// Requires a non-null context; neither this method nor getMaxVolume checks it.
		return getAudioManager(ctx).getStreamVolume(AudioManager.STREAM_MUSIC);
	}


	/**
	 * 获取最大音量
	 */
	public static int getMaxVolume(Context ctx) {
		return getAudioManager(ctx).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/***
	 * 设置音量
	 */
	public static void setVolume(Context ctx, int current) {
		try {
			// Any exception, including one from a null context, is swallowed and printed only in
			// debug builds; flag 0 shows no volume UI.
			getAudioManager(ctx).setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
		} catch (Exception ex) {
			if (PlayerLogger.isDebugBuild()) {
				ex.printStackTrace();
			}
		}
	}

	public static void setVolume(Context ctx, int current, boolean isShow) {
		try {
			// isShow maps to flag 1, which is AudioManager.FLAG_SHOW_UI, so the system volume
			// panel appears.
			getAudioManager(ctx).setStreamVolume(AudioManager.STREAM_MUSIC, current, isShow ? 1 : 0);
		} catch (Exception ex) {
			if (PlayerLogger.isDebugBuild()) {
				ex.printStackTrace();
			}
		}
	}
}
