/*
 * Caches one complete-view holder per integer type and creates it on first request.
 * getCompleteViewHolder checks the cache first. Otherwise it calls the subclass's createViewHolder
 * and stores the result, so later calls for the same type return the same instance.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.SparseArray;

public abstract class AbsCompleteViewFactory implements ICompleteViewFactory {

    private final SparseArray<ICompleteViewHolder> cacheArray = new SparseArray<>(5);

    @SuppressWarnings(value = "unchecked")
    protected void putViewHolder(int type, ICompleteViewHolder viewHolder) {
        // A null from createViewHolder is not cached, so each later request for that type calls
        // createViewHolder again and gets null again.
        if (viewHolder == null) {
            return;
        }
        cacheArray.put(type, viewHolder);
    }

    /**
     * A new holder of the type; null for a type the factory does not make.
     */
    public abstract ICompleteViewHolder createViewHolder(int viewType, Context context);

    protected ICompleteViewHolder getCachedViewHolder(int type) {
        return cacheArray.get(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ICompleteViewHolder> T getCompleteViewHolder(int type, Context context) {
        ICompleteViewHolder cache = getCachedViewHolder(type);
        if (cache != null) {
            //noinspection unchecked
            return (T) cache;
        }
        cache = createViewHolder(type, context);
        putViewHolder(type, cache);
        //noinspection unchecked
        return (T) cache;
    }
}
