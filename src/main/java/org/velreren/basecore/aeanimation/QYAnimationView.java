/*
 * Plays an animation stream as either PAG or Lottie inside one FrameLayout. Every public loader
 * funnels into loadStream, which wraps the input in an okio source and asks FormatSniffer whether
 * it is PAG. It then calls parsePag or parseLottie, either directly or on the shared background
 * executor. The parse methods build a PAGFile or LottieComposition and hand it to playPag or
 * playLottieComposition on the main thread, posting when needed; those swap in the matching player
 * view, removing the other, then apply the repeat count and start playback. repeatCount, scaleType
 * and imageAssetsFolder are read when a player is configured or created, so set them before
 * loading.
 */
package org.velreren.basecore.aeanimation;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import d10.Logger2;

import e10.CastController;

import f10.QYAEAnimationPerformLogger;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import okio.BufferedSource;
import okio.Okio;

import org.libpag.PAGFile;
import org.libpag.PAGView;

import z00.BuildUtils;
import z00.ColorRes;
import z00.ScaleMode;

public class QYAnimationView extends FrameLayout {
    /**
     * Shared by all instances. With zero core threads and an unbounded queue, ThreadPoolExecutor
     * queues every task and starts a worker only when none is alive. Parse tasks therefore in
     * practice run one after another on a single thread that exits after 30 seconds idle.
     */
    private static Executor executor = new ThreadPoolExecutor(0, 2,
            30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new NamedThreadFactory(0,
            "QYAEAnimationUIExecutor", true));

