/*
 * Keeps one VideoPlayerExtraInfo per int key in a static map, creating the repository and its bean
 * on first lookup. onDestroy drops the entry, so the next lookup for that key starts from a fresh
 * bean with defaults.
 */
package org.teldetix.video.data.repository;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerExtraInfoRepository {

    private static final Map<Integer, VideoPlayerExtraInfoRepository> EXTRA_MAP = new HashMap<>();

    private VideoPlayerExtraInfo mVideoPlayerExtraInfo;

    /**
     * The bean is created here and never reassigned, so callers mutate the same object for this
     * instance's lifetime.
     */
    private VideoPlayerExtraInfoRepository() {
        mVideoPlayerExtraInfo = new VideoPlayerExtraInfo();
    }

    public static synchronized VideoPlayerExtraInfoRepository getInstance(int hashCode) {
        if (EXTRA_MAP.get(hashCode) == null) {
            EXTRA_MAP.put(hashCode, new VideoPlayerExtraInfoRepository());
        }
        return EXTRA_MAP.get(hashCode);
    }

    public VideoPlayerExtraInfo getVideoPlayerExtraInfo() {
        return mVideoPlayerExtraInfo;
    }

    public boolean isOutCallerLandscapePlayMode(){
        // False when the landscape flag was never set.
        return mVideoPlayerExtraInfo != null && mVideoPlayerExtraInfo.isLandscapeMode();
    }

    /**
     * Removes this instance's own entry.
     */
    public void onDestroy() {
        if (!StringUtils.isEmptyMap(EXTRA_MAP)) {
            EXTRA_MAP.values().remove(this);
        }
    }
}
