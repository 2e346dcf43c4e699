package org.velreren.android.card.v3;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.action.IActionExtension;

/**
 * Holds what card actions need: the context, an anchor view, and tag and dislike-tag maps made on
 * first request. It also keeps one tag string statically.
 */
public class CardV3ActionContext implements IActionContext, IActionExtension {

    protected Context mContext;

    /**
     * Static, so one value is shared by every instance and outlives them; a change made through
     * any caller is seen by all.
     */
    private static String tagString;
    private View anchor;
    private Map<String, String> tagMap;
    private Map<String, String> dislikeTagMap;

    public CardV3ActionContext(Context context) {
        this.mContext = context;
    }

    public static String getTagString() {
        return tagString;
    }

    public static void setTagString(String tagString) {
        CardV3ActionContext.tagString = tagString;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Created on first call and then reused, so callers never get null and can add entries to the
     * returned map directly.
     */
    public Map<String, String> getTagMap() {
        if (tagMap == null) {
            tagMap = new HashMap<>();
        }
        return tagMap;
    }

    @Override
    public Map<String, String> getDislikeTagMap() {
        if (dislikeTagMap == null) {
            dislikeTagMap = new HashMap<>();
        }
        return dislikeTagMap;
    }

    @Override
    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    @Override
    public View getAnchor() {
        return anchor;
    }
}
