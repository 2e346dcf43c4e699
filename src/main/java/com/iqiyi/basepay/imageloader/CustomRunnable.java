package com.iqiyi.basepay.imageloader;

public abstract class CustomRunnable implements Runnable {

    /**
     * This defaults to the runnable itself, so instances stay distinct unless a subclass overrides
     * it.
     */
    public Object getIdentity() {
        return this;
    }

    @Override
    public void run() {
    }


    protected abstract String getCacheKey();

    protected abstract Resource<?> getResource();

    protected abstract void deliverResource(Resource<?> resouce, boolean isFromMemoryCache);


}
