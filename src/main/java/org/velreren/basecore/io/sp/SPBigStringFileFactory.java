package org.velreren.basecore.io.sp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Stores strings too big for SharedPreferences, one file per key under the app's files
 * directory, with a memory cache in front. Asynchronous writes go through one background thread;
 * syncFileToData writes the pending ones at once.
 */
public class SPBigStringFileFactory {

    private static final String DIR_NAME = "sp_big_string";
    private static volatile SPBigStringFileFactory sInstance;

    /** Told when an asynchronous add, remove or load of a key is done. */
    public interface ISPStringFileListener {
        void onAddKey(String key, Boolean result);

        void onRemoveKey(String key, Boolean result);

        void onLoaderKey(String key, String value);
    }

    private final File mDir;
    private final Map<String, String> mCache = new ConcurrentHashMap<>();
    private final Map<String, String> mPending = new ConcurrentHashMap<>();
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SPBigStringFileFactory(Context context) {
        mDir = new File(context.getApplicationContext().getFilesDir(), DIR_NAME);
    }

    public static SPBigStringFileFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SPBigStringFileFactory.class) {
                if (sInstance == null) {
                    sInstance = new SPBigStringFileFactory(context);
                }
            }
        }
        return sInstance;
    }

    // ---- read ----

    public String getKeySync(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        String value = mCache.get(key);
        if (value == null) {
            value = FileUtils.file2String(fileOf(key), null);
            if (value != null) {
                mCache.put(key, value);
            }
        }
        return value != null ? value : defValue;
    }

    public boolean hasKeySync(String key) {
        return !TextUtils.isEmpty(key) && (mCache.containsKey(key) || fileOf(key).exists());
    }

    /**
     * The value of key; a value still kept under spKey in the default SharedPreferences moves
     * over into this store first.
     */
    public String getKeyMergeFromSPSync(String key, String defValue, String spKey) {
        String value = getKeySync(key, null);
        if (value == null && !TextUtils.isEmpty(spKey)) {
            Context context = org.velreren.context.QyContext.getAppContext();
            if (context != null) {
                String spValue = SharedPreferencesFactory.get(context, spKey, (String) null);
                if (spValue != null && addKeySync(key, spValue)) {
                    SharedPreferencesFactory.remove(context, spKey);
                    value = spValue;
                }
            }
        }
        return value != null ? value : defValue;
    }

    public void getKeyAsyncWithCallBack(final String key, final String defValue, final boolean callbackOnMainThread,
                                        final ISPStringFileListener listener) {
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                final String value = getKeySync(key, defValue);
                if (listener != null) {
                    deliver(callbackOnMainThread, new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaderKey(key, value);
                        }
                    });
                }
            }
        });
    }

    // ---- write ----

    public boolean addKeySync(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        mCache.put(key, value);
        mPending.remove(key);
        return write(key, value);
    }

    public void addKeyAsync(String key, String value) {
        addKeyAsync(key, value, false, null);
    }

    public void addKeyAsync(final String key, final String value, final boolean callbackOnMainThread,
                            final ISPStringFileListener listener) {
        if (TextUtils.isEmpty(key) || value == null) {
            if (listener != null) {
                listener.onAddKey(key, Boolean.FALSE);
            }
            return;
        }
        mCache.put(key, value);
        mPending.put(key, value);
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                String pending = mPending.remove(key);
                final boolean result = pending == null || write(key, pending);
                if (listener != null) {
                    deliver(callbackOnMainThread, new Runnable() {
                        @Override
                        public void run() {
                            listener.onAddKey(key, result);
                        }
                    });
                }
            }
        });
    }

    /** Writes the values that wait for an asynchronous write now, on this thread. */
    public void syncFileToData() {
        for (String key : mPending.keySet()) {
            String value = mPending.remove(key);
            if (value != null) {
                write(key, value);
            }
        }
    }

    private synchronized boolean write(String key, String value) {
        if (!mDir.exists() && !mDir.mkdirs()) {
            return false;
        }
        return FileUtils.string2File(value, fileOf(key).getPath());
    }

    private File fileOf(String key) {
        try {
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            ExceptionUtils.printStackTrace(e);
            return new File(mDir, String.valueOf(key.hashCode()));
        }
    }

    private void deliver(boolean onMainThread, Runnable runnable) {
        if (onMainThread) {
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
