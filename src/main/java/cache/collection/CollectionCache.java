/*
 * Keeps one lazily created, process-wide cache that maps group keys to CacheGroup lists and
 * answers package queries from that map. The user id is read from the context passed to the first
 * getInstance call, and every later call returns that same instance. The other fields start as an
 * empty extras map, a WAITING status, a level-0 bucket and revision "0".
 */
package cache.collection;

import android.content.Context;

import app.download.PackageInfo2;
import app.download.PackageQuery;

import download4.DownloadStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.context.utils.QyContextUtils;

public class CollectionCache extends PackageQuery {
    private static CollectionCache instance = null;
    private ConcurrentHashMap<String, CacheGroup> groups;
    private String userId;
    private DownloadStatus status;
    private CacheBucket stats;
    private ConcurrentHashMap<String, Object> extras;
    private String revision;

    private CollectionCache(Context context) {
        this.userId = QyContextUtils.getUserId(context);
        this.groups = new ConcurrentHashMap<String, CacheGroup>();
        this.extras = new ConcurrentHashMap<String, Object>();
        this.status = DownloadStatus.WAITING;
        this.stats = new CacheBucket(0);
        this.revision = "0";
    }

    public static CollectionCache getInstance(Context context) {
        // The context is only read when the instance is first built, so contexts passed in later
        // calls have no effect.
        if (instance == null) {
            instance = new CollectionCache(context);
        }
        return instance;
    }

    @Override
    public List<PackageInfo2> queryPackages(String bucketId, String groupId) {
        // The key joins the two ids with a dash; bucket "a" and group "b" give "a-b".
        String key = bucketId + "-" + groupId;
        CacheGroup group = groups.get(key);
        if (group != null) {
            // This is the group's own list, so a caller that modifies it changes the cached group.
            return group.getEntries();
        }
        // A miss returns a new empty list on each call, never null.
        return new ArrayList<>();
    }

    /**
     * Holds bucket statistics: the level given by the caller, hit and miss counters that start at
     * zero, empty entry and tag lists, and the creation time in milliseconds.
     */
    class CacheBucket {
        private ArrayList<PackageInfo2> entries;
        private int level;
        private int hits;
        private int misses;
        private ArrayList<String> tags;
        private long createdAt;

        public CacheBucket(int level) {
            this.level = level;
            this.hits = 0;
            this.misses = 0;
            this.createdAt = System.currentTimeMillis();
            this.tags = new ArrayList<String>();
            this.entries = new ArrayList<PackageInfo2>();
        }
    }
}
