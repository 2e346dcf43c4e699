/*
 * Shows an icon named by a string key as either a tinted vector drawable or a Lottie drawable, and
 * dims the view while it is pressed. loadIcon routes the key. URLs are downloaded on
 * AeAnimationLoader's executor and accepted only when FormatSniffer sees Lottie data. Local keys
 * try a vector resource first and fall back to a Lottie stream from IconUtils. loadLottie and
 * loadVector build the drawable, install it on the main thread, posting from other threads, and
 * record the kind with QYAEAnimationPerformLogger.
 */
package org.velreren.basecore.aeanimation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import a10.IconOptions;
import a10.IconUtils;

import b10.LottieHelper;

import c10.QYVectorDrawableCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;

import d10.Logger2;

import e10.CastController;

import f10.QYAEAnimationPerformLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import okio.BufferedSource;
import okio.Okio;

import z00.QYIconAttrs;

public class QYIcon extends AppCompatImageView {
    /**
     * Static, so setVectorEnable and setLottieEnable change the local lookup for every QYIcon
     * loaded afterwards.
     */
    private static boolean vectorEnabled = true;
    private static boolean lottieEnabled = true;

    private LottieDrawable lottieDrawable;
    private QYVectorDrawableCompat vectorDrawable;
    private String imageAssetsFolder = "images/";
    /**
     * -1 means no pressed effect; onTouchEvent skips the alpha change for it.
     */
    private float pressedAlpha = -1;
    /**
     * Captured again in readAttributes, and restored when a touch ends or is cancelled.
     */
    private float normalAlpha = getAlpha();

