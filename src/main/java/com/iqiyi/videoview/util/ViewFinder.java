/*
 * Finds a view by its id resource name and returns it cast, unchecked, to whatever type the caller
 * expects.
 */
package com.iqiyi.videoview.util;

import android.view.ViewGroup;

import org.teldetix.video.utils.PlayerResourcesTool;

public class ViewFinder {
    public static final <T> T findViewByName(ViewGroup view, String idName) {
        int id = PlayerResourcesTool.getResourceIdForID(idName);
        return (T) view.findViewById(id);
    }
}
