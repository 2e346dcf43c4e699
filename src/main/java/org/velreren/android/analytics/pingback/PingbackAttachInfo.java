package org.velreren.android.analytics.pingback;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

/**
 * A tool for developers to attach additional information to the {@link IPingbackable} objects.
 *
 * Scene is a concept which distinguishes different location of this pingback giving a detail description
 * of the page hierarchy.
 *
 */
public class PingbackAttachInfo {
    /**
     * Maps each scene to a bit mask of batches in which the pingback was marked sent. Bit n means
     * batch n. For example, setSent("a", 0) followed by setSent("a", 2) stores 0b101 = 5.
     */
    private ArrayMap<String, Integer> mTagSet;
    private static final String DEFAULT = "scene";

    public PingbackAttachInfo() {
        mTagSet = new ArrayMap<>();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PingbackAttachInfo)) {
            return false;
        }

        PingbackAttachInfo castOne = (PingbackAttachInfo) o;
        return mTagSet.equals(castOne.mTagSet);
    }

    @Override
    public int hashCode() {
        // The hash follows the mutable map contents, so it changes whenever a scene is marked or
        // reset.
        return mTagSet.hashCode();
    }

    public synchronized boolean isSent() {
        if (mTagSet.isEmpty()) {
            return false;
        }

        // Checks batch 0 of whichever scene is at index 0 of the map, not of any particular scene.
        Integer code = mTagSet.valueAt(0);
        return code != null && (code & 1) != 0;
    }

    /**
     * @param scene A string tag represents the scene in which the pingback is sent.
     * @return True if the pingback in this scene has been sent at the first batch.
     */
    public synchronized boolean isSent(@Nullable String scene) {
        return isSent(scene, 0);
    }

    /**
     * @param scene A string tag represents the scene in which the pingback is sent.
     * @param batchIndex An integer represent that in which batch the pingback is sent.
     * @return True if the pingback in this scene has been sent at the nth batch.
     */
    public synchronized boolean isSent(@Nullable String scene, int batchIndex) {
        // A null or empty scene is stored under the shared "scene" key.
        if (TextUtils.isEmpty(scene)) {
            scene = DEFAULT;
        }

        Integer code = mTagSet.get(scene);
        // Java int shifts use only the low five bits of batchIndex, so batch 32 maps to the same
        // bit as batch 0.
        return code != null && (code & (1 << batchIndex)) != 0;
    }

    public synchronized void reset(@Nullable String scene) {
        if (TextUtils.isEmpty(scene)) {
            scene = DEFAULT;
        }

        // Clears every batch mark of the scene at once.
        mTagSet.remove(scene);
    }

    /**
     * Mark this pingback has been sent at the first batch.
     *
     * @param scene A string tag represents the scene in which the pingback is marked.
     */
    public synchronized void setSent(@Nullable String scene) {
        setSent(scene, 0);
    }

    /**
     * Mark this pingback has been sent at the nth batch.
     *
     * @param scene A string tag represents the scene in which the pingback is sent.
     * @param batchIndex An integer represent the position of batch.
     */
    public synchronized void setSent(@Nullable String scene, int batchIndex) {
        if (TextUtils.isEmpty(scene)) {
            scene = DEFAULT;
        }

        Integer code = mTagSet.get(scene);
        if (code == null) {
            code = 0;
        }
        code = code | (1 << batchIndex);
        mTagSet.put(scene, code);
    }

    /**
     * Clears the mark of the nth batch in this scene, leaving the other batches marked.
     */
    public synchronized void unmarkSeen(@Nullable String scene, int batchIndex) {
        if (TextUtils.isEmpty(scene)) {
            scene = DEFAULT;
        }

        Integer code = mTagSet.get(scene);
        if (code != null) {
            mTagSet.put(scene, code & ~(1 << batchIndex));
        }
    }

    public synchronized void clear() {
        mTagSet.clear();
    }
}
