package utils;

import android.content.Context;

import org.velreren.speaker.activity.ActivityRouter2;

import util.UiUtils;

/**
 * Opens a marketing link's web page in the speaker web view, with the pingback place of the tap
 * appended to its address.
 */
public class InteractUrlHelper {

    private InteractUrlHelper() {
    }

    public static void open(Context context, String url, String rpage, String block, String bkt, String ctx,
                            String isContext, String rseat, String fc, String fd) {
        if (UiUtils.isEmpty(url)) {
            return;
        }
        StringBuilder query = new StringBuilder();
        append(query, "rpage", rpage);
        append(query, "block", block);
        append(query, "rseat", rseat);
        append(query, "bkt", bkt);
        append(query, "ctx", ctx);
        append(query, "isContext", isContext);
        append(query, "fc", fc);
        append(query, "fd", fd);
        String target = query.length() > 0 ? UiUtils.appendParams(url, query.toString()) : url;
        ActivityRouter2.open(context, target, "");
    }

    /** Empty values are left out. */
    private static void append(StringBuilder query, String key, String value) {
        if (UiUtils.isEmpty(value)) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(key).append('=').append(value);
    }
}
