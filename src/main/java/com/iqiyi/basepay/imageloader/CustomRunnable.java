/*
 * Base for runnable tasks whose identity, by default the task object itself, becomes the cache
 * key, while subclasses supply the result, name and delivery.
 */
package com.iqiyi.basepay.imageloader;

public abstract class CustomRunnable implements Runnable {

    public Object getIdentity() {
        return this;
    }

    @Override
    public void run() {
    }


    protected String getCacheKey() {
        return String.valueOf(getIdentity());
    }

    protected abstract Resource<?> getResult();

    protected abstract String getTaskName();

    protected abstract void deliverResource(Resource<?> resouce, boolean isFromMemoryCache);


}
