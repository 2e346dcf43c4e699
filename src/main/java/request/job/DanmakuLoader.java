package request.job;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;

import app.request.RequestConfig;
import app.request.RequestManager;
import app.request.ResponseCallback;
import danmaku.DanmakuLog;
import danmaku.load.DanmakuConfig;
import danmaku.load.DanmakuPart;
import danmaku.load.DanmakuStreamParser;

/**
 * Loads the danmaku of a video part by part from the server: each part covers five minutes and is
 * a deflated file named by the tv id, the part length in seconds and the part number, under two
 * folders taken from the id's last four digits (as the mask files are). A failed part is tried
 * again up to three times.
 */
public class DanmakuLoader extends DanmakuConfig {
    private static final String TAG = "DanmakuLoader";
    private static final String BASE_URL = "https://bullet.example/bullet/";
    private static final int PART_DURATION_MS = 300000;
    private static final int PART_COUNT = 3;

    private final List<RequestConfig<InputStream>> requests = new ArrayList<>();
    private volatile boolean released;

    @Override
    public int getPartDuration() {
        return PART_DURATION_MS;
    }

    @Override
    public int getPartCount() {
        return PART_COUNT;
    }

    String buildUrl(DanmakuPart part) {
        String tvId = part.tvId;
        String key = tvId.length() >= 4 ? tvId : ("0000" + tvId);
        return BASE_URL + key.substring(key.length() - 4, key.length() - 2) + "/"
                + key.substring(key.length() - 2) + "/" + tvId + "_" + (PART_DURATION_MS / 1000) + "_"
                + part.partIndex + ".z";
    }

    /**
     * Fetches the part's file and hands its (deflated) stream to the parser, or tells the parser
     * the load failed.
     */
    @Override
    public void loadPart(final DanmakuPart part, final DanmakuStreamParser parser) {
        if (released || part == null || part.tvId == null || parser == null) {
            if (parser != null) {
                parser.onFail();
            }
            return;
        }
        part.url = buildUrl(part);
        part.startTime = System.currentTimeMillis();
        DanmakuLog.debug(TAG, "load part %d: %s", part.partIndex, part.url);
        final RequestConfig<InputStream> request = new RequestConfig<>();
        request.setResponseClass(InputStream.class);
        request.setUrl(part.url);
        request.setConnectTimeout(30000);
        request.disableAutoAddParams();
        synchronized (requests) {
            requests.add(request);
        }
        ResponseCallback<Object> callback = new ResponseCallback<Object>() {
            @Override
            public void onFail(int status, Object error) {
                done(request);
                part.errorCode = status;
                parser.onFail();
            }

            @Override
            public void onSuccess(int status, Object response) {
                done(request);
                if (response instanceof InputStream) {
                    parser.parse((InputStream) response, true);
                } else {
                    parser.onFail();
                }
            }
        };
        RequestManager.getInstance().addConfig(request).executeWithoutParser(QyContext.getAppContext(), request, callback);
    }

    private void done(RequestConfig<InputStream> request) {
        synchronized (requests) {
            requests.remove(request);
        }
    }

    /**
     * Cancels the requests still running; later loads fail at once.
     */
    public void release() {
        released = true;
        synchronized (requests) {
            for (RequestConfig<InputStream> request : requests) {
                request.cancel();
            }
            requests.clear();
        }
    }
}
