package org.velreren.android.card.v3.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.localfeeds.LocalFeedManager;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeed;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.context.utils.UrlParamsAppender;

/**
 * The local parameters of a card request: the feeds held on this device for the url's
 * business_type, as JSON under ps_w_info.
 */
public final class LocalParamsHelper {

    private LocalParamsHelper() {
    }

    /** url with ps_w_info added when the device holds feeds of its business_type; else url. */
    public static String appendLocalParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String bizType;
        try {
            bizType = Uri.parse(url).getQueryParameter("business_type");
        } catch (UnsupportedOperationException e) {
            return url;
        }
        if (TextUtils.isEmpty(bizType)) {
            return url;
        }
        List<ILocalFeed> feeds = LocalFeedManager.getLocalFeedRegistry().getLocalFeedsByBiz(bizType);
        if (feeds == null || feeds.isEmpty()) {
            return url;
        }
        List<Map<String, String>> infos = new ArrayList<>(feeds.size());
        for (ILocalFeed feed : feeds) {
            Map<String, String> info = new HashMap<>();
            info.put("feed_id", feed.getId());
            info.put("feed_type", feed.getType());
            Map<String, String> append = feed.getAppendInfo();
            if (append != null) {
                info.putAll(append);
            }
            infos.add(info);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("ps_w_info", GsonParser.getInstance().toJson(infos));
        return UrlParamsAppender.appendParams(new StringBuilder(url), params).toString();
    }
}
