/*
 * Process-wide static holders for bullet images: shared net and like bitmaps, a flag int, lists of
 * image descriptions and animation sources, per-key width and height maps, and key-grouped
 * animations. Both clear methods lock on the class, so one clear never interleaves with the other.
 */
package com.velreren.danmaku.bullet;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import animation.AnimatedImage;

public class BulletCacheStore {

    public static Bitmap sharedNetImage;
    public static Bitmap sharedLikeImage;
    public static int sharedFlags;

    public static final List<List<ImageDescription>> animationGroups = new ArrayList<>();
    public static final List<ImageDescription> imageList = new ArrayList<>();
    public static final List<AnimatedImage> animationSources = new ArrayList<>();
    public static final List<AnimatedImage> animationSourcesAlt = new ArrayList<>();
    public static final HashMap<Integer, Integer> widthCache = new HashMap<>();
    public static final HashMap<Integer, Integer> heightCache = new HashMap<>();
    public static final Map<Integer, List<List<ImageDescription>>> groupedAnimations = new HashMap<>();
    public static final Map<Integer, List<String>> groupedKeys = new HashMap<>();
    public static final Set<String> keySet = new HashSet<>();

    /**
     * Empties the animation source lists and both size maps together, so no stored width or height
     * outlives its source; animationGroups and imageList are left as they are.
     */
    public static synchronized void clearAnimationCaches() {
        animationSources.clear();
        animationSourcesAlt.clear();
        widthCache.clear();
        heightCache.clear();
    }

    /**
     * Drops all grouped animations, grouped key lists and the key set at once, so the three stay
     * consistent with each other.
     */
    public static synchronized void clearKeyCaches() {
        groupedAnimations.clear();
        groupedKeys.clear();
        keySet.clear();
    }
}
