/*
 * Base for cache-aware tasks whose subclasses supply resource fetching, result reporting with a
 * success flag, and a cache key; run itself does nothing.
 */
package org.velreren.basecore.imageloader.impl.legacy;

public abstract class CustomRunnable implements Runnable{
    @Override
    public void run(){ }
    protected abstract Resource<?> fetchResource();
    protected abstract void notifyResult(Resource<?> resource,boolean success);

    public Object getIdentity(){
        return this;
    }

    protected abstract String getCacheKey();
}
