/*
 * Holds a cached thread pool, a handler bound to the main looper, a layer JSON parser, and an LRU
 * cache of up to 25 parsed layers keyed by string.
 */
package com.velreren.animation.layer;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.velreren.animation.layer.model.Layer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LayerResources {

    private ExecutorService executor = Executors.newCachedThreadPool();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private LayerJsonParser parser = new LayerJsonParser();

    private LruCache<String, Layer> modelCache = new LruCache<>(25);

}
