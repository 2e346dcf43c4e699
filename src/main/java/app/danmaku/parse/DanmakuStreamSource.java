/*
 * Loads one danmaku part through a DanmakuConfig and hands the parsed list to a callback. load
 * passes an anonymous parser to danmakuConfig.loadPart. That parser's parse copies the incoming
 * stream into memory, inflating it first when least is true, and keeps the copy in the stream
 * field that get returns. After a complete read it builds a loader task with this source as its
 * holder and maps the task's cache key to a result code. Once the null-stream check passes, parse
 * always ends by calling release, after the callback has been told.
 */
package app.danmaku.parse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

import app.danmaku.cache.AppContext;
import app.danmaku2.IoUtils;
import app.danmaku2.Logger2;
import app.image.DrawableTask;
import app.image.ResourceHolder;
import danmaku.load.DanmakuConfig;
import danmaku.load.DanmakuLoadCallback;
import danmaku.load.DanmakuPart;
import danmaku.load.DanmakuStreamParser;
import danmaku.model.DanmakuList;

public class DanmakuStreamSource implements ResourceHolder<InputStream> {
    /**
     * In-memory copy built by readAll; stays null until a read has run and goes back to null after
     * release.
     */
    private InputStream stream;
    /**
     * Supplies the host, text color and view for the loader task; when it is null no task is
     * built, so the callback receives a null list.
     */
    private AppContext config;

    public DanmakuStreamSource(AppContext config) {
        this.config = config;
    }

    /**
     * When danmakuConfig is null nothing is loaded and the callback is never called.
     */
    private void loadAsync(DanmakuConfig danmakuConfig,
                           DanmakuPart part, DanmakuLoadCallback callback) {
        DanmakuStreamParser parser = new DanmakuStreamParser() {
            @Override
            public int parse(InputStream stream, boolean least) {
                // A null stream ends at once with 1003, and release is not called.
                if (stream == null) {
                    if (callback != null)
                        callback.onLoaded(null);
                    part.resultCode = 1003;
                    return 1003;
                }

                int result;
                DrawableTask task = null;
                try {
                    // The least path runs the stream through InflaterInputStream, so it expects
                    // zlib-compressed data; the other path copies the bytes as they are.
                    if (least) {
                        result = readInflated(stream);
                    } else {
                        result = readAll(stream);
                    }
                    part.endTime = System.currentTimeMillis();

                    // 1004: the stream was fully read into memory
                    if (result == 1004 &&
                            callback != null && config != null) {
                        // Prefetched parts get PbDanmakuLoader, others StandardDanmakuLoader.
                        if (part.isPrefetched()) {
                            task = new PbDanmakuLoader();
                        } else {
                            task = new StandardDanmakuLoader();
                        }

                        task.setHost(config);
                        task.setTextColor(config.getTextColor());
                        task.setView(config.getView());
                        // The task's holder is this source, whose get returns the buffered copy
                        // made above.
                        task.setHolder(DanmakuStreamSource.this);
                    }
                } catch (Exception ignore) {
                    // Read failures give 1104 for prefetched parts and 1100 otherwise. If the
                    // exception came after the task was created, the finally block still uses that
                    // task, and its cache key replaces this code.
                    result = part.isPrefetched() ? 1104 : 1100;
                } finally {
                    // With a task, its cache key becomes the result and 1000 is split into 2001
                    // for an empty or null list and 2000 otherwise; any other key passes through
                    // unchanged. Without a task the list stays null and the read code stands, for
                    // example 1001 after a ZipException.
                    if (callback != null) {
                        DanmakuList list = null;
                        if (task != null) {
                            list = task.getDrawable();
                            result = task.getCacheKey();

                            if (result == 1000) {
                                if (list == null || list.isEmpty()) {
                                    result = 2001;
                                    Logger2.logDebug("HttpFileSource", "danmaku empty : %s", part.url);
                                } else {
                                    result = 2000;
                                }
                            }
                        }
                        part.loadTime = System.currentTimeMillis();
                        callback.onLoaded(list);
                    }
                    // Runs after the callback, so the buffered copy is dropped whether loading
                    // worked or not.
                    DanmakuStreamSource.this.release();
                }
                part.resultCode = result;
                return result;
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        };

        if (danmakuConfig != null) {
            danmakuConfig.loadPart(part, parser);
        }
    }

    /**
     * Reads in 1024-byte chunks until -1; a 3000-byte stream arrives as 1024, 1024 and 952 bytes.
     * Returns 1004 on success, 1001 on ZipException and 1002 on any other IOException. The input
     * is closed in every case.
     */
    private int readAll(InputStream stream) {
        int code = 1004;
        if (stream == null) return 1003;

        ByteArrayOutputStream os = new ByteArrayOutputStream(10240);
        try {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = stream.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, count);
            }
            os.flush();
        } catch (ZipException e) {
            code = 1001;
            Logger2.logDebug("[danmaku][load]", "ZipException error info:%s", e.getMessage());
        } catch (IOException e) {
            code = 1002;
            Logger2.logDebug("[danmaku][load]", "IOException error info:%s", e.getMessage());
        } finally {
            IoUtils.closeInput(stream);
            IoUtils.closeOutput(os);
        }

        // Stored even after a failure, so it holds whatever was read before the error.
        this.stream = new ByteArrayInputStream(os.toByteArray());
        return code;
    }

    @Override
    public InputStream get() {
        return stream;
    }

    public void load(DanmakuConfig danmakuConfig,
                     DanmakuPart part, DanmakuLoadCallback callback) {
        loadAsync(danmakuConfig, part, callback);
    }

    /**
     * Decompression errors from InflaterInputStream surface inside readAll as ZipException, giving
     * 1001.
     */
    protected int readInflated(InputStream stream) {
        if (stream == null) return 1003;

        InputStream unzip = new InflaterInputStream(stream);
        return readAll(unzip);
    }

    @Override
    public void release() {
        // The field is cleared so get returns null after release.
        IoUtils.closeInput(stream);
        stream = null;
    }
}
