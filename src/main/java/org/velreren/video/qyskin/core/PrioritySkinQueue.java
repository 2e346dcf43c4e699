package org.velreren.video.qyskin.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

/**
 * The skins of each scope in priority order (see PrioritySkin.compareTo); one skin per type and
 * scope, a newer one replacing the older.
 */
public class PrioritySkinQueue {

    private final Map<SkinScope, List<PrioritySkin>> mQueues = new EnumMap<>(SkinScope.class);

    public synchronized void add(PrioritySkin skin) {
        if (skin == null || skin.getSkinScope() == null) {
            return;
        }
        List<PrioritySkin> queue = mQueues.get(skin.getSkinScope());
        if (queue == null) {
            queue = new ArrayList<>();
            mQueues.put(skin.getSkinScope(), queue);
        }
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (queue.get(i).getSkinType() == skin.getSkinType()) {
                queue.remove(i);
            }
        }
        queue.add(skin);
        Collections.sort(queue);
    }

    /** The skin of highest priority in scope, or null. */
    public synchronized PrioritySkin peek(SkinScope scope) {
        List<PrioritySkin> queue = mQueues.get(scope);
        return queue == null || queue.isEmpty() ? null : queue.get(0);
    }

    public synchronized void remove(SkinType type, SkinScope scope) {
        List<PrioritySkin> queue = mQueues.get(scope);
        if (queue == null) {
            return;
        }
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (queue.get(i).getSkinType() == type) {
                queue.remove(i);
            }
        }
    }
}
