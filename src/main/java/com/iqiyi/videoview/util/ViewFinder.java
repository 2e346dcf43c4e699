package com.iqiyi.videoview.util;

import android.view.ViewGroup;

import resources.ResourceIdResolver;

public class ViewFinder {
    /**
     * Returns null when no view has that id. T is unchecked, so a wrong type fails at the caller's
     * assignment.
     */
    public static final <T> T findViewByName(ViewGroup view, String idName) {
        int id = ResourceIdResolver.getViewId(idName);
        return (T) view.findViewById(id);
    }
}
