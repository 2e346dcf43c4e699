package org.velreren.basecard.common.utils;

import android.content.Context;

import org.velreren.basecard.common.statics.CardResourcesTool;

/**
 * The card library's resource lookup by name (layouts, strings, drawables, styleables, ...).
 */
public class ResourcesTool extends CardResourcesTool {

    public ResourcesTool(Context context) {
        super(context);
    }
}
