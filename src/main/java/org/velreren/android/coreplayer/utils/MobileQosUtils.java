package org.velreren.android.coreplayer.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.bridge.PlayerTrafficHelper;

/**
 * The extra pingback values the player core adds to its quality reports on a mobile network:
 * the free-data card id ("fakenum", "" when none) and the mobile operator ("pnoper", "null"
 * when unknown), as the player's own statistics send them.
 */
public final class MobileQosUtils {

    private MobileQosUtils() {
    }

    /** The values as JSON text. */
    public static String builderMobileQosParams() {
        JSONObject json = new JSONObject();
        String fakeId = PlayerTrafficHelper.getFakeIdPingbackValue();
        String operator = PlayerTrafficHelper.getOperatorPingbackValue();
        try {
            json.put("fakenum", TextUtils.isEmpty(fakeId) ? "" : fakeId);
            json.put("pnoper", TextUtils.isEmpty(operator) ? "null" : operator);
        } catch (JSONException e) {
            // plain values: cannot fail
        }
        return json.toString();
    }
}
