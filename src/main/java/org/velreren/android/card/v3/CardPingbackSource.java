package org.velreren.android.card.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Where a card page was opened from (the page, block and seat of the click), handed to the page
 * in the "source_pingback" extra and sent with its requests.
 */
public class CardPingbackSource implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String EXTRA_KEY = "source_pingback";

    public String from_rpage;
    public String from_block;
    public String from_rseat;

    /** The source the activity was started with, or null. */
    public static CardPingbackSource fromContext(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        Intent intent = ((Activity) context).getIntent();
        if (intent == null) {
            return null;
        }
        try {
            Object source = intent.getSerializableExtra(EXTRA_KEY);
            return source instanceof CardPingbackSource ? (CardPingbackSource) source : null;
        } catch (RuntimeException e) {
            // an extra that can not be read back counts as no source
            return null;
        }
    }

    /** Adds the source's non-empty fields to params, under their own names; returns params. */
    public static LinkedHashMap<String, String> fillParams(CardPingbackSource source, LinkedHashMap<String, String> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (source != null) {
            put(params, "from_rpage", source.from_rpage);
            put(params, "from_block", source.from_block);
            put(params, "from_rseat", source.from_rseat);
        }
        return params;
    }

    private static void put(LinkedHashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
