package app.collection2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.dbcache.DbCacheManager;
import org.velreren.video.module.collection.exbean.QidanInfor;

/**
 * Reads of the local collection cache (cache 2).
 */
public class CollectionDao {
    private static final int COLLECTION_CACHE = 2;

    private CollectionDao() {
    }

    /**
     * The items deleted locally that the server still has: those marked updateStatus 1.
     */
    public static List<QidanInfor> getPendingDeletions() {
        List<QidanInfor> result = new ArrayList<>();
        List<?> all = (List<?>) DbCacheManager.getInstance().getAll(COLLECTION_CACHE);
        if (all != null) {
            for (Object o : all) {
                if (o instanceof QidanInfor && ((QidanInfor) o).updateStatus == 1) {
                    result.add((QidanInfor) o);
                }
            }
        }
        return result;
    }
}