    public QYIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //读xml配置
        readAttributes(attrs);
    }

    public QYIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //读xml配置
        readAttributes(attrs);
    }

    private void readAttributes(@Nullable AttributeSet attrs) {
        //记录当前透明度为正常透明度
        normalAlpha = getAlpha();
        //读xml配置
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, QYIconAttrs.STYLEABLE);
            // A missing attribute yields -1, leaving the pressed effect off.
            pressedAlpha = a.getFloat(QYIconAttrs.PRESSED_ALPHA, -1);
            String resKey = a.getString(QYIconAttrs.ICON);
            // Without a color attribute the icon is tinted white, the same default setIcon uses.
            int color = a.getColor(QYIconAttrs.COLOR, Color.WHITE);
            // An icon is loaded during construction only when the XML names one.
            if (!TextUtils.isEmpty(resKey)) {
                setIconWithColor(resKey, color);
            }
            // The TypedArray is recycled after its values are read and must not be used
            // afterwards.
            a.recycle();
        }
    }

    private void ensureLottieDrawable() {
        // Created once and installed as the image drawable; later Lottie loads reuse it by
        // swapping the composition.
        if (lottieDrawable == null) {
            lottieDrawable = new LottieDrawable();
            lottieDrawable.setImagesAssetsFolder(imageAssetsFolder);
            lottieDrawable.setSafeMode(true);
            setImageDrawable(lottieDrawable);
        }
    }

    public static void setLottieEnable(boolean val) {
        lottieEnabled = val;
    }

    public static void setVectorEnable(boolean val) {
        vectorEnabled = val;
    }

    /**
     * 设置图片资源
     */
    public void setIcon(final String resKey) {
        setIconWithColor(resKey, Color.WHITE);
    }

    /**
     * 设置图片资源同时，设置颜色
     *
     * @param color 颜色
     */
    public void setIconWithColor(final String resKey, int color) {
        // Wraps the color in IconOptions so every icon load goes through loadIcon.
        loadIcon(resKey, new IconOptions().setColor(color));
    }

    public void loadIcon(final String resKey, IconOptions options) {
        // Invalid keys are ignored without logging.
        if (IconUtils.isInvalidKey(resKey)) {
            return;
        }
        // Remote keys return right after queuing. Only Lottie is accepted from the network, and
        // anything else, or a failed download, is logged as an unsupported format.
        if (IconUtils.isUrl(resKey)) {
            // 加载网络icon
            try {
                AeAnimationLoader.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        InputStream iconInputStream = AeAnimationLoader.getInstance()
                                .loadFromUrl(getContext(), resKey);
                        if (iconInputStream != null) {
                            BufferedSource source = Okio.buffer(Okio.source(iconInputStream));
                            try {
                                if (FormatSniffer.isLottieSource(source)) {
                                    loadLottie(resKey, source, options);
                                } else {
                                    Logger2.logError("QYIcon", "Unsupported data format，resKey= " + resKey);
                                }
                            } catch (IOException e) {
                                Logger2.logException("QYIcon", "url is " + resKey, e);
                            }
                        } else {
                            Logger2.logError("QYIcon", "Unsupported data format，resKey= " + resKey);
                        }
                    }
                });
            } catch (Throwable e) {
                Logger2.logException("QYIcon", "url is " + resKey, e);
            }
            return;
        }

        try {
            // 加载本地icon
            try {
                // A positive id selects the vector path, so a key that resolves to both a vector
                // and a Lottie asset shows the vector.
                int drawableResId = IconUtils.getVectorResId(getContext(), resKey, vectorEnabled);
                if (drawableResId > 0) {
                    loadVector(resKey, drawableResId, options);
                    return;
                }

                InputStream lottieInputStream =
                        IconUtils.getLottieInputStream(getContext(), resKey,
                                lottieEnabled);
                // A null stream is only logged, with both static flags included to help trace why
                // the lookup came back empty.
                if (lottieInputStream != null) {
                    loadLottie(resKey, Okio.buffer(Okio.source(lottieInputStream)), options);
                } else {
                    Logger2.log("QYIcon", "getLottieInputStream is null, resKey is " + resKey,
                            "sLottierEnable is" + lottieEnabled,
                            ";sVectorEnable is" + vectorEnabled);
                }
            } catch (IOException e) {
                Logger2.logException("QYIcon", "resKey is " + resKey, e);
            }
        } catch (Throwable e) {
            Logger2.logException("QYIcon", "resKey is " + resKey, e);
        }
    }

    /**
     * Builds the composition through LottieHelper with the icon options, choosing the ZIP or JSON
     * reader by CastController.isZip on the same source, then sets it on the shared
     * LottieDrawable.
     */
    private void loadLottie(final String resKey, final BufferedSource source,
                            final IconOptions options) {
        try {
            LottieResult<LottieComposition> result = null;
            if (CastController.isZip(source)) {
                result = LottieHelper.fromZipStream(getContext(),
                        new ZipInputStream(source.inputStream()), resKey, options);
            } else {
                result = LottieHelper.fromJsonStream(getContext(),
                        source.inputStream(), resKey, options);
            }

            // On the main thread the drawable is updated directly; otherwise the update is posted,
            // so the LottieDrawable is touched only on the UI thread.
            if (IconUtils.isMainThread()) {
                if (lottieDrawable == null) {
                    ensureLottieDrawable();
                }
                if (lottieDrawable == null) {
                    Logger2.logError("QYIcon", "mLottieAnimationView is null");
                    return;
                }
                lottieDrawable.setComposition(result.getValue());
            } else {
                final LottieResult resultCopy = result;
                //非主线程，切回主线程去更新UI
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (lottieDrawable == null) {
                            ensureLottieDrawable();
                        }
                        if (lottieDrawable == null) {
                            Logger2.logError("QYIcon", "mLottieAnimationView is null");
                            return;
                        }
                        lottieDrawable.setComposition((LottieComposition) resultCopy.getValue());
                    }
                });
            }
            // Runs right after the update is posted, not after it is applied.
            QYAEAnimationPerformLogger.get().record(getContext(),
                    resKey, "lottie");

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("QYIcon", "loadMultiColorLottie error, msg:" + e.getMessage());
        }
    }

    private void loadVector(final String resKey, int drawableResId,
                            final IconOptions options) {
        try {
            vectorDrawable = QYVectorDrawableCompat.create(this.getResources(),
                    drawableResId,
                    null);
            if (IconUtils.hasColor(options)) {
                int color = options.getColor();
                if (IconOptions.DEFAULT_COLOR == color) {
                    options.getNormalColor();
                }
                // Black in the vector is replaced with the requested color, so icons drawn in
                // black take the tint.
                vectorDrawable.replaceColor(Color.BLACK, color);
            } else if (IconUtils.hasNormalColor(options)) {
                options.getNormalColor();
                throw null;
            }
            if (IconUtils.hasAmbientColor(options)) {
                options.getAmbientColor();
                throw null;
            }
            // As in loadLottie, setImageDrawable runs on the main thread, posting when called from
            // elsewhere; it replaces whatever drawable was shown, including a LottieDrawable.
            if (IconUtils.isMainThread()) {
                if (vectorDrawable == null) {
                    ensureLottieDrawable();
                }
                if (vectorDrawable == null) {
                    Logger2.logError("QYIcon", "qyVectorDrawableCompat is null");
                    return;
                }
                setImageDrawable(vectorDrawable);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (vectorDrawable == null) {
                            ensureLottieDrawable();
                        }
                        if (vectorDrawable == null) {
                            Logger2.logError("QYIcon", "qyVectorDrawableCompat is null");
                            return;
                        }
                        setImageDrawable(vectorDrawable);
                    }
                });
            }
            QYAEAnimationPerformLogger.get().record(getContext(),
                    resKey, "vector");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("QYIcon", "loadMultiColorLottie error, msg:" + e.getMessage());
        }
    }

    /**
     * 触摸时设置透明度
     *
     * @param alpha 范围0~1，-1 for default
     */
    public void setPressedAlpha(float alpha) {
        this.pressedAlpha = alpha;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view keeps its alpha and only passes the event on.
        if (!isEnabled()) {
            //不可用时不处理透明度
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //按下时，设置透明度
                if (pressedAlpha != -1) {
                    setAlpha(pressedAlpha);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release and cancel both restore normalAlpha, so the dimmed state ends with the
                // gesture.
                whenTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                //移出了范围，失败，也是要恢复效果
                whenTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
        }
        // Returning super's result keeps normal click and long-press handling.
        return super.onTouchEvent(event);
    }

    private void whenTouch() {
        //离开时，不论怎样都要恢复原有透明度
        if (getAlpha() != normalAlpha) {
            setAlpha(normalAlpha);
        }
    }

    public static void setShowShadow(boolean show) {
        // Static: one flag is forwarded to both QYVectorDrawableCompat and LottieHelper, and it is
        // not per instance.
        QYVectorDrawableCompat.setShowShadow(show);
        LottieHelper.setShowShadow(show);
    }


}
