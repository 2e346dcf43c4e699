/*
 * Loads a Layer from a path string according to its scheme. Asset paths and file URIs are opened
 * as streams and parsed on a cached thread pool, and the result or failure is posted back to the
 * main thread through the callback. Errors while opening the stream are reported immediately on
 * the calling thread instead. A blocking variant parses an asset on the caller's thread and
 * returns null on I/O failure. Null paths, http and https paths and other schemes produce no
 * callback.
 */
package com.velreren.animation.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.velreren.animation.layer.internal.LayerException;
import com.velreren.animation.layer.model.Layer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * handling the loading and parsing of layer object
 */
public class LayerLoader {

    private ExecutorService threadPool;
    private Handler handler;
    private Parser parser;

    public interface LoadCallback {

        void loadSuccess(Layer layer);

        void loadFailed(LayerException e);
    }

    public LayerLoader() {
        this.threadPool = Executors.newCachedThreadPool();
        // Posts run on the main looper, whichever thread constructed the loader.
        this.handler = new Handler(Looper.getMainLooper());
        this.parser = new Parser();
    }

    private void loadAsset(final Context context, final String pathInAsset, final LoadCallback callback) {
        final String assetPath = pathInAsset.split("file:///android_asset/")[1];
        InputStream is;
        AssetManager am = context.getAssets();
        try {
            is = am.open(assetPath);
            loadFromStream(is, callback);
        } catch (IOException e) {
            callback.loadFailed(new LayerException(e));
        }
    }

    private void loadFromFile(String pathInSdcard, final LoadCallback callback) {
        String localPath = pathInSdcard.split("file://")[1];
        try {
            final InputStream is = new FileInputStream(localPath);
            loadFromStream(is, callback);
        } catch (FileNotFoundException e) {
            callback.loadFailed(new LayerException(e));
        }
    }

    private void loadFromStream(final InputStream is, final LoadCallback callback) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing runs on a pool thread. Any exception, including JSON errors, is
                    // wrapped and delivered as a failure on the main thread.
                    final Layer layer = loadFromStreamSync(is);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is allowed here: the load still runs, but its
                            // outcome is dropped.
                            if (null != callback) {
                                callback.loadSuccess(layer);
                            }
                        }
                    });
                } catch (Exception e) {
                    final LayerException layerException = new LayerException(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.loadFailed(layerException);
                            }
                        }
                    });
                }
            }
        };
        // The cached pool reuses idle threads and creates new ones as needed, so concurrent loads
        // run in parallel.
        threadPool.execute(runnable);
    }


    private Layer loadFromStreamSync(final InputStream is) {
        return parser.parse(is);
    }

    /**
     * Blocks the caller for the whole parse. Only IOException is caught, so runtime exceptions
     * from parsing propagate to the caller.
     */
    public Layer LoadLayerSync(Context context, String pathInAsset) {
        final String assetPath = pathInAsset.split("file:///android_asset/")[1];
        InputStream is;
        AssetManager am = context.getAssets();
        Layer layer = null;
        try {
            is = am.open(assetPath);
            layer = loadFromStreamSync(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return layer;
    }

    public void load(Context context, String path, LoadCallback callback) {
        if (path == null) {
            return;
        }

        if (path.startsWith("file:///android_asset/")) {
            loadAsset(context, path, callback);
        } else if (path.startsWith("file://")) {
            loadFromFile(path, callback);
        } else if (path.startsWith("http://")) {

        } else if (path.startsWith("https://")) {

        }
    }

}
