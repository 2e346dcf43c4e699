/*
 * Builds danmaku download URLs and local file names for a download object. getDanmakuUrls cuts the
 * video into fixed-length segments and forms one URL per segment, in directories taken from the
 * last four digits of tvId. Old-format URLs use 300-second ".z" files; new-format URLs use
 * 60-second ".br" files with a hash suffix.
 */
package com.iqiyi.video.download.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.crypto.Md5Util;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadDanmakuUtils {
	private static final HashMap<String, Boolean> cache = new HashMap<String, Boolean>();

    /**
     * Takes the text after the last "/" and prefixes "dm", so ".../01/23/x_300_1.z" gives
     * "dmx_300_1.z". A URL with no "/" or ending in "/" gives null, and danmakuUrl must not be
     * null.
     */
    public static String getDanmakuFileName(String danmakuUrl) {
        String filename = "";
        int i = danmakuUrl.lastIndexOf("/");
        if (i != -1) {
            try {
                filename = danmakuUrl.substring(i + 1);
            } catch (IndexOutOfBoundsException e) {
                DebugLog.d("DownloadDanmakuUtils", new Object[]{"danmakuUrl:", danmakuUrl});
            }
        }
        if (TextUtils.isEmpty(filename)) {
            return null;
        } else {
            return "dm" + filename;
        }
    }

	public static List<String> getDanmakuUrls(DownloadObject input, boolean isNewDanmaku){
		ArrayList<String> result = new ArrayList<String>();

		if (input != null) {
			long duration = input.videoDuration;
	        // Unless the "dl_dm_tail" preference is non-zero, a positive tail start point divided
	        // by 1000 replaces the duration, so no segments are requested past it.
	        if (input.video_tail_start_point > 0 &&
	                SharedPreferencesFactory.get(QyContext.getAppContext(), "dl_dm_tail", 0) == 0) {
	            DebugLog.d("DownloadDanmakuUtils", "not dl tail dm");
	            duration = input.video_tail_start_point / 1000L;
	        }
			DebugLog.d("DownloadDanmakuUtils", "albumId:", input.albumId, ",tvId:", input.tvId, ",duration:", duration);
			
			// tvId is left-padded with zeros and its last four characters are split into two
			// directory names: "123" becomes "0123", giving "01" and "23"; a null tvId gives "00"
			// and "00".
			String str = input.tvId;
			if (str == null) {
				str = "0000";
			}
			while (str.length() < 4) {
				str = "0" + str;
			}
			str = str.substring(str.length() - 4);
			String len2str4 = str.substring(0, 2);
			String len2end4 = str.substring(2, 4);

			String tvId = input.tvId;
			String step = isNewDanmaku ? "60" : "300";
			// one file per step seconds of the video
			int count = (int)(duration / NumberUtils.toInt(step, 0) + 1);
			for (int i = 1; i <= count; i++) {
				String url = null;
				if (isNewDanmaku) {
					String unMd5 = tvId + "_" + step + "_" + i;
					// Only the last 8 hex characters of the salted MD5 of tvId_step_index go into
					// the new-format name.
					String md5 = Md5Util.md5(unMd5 + "<DANMAKU_SIGN_SALT>");
					if (md5.length() > 8) {
						md5 = md5.substring(md5.length() - 8);
					}

					url = String.format("http://cmts.example/bullet/%s/%s/%s_%s.br", len2str4, len2end4, unMd5, md5);
				} else {
					url = String.format("http://cmts.example/bullet/%s/%s/%s_%s_%s.z", len2str4, len2end4, tvId, step, i);
				}
				result.add(url);
			}			
		}
		
		return result;
	}

}