    private LottieAnimationView lottieView;
    private PAGView pagView;
    /**
     * -1 means loop forever for Lottie; other values are passed to Lottie as is and raised by one
     * for PAG in setupPag.
     */
    private int repeatCount = 0;
    private boolean autoPlay = true;
    /**
     * Read only when a player view is created, so changing it later does not affect a view that
     * already exists until that view is released and rebuilt.
     */
    private ScaleMode scaleType = ScaleMode.CENTER_INSIDE;
    private String imageAssetsFolder = "images/";
    /**
     * One LayoutParams object is reused for whichever child is added, making each player fill this
     * layout.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    public QYAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QYAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param assetName    资源名，可为空
     * @param isWriteCache true 时在后台线程解析，此时不使用 colorRes 与 buildUtils；false 时在当前线程解析
     */
    private void loadStream(final String assetName, InputStream inputStream,
                            final ColorRes colorRes, final BuildUtils buildUtils,final boolean isWriteCache) {
        // A null stream ends the load silently.
        if (inputStream == null) {
            return;
        }

        try {
            // The same buffered source is sniffed and then parsed, so the sniff has to leave its
            // bytes readable; FormatSniffer reads through PeekSource.peek for that.
            final BufferedSource source = Okio.buffer(Okio.source(inputStream));
            // The background path passes null for colorRes and buildUtils. It records the format
            // with the performance logger as soon as the task is queued, before parsing finishes
            // and even if it later fails; the direct path records nothing.
            if (isWriteCache) {
                if (FormatSniffer.isPagSource(source)) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            parsePag(source, null, null);
                        }
                    });
                    QYAEAnimationPerformLogger.get().record(getContext(), assetName, "pag");

                } else {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            parseLottie(source, null, null);
                        }
                    });
                    QYAEAnimationPerformLogger.get().record(getContext(), assetName, "lottie");

                }
            } else {
                if (FormatSniffer.isPagSource(source)) {
                    parsePag(source, colorRes, buildUtils);
                } else {
                    parseLottie(source, colorRes, buildUtils);
                }
            }
        } catch (Exception e) {
            // Only errors from sniffing or queuing land here; failures inside the parse tasks are
            // logged by parsePag and parseLottie themselves.
            Logger2.logException("QYAEAnimationView", "setAnimation error", e);
        }
    }

    public void setAnimation(@RawRes @DrawableRes int rawResId) {
        setAnimationFromRes(rawResId, null);
    }

    public void setAnimation(String assetName) {
        setAnimationFromAssets(assetName, null);
    }

    public void setAnimation(InputStream stream) {
        setAnimationFromStream(stream, null);
    }

    public void setAnimationFromRes(@RawRes @DrawableRes int rawResId, ColorRes param) {
        setAnimationFromRes(rawResId, param, null);
    }

    public void setAnimationFromRes(@RawRes @DrawableRes int rawResId, ColorRes colorRes,
                                    BuildUtils buildUtils) {
        // The setAnimation* entry points all pass isWriteCache true, so they parse off the calling
        // thread; the load* variants let the caller choose.
        loadRawRes(rawResId, colorRes, buildUtils, true);
    }

    public void loadRawRes(@RawRes @DrawableRes int rawResId, ColorRes colorRes, BuildUtils buildUtils,final boolean isWriteCache) {
        try {
            // The resource entry name becomes the name reported to the performance logger; an
            // unknown id makes getResourceEntryName throw, which is logged below.
            loadStream(getResources().getResourceEntryName(rawResId), getResources().openRawResource(rawResId), colorRes, buildUtils, isWriteCache);
        } catch (Throwable e) {
            Logger2.logException("QYAEAnimationView", "rawResId is " + rawResId, e);
        }
    }
    public void setAnimationFromStream(InputStream inputStream, ColorRes param) {
        setAnimationFromStream(inputStream, param, null);
    }

    public void setAnimationFromStream(InputStream inputStream, ColorRes colorRes, BuildUtils buildUtils) {
        loadInputStream(inputStream, colorRes, buildUtils, true);
    }

    public void loadInputStream(InputStream inputStream, ColorRes colorRes, BuildUtils buildUtils,final boolean isWriteCache) {
        // A raw stream has no name, so the logger receives null.
        loadStream(null, inputStream, colorRes, buildUtils, isWriteCache);
    }

    public void setAnimationFromAssets(String assetName, ColorRes param) {
        setAnimationFromAssets(assetName, param, null);
    }

    public void setAnimationFromAssets(String assetName, ColorRes colorRes, BuildUtils buildUtils) {
        loadAssets(assetName, colorRes, buildUtils, true);
    }

    public void loadAssets(String assetName, ColorRes colorRes, BuildUtils buildUtils,final boolean isWriteCache) {
        try {
            // AssetManager.open throws IOException for a missing asset; it is caught and logged
            // rather than propagated.
            loadStream(assetName, getContext().getAssets().open(assetName), colorRes, buildUtils, isWriteCache);
        } catch (Throwable e) {
            Logger2.logException("QYAEAnimationView", "assetsPath is " + assetName, e);
        }
    }

    public void setAnimationFromUrlAsync(final String url) {
        loadUrlAsync(url, null);
    }

    public void loadUrlAsync(final String url, ColorRes param) {
        loadUrl(url, param, null);
    }

    /**
     * 在后台线程加载 url 对应的数据，colorRes 与 buildUtils 不参与加载
     */
    public void loadUrl(final String url, final ColorRes colorRes, final BuildUtils buildUtils) {
        try {
            // The download runs on AeAnimationLoader's executor, then loadStream queues parsing on
            // this class's executor, so a URL load passes through two executors before posting to
            // the main thread. The url doubles as the logged name.
            AeAnimationLoader.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    InputStream is = AeAnimationLoader.getInstance().loadFromUrl(getContext(), url);
                    if (is != null) {
                        loadStream(url, is, null, null, true);
                    }
                }
            });
        } catch (Throwable e) {
            Logger2.logException("QYAEAnimationView", "url is " + url, e);
        }
    }


    public void setImageAssetsFolder(String imageAssetsFolder) {
        // Stored so that a view created later picks it up in ensureLottieView, and applied at once
        // to an existing Lottie view.
        this.imageAssetsFolder = imageAssetsFolder;
        if (lottieView != null) {
            lottieView.setImageAssetsFolder(imageAssetsFolder);
        }
    }

    public void setProgress(float progress) {
        // Only a player that is still attached receives the call, and the Lottie view is tried
        // first.
        if (lottieView != null && lottieView.getParent() != null) {
            lottieView.setProgress(progress);
        } else {
            if (pagView != null && pagView.getParent() != null) {
                pagView.setProgress(progress);
            }
        }
    }

    public float getProgress() {
        // Unlike setProgress, this checks only that the field is set, not that the view is
        // attached. PAG progress is narrowed to float.
        if (lottieView != null) {
            return lottieView.getProgress();
        } else if (pagView != null) {
            return (float) pagView.getProgress();
        } else {
            return 0F;
        }
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setScaleType(ScaleMode scaleType) {
        // null falls back to CENTER_INSIDE, which ensureLottieView maps to FIT_CENTER.
        if (scaleType != null) {
            this.scaleType = scaleType;
        } else {
            this.scaleType = ScaleMode.CENTER_INSIDE;
        }
    }

    public void play() {
        if (lottieView != null && lottieView.getParent() != null) {
            lottieView.playAnimation();
        } else {
            if (pagView != null && pagView.getParent() != null) {
                pagView.g();
            }
        }
    }

    private void releaseLottieView() {
        // Acts only while the view is a child of this layout. Nulling the field makes the next
        // ensureLottieView build a new view with the current settings.
        if (lottieView != null && lottieView.getParent() == this) {
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
            }
            removeView(lottieView);
            lottieView = null;
        }
    }

    private void releasePagView() {
        // Mirrors releaseLottieView for the PAG player.
        if (pagView != null && pagView.getParent() == this) {
            if (pagView.f()) {
                pagView.i();
            }
            removeView(pagView);
            pagView = null;
        }
    }

    private void setupLottie(LottieAnimationView view, ColorRes colorRes, BuildUtils buildUtils) {
        if (view == null) {
            return;
        }
        // Example: repeatCount 2 gives setRepeatCount(2), two repeats after the first play; -1
        // turns on looping instead.
        if (repeatCount == -1) {
            view.loop(true);
        } else {
            view.setRepeatCount(repeatCount);
        }

        // play() dispatches to whichever player is attached, which here is the view just
        // configured.
        if (autoPlay) {
            play();
        }
    }

    private void setupPag(PAGView view, ColorRes param, BuildUtils buildUtils) {
        if (view == null) {
            return;
        }
        // The PAG view receives one more than the stored count: 2 becomes 3, and -1, the loop
        // setting, becomes 0.
        view.setRepeatCount(repeatCount + 1);
        if (autoPlay) {
            play();
        }
    }

    private void ensureLottieView() {
        // Removing the PAG player first keeps the two players from being stacked in this layout.
        releasePagView();
        if (lottieView == null) {
            lottieView = new LottieAnimationView(getContext());
            lottieView.setImageAssetsFolder(imageAssetsFolder);
            // NONE, CENTER_INSIDE and any other mode map to FIT_CENTER; only FIT_XY and
            // CENTER_CROP get their own ImageView scale types.
            if (scaleType == ScaleMode.NONE) {
                lottieView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (scaleType == ScaleMode.FIT_XY) {
                lottieView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (scaleType == ScaleMode.CENTER_CROP) {
                lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                lottieView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // Lottie's safe mode catches and logs errors raised while drawing instead of letting
            // them propagate.
            lottieView.setSafeMode(true);
            addView(lottieView, layoutParams);
        } else {
            // A view kept in the field but detached is re-added rather than recreated, so it keeps
            // its earlier scale type.
            if (lottieView.getParent() == null) {
                addView(lottieView, layoutParams);
            }
        }
    }

    private void ensurePagView() {
        releaseLottieView();
        if (pagView == null) {
            pagView = new PAGView(getContext());
            addView(pagView, layoutParams);
            // The integer modes follow the same grouping as the Lottie branch: NONE and the
            // default share one value, while FIT_XY and CENTER_CROP each get their own.
            if (scaleType == ScaleMode.NONE) {
                pagView.setScaleMode(2);
            } else if (scaleType == ScaleMode.FIT_XY) {
                pagView.setScaleMode(1);
            } else if (scaleType == ScaleMode.CENTER_CROP) {
                pagView.setScaleMode(3);
            } else {
                pagView.setScaleMode(2);
            }
        } else {
            if (pagView.getParent() == null) {
                addView(pagView, layoutParams);
            }
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * The parse is synchronous with a null cache key, so the composition is not put in Lottie's
     * cache. A failed parse yields a result without a value and returns without logging; thrown
     * errors are logged below.
     */
    private void parseLottie(final BufferedSource source, ColorRes param, BuildUtils buildUtils) {
        try {
            LottieResult<LottieComposition> result = null;
            if (CastController.isZip(source)) {
                result = LottieCompositionFactory.fromZipStreamSync(
                        new ZipInputStream(source.inputStream()), null);
            } else {
                result = LottieCompositionFactory.fromJsonInputStreamSync(source.inputStream(), null);
            }
            if (result == null || result.getValue() == null) {
                return;
            }
            // From a background thread the composition is posted to the view's queue, dropping
            // colorRes and buildUtils; View.post runs it once the view is attached.
            if (isMainThread()) {
                playLottieComposition(result.getValue(), param, buildUtils);
            } else {
                final LottieResult resultCopy = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        playLottieComposition((LottieComposition) resultCopy.getValue(), null, null);
                    }
                });
            }
        } catch (Throwable e) {
            Logger2.logException("QYAEAnimationView", "get LottieResult error", e);
        }
    }

    private void playLottieComposition(final LottieComposition composition, ColorRes param, BuildUtils buildUtils) {
        try {
            ensureLottieView();
            if (lottieView == null || composition == null) {
                return;
            }
            // The composition is set before setupLottie so that autoplay starts on the new
            // content.
            lottieView.setComposition(composition);
            setupLottie(lottieView, param, buildUtils);
        } catch (Throwable e) {
            Logger2.logException("QYAEAnimationView", "play lottie error", e);
        }
    }

    private void parsePag(final BufferedSource source, ColorRes param, BuildUtils buildUtils) {
        try {
            PAGFile pagFile = null;
            if (CastController.isZip(source)) {
                // For a ZIP source the PAG bytes come from CastController.readZipBytes; a null
                // result leaves pagFile null, and the method returns quietly.
                byte[] bytes = CastController.readZipBytes(new ZipInputStream(source.inputStream()));
                if (bytes != null) {
                    pagFile = PAGFile.c(bytes);
                }
            } else {
                // readByteArray pulls the whole remaining source into memory.
                pagFile = PAGFile.c(source.readByteArray());
            }
            if (pagFile == null) {
                return;
            }
            // Same thread hand-off as parseLottie, with the arguments likewise dropped when
            // posted.
            if (isMainThread()) {
                playPag(pagFile, param, buildUtils);
            } else {
                final PAGFile fileCopy = pagFile;
                post(new Runnable() {
                    @Override
                    public void run() {
                        playPag(fileCopy, null, null);

                    }
                });
            }
        } catch (Throwable e) {
            Logger2.logException("QYAEAnimationView", "get PAGFile error", e);
        }
    }

    private void playPag(PAGFile pagFile, ColorRes param, BuildUtils buildUtils) {
        try {
            ensurePagView();
            if (pagView == null || pagFile == null) {
                return;
            }
            pagView.setComposition(pagFile);
            setupPag(pagView, param, buildUtils);
        } catch (Throwable e) {
            Logger2.logException("QYAEAnimationView", "play pag error", e);
        }
    }

}
