package org.velreren.speaker.util;

import android.content.Context;

import java.util.ArrayList;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerSharedPreferencesFactory;
import org.velreren.speaker.net.VideoBean;
import org.velreren.speaker.net.category.detail.bean.CategoryDetail;
import org.velreren.speaker.net.category.detail.bean.CategoryDetailData;

/**
 * In-memory home data shared by the home and search screens: the hot-search word (the search
 * box's hint and the key searched when the box is empty) and the home list shown before the
 * first network answer.
 */
public class HomeCacheUtil {

    private static volatile String sSearchHot;
    private static CategoryDetail sCacheData;

    private HomeCacheUtil() {
    }

    /**
     * The last hot word set; before any is set, the stored recommendation (with its default).
     * Never null.
     */
    public static String getSearchHotCache() {
        String hot = sSearchHot;
        if (hot == null) {
            Context context = QyContext.getAppContext();
            hot = context != null ? SpeakerSharedPreferencesFactory.getKeySearchRecommend(context) : "";
            if (hot == null) {
                hot = "";
            }
        }
        return hot;
    }

    public static void setSearchHotCache(String hot) {
        if (hot != null) {
            sSearchHot = hot;
        }
    }

    /**
     * The cached home page; it always has data with a (possibly empty) modifiable video list.
     */
    public static synchronized CategoryDetail getCacheData() {
        if (sCacheData == null) {
            sCacheData = new CategoryDetail();
        }
        if (sCacheData.getData() == null) {
            sCacheData.setData(new CategoryDetailData());
        }
        if (sCacheData.getData().getVideo_list() == null) {
            sCacheData.getData().setVideo_list(new ArrayList<VideoBean>());
        }
        return sCacheData;
    }
}
