package player.vv;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory VV bookkeeping shared by the VV controllers: the live VV ids, each video's (tvId's)
 * current vv and vv2 ids, and the int-keyed values parked under a vv id until they are sent.
 */
final class VvCache {

    private static final Set<String> registeredIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final ConcurrentHashMap<String, String> vvIds = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> vv2Ids = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>> values = new ConcurrentHashMap<>();

    private VvCache() {
    }

    static void register(String id) {
        if (id != null) {
            registeredIds.add(id);
        }
    }

    static void unregister(String id) {
        if (id != null) {
            registeredIds.remove(id);
        }
    }

    static boolean containsTvId(String tvId) {
        return tvId != null && vvIds.containsKey(tvId);
    }

    static String getVvId(String tvId) {
        return tvId == null ? null : vvIds.get(tvId);
    }

    static void putVvId(String tvId, String vvId) {
        if (tvId != null && vvId != null) {
            vvIds.put(tvId, vvId);
        }
    }

    static String getVv2Id(String tvId) {
        return tvId == null ? null : vv2Ids.get(tvId);
    }

    static void putVv2Id(String tvId, String vv2Id) {
        if (tvId != null && vv2Id != null) {
            vv2Ids.put(tvId, vv2Id);
        }
    }

    /** Forgets the video's vv id; its vv2 id stays until releaseTvId. */
    static void removeTvId(String tvId) {
        if (tvId != null) {
            vvIds.remove(tvId);
        }
    }

    /** Forgets the video's vv2 id, once its vv2 has been sent. */
    static void releaseTvId(String tvId) {
        if (tvId != null) {
            vv2Ids.remove(tvId);
        }
    }

    static boolean containsValues(String vvId) {
        return vvId != null && values.containsKey(vvId);
    }

    static ConcurrentHashMap<Integer, String> getValues(String vvId) {
        return vvId == null ? null : values.get(vvId);
    }

    static void putValues(String vvId, ConcurrentHashMap<Integer, String> vvValues) {
        if (vvId != null && vvValues != null) {
            values.put(vvId, vvValues);
        }
    }

    static void removeValues(String vvId) {
        if (vvId != null) {
            values.remove(vvId);
        }
    }
}
