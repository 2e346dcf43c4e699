/*
 * Turns bitmaps from files, URLs, resources, text and drawn shapes into ImageDescription records
 * that carry a numeric image id. Every loader builds a string key from its inputs and looks it up
 * in cacheKeys. On a hit it returns only the id with hasCached set. On a miss it renders or
 * decodes the bitmap, appends the key, and returns the bitmap with the new id. An entry at list
 * index i always gets id i + 2, and id 1 is reserved for the default net image when there is no
 * bitmap or URL.
 */
package com.velreren.danmaku.bullet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import animation.AnimatedImage;
import animation.FrameDecoder;
import app.danmaku2.BitmapUtils;
import danmaku.model.TextStyle;
import app.log3.DisplayUtil;

public class BulletImageCache {
    /**
     * Fallback bitmaps. Each is set once by its load or get method further down and is used when a
     * network image is missing or fails to load.
     */
    private Bitmap defaultBgImage;
    private Bitmap defaultLikeImage;
    private Bitmap defaultNetImage;
    /**
     * When true, animation decoding stops after 120 frames whatever the image's own frame count.
     */
    private boolean lowMemory;

    /**
     * Key registry whose positions define image ids. Keys are only appended, and clearCache is the
     * only way to remove them. A key's position therefore stays fixed, and so does its id
     * (position + 2), until the next clear.
     */
    private List<String> cacheKeys = Collections.synchronizedList(new ArrayList());

    /**
     * 拼接纹理填充（texfill）的key
     */
    private String buildTexFillKey(int[] colors) {
        // Produces "texfill_" followed by each color and an underscore, then drops the last
        // character. For example {1, 2} becomes "texfill_1_2_" and then "texfill_1_2".
        StringBuilder builder = new StringBuilder();
        builder.append("texfill_");
        for (int i = 0; i < colors.length; i++) {
            builder.append(colors[i]);
            builder.append("_");
        }
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * Concatenates the numbers with no separator, so {1, 2} gives "12". A null or empty array
     * gives the empty string, so those keys carry no color part.
     */
    private String joinInts(int[] intArr) {
        if (intArr != null && intArr.length != 0) {
            StringBuilder strBuilder = new StringBuilder();
            for (int i : intArr) {
                strBuilder.append(i);
            }
            return strBuilder.toString();
        }
        return "";
    }

    /**
     * Loads from a file path with the image's own loop count, keeping every frame, clickable and
     * without text-up.
     */
    public List<ImageDescription> loadAnimation(String path, ImageDescription.Padding padding) {
        return loadAnimationFrames(path, padding, true, -1, 0, false, false);
    }

    public List<ImageDescription> loadAnimationWithMode(String path, ImageDescription.Padding padding, boolean fromFile) {
        return loadAnimationFrames(path, padding, fromFile, -1, 0, false, false);
    }

    /**
     * 加载动画帧图层
     *
     * @param path         文件地址/网络地址
     * @param fromFile     是否文件
     * @param loopCount    -1时使用动图自带的循环次数
     * @param mode         为1时只加载第一帧，为2时只返回最后一帧
     * @param isUnClickable 控制是否可以点击
     * @return 返回图层列表
     */
    public List<ImageDescription> loadAnimationFrames(String path, ImageDescription.Padding padding, boolean fromFile, int loopCount, int mode, boolean isTextUp, boolean isUnClickable) {
        // Decodes from a file path or a URL depending on fromFile. A null decode result means the
        // whole call returns null rather than an empty list.
        AnimatedImage animatedImage;
        if (fromFile) {
            animatedImage = BitmapUtils.decodeAnimationFromFile(path);
        } else {
            animatedImage = BitmapUtils.decodeAnimationFromUrl(path);
        }
        if (animatedImage == null) {
            return null;
        }
        List<ImageDescription> imageList = new ArrayList<>();
        final Map<Integer, Bitmap> localBitmaps = new HashMap<>();
        // With lowMemory, an animation of 300 frames yields only frames 0 to 119. The loop bound
        // below takes the smaller of this cap and the real frame count, so short animations are
        // not padded.
        int loopFrameCount = lowMemory ? 120 : animatedImage.getFrameCount();
        // The decoder asks this provider for frames already rendered in this call, through
        // localBitmaps, which is filled as each new frame is drawn.
        FrameDecoder frameDecoder = new FrameDecoder(animatedImage, new FrameDecoder.BitmapProvider() {
            @Override
            public Bitmap getCachedBitmap(int index) {
                return localBitmaps.get(index);
            }
        });
        for (int frameIndex = 0; frameIndex < Math.min(loopFrameCount, animatedImage.getFrameCount()); frameIndex++) {
            // Mode 1 keeps only frame 0 and leaves the loop after it.
            if (mode == 1 && frameIndex > 0) {
                break;
            }
            ImageDescription imageDescription = new ImageDescription();
            imageDescription.isTextUp = isTextUp;
            imageDescription.isUnClickable = isUnClickable;
            imageDescription.padding = padding;
            imageDescription.imageType = 2;
            // Each frame has its own key, path_padding_frameIndex, so padding must be non-null.
            // For example frame 3 of "a.gif" is registered as "a.gif_<padding>_3".
            String key = path + "_" + padding.toString() + "_" + frameIndex;
            int indexOf = this.cacheKeys.indexOf(key);
            // A cached frame is neither rendered nor given a bitmap, duration or loop count here.
            // Only its id, position + 2, is returned.
            if (indexOf != -1) {
                imageDescription.hasCached = true;
                imageDescription.imageId = indexOf + 2;
            } else {
                Bitmap createBitmap = Bitmap.createBitmap(animatedImage.getWidth(), animatedImage.getHeight(), Bitmap.Config.ARGB_8888);
                // The frame is drawn into a fresh bitmap the size of the animation, and the call
                // returns that frame's display duration. With 5 keys already registered, the new
                // frame gets id 7.
                long duration = frameDecoder.renderFrame(frameIndex, createBitmap);
                int size = this.cacheKeys.size();
                imageDescription.imageId = size + 2;
                imageDescription.hasCached = false;
                imageDescription.bitmap = createBitmap;
                imageDescription.duration = duration;
                // A loopCount of -1 means the animation's own loop count is used; any other value
                // overrides it.
                if (loopCount == -1) {
                    imageDescription.loopCount = animatedImage.getLoopCount();
                } else {
                    imageDescription.loopCount = loopCount;
                }
                localBitmaps.put(Integer.valueOf(frameIndex), createBitmap);
                this.cacheKeys.add(key);
            }
            // Mode 2 still decodes every frame, so the decoder can draw on earlier ones, but it
            // adds only the last frame to the result. With 10 frames that is frame 9.
            if (mode == 2) {
                if (frameIndex == Math.min(animatedImage.getFrameCount(), loopFrameCount) - 1) {
                    imageList.add(imageDescription);
                }
            } else {
                imageList.add(imageDescription);
            }
        }
        // The map is only local decoder scratch. The returned descriptions keep their own bitmap
        // references.
        localBitmaps.clear();
        return imageList;
    }

    /**
     * 创建并加载圆角背景图
     *
     * @param strokeWidth 边框宽度
     * @param colors      边框渐变颜色数值
     * @param color       填充色
     * @param height      大小
     * @param radius      圆角大小
     */
    public ImageDescription createRoundBgImage(float strokeWidth, int[] colors, int color, float height, float radius, ImageDescription.Padding padding) {
        // Heights above 66.666664 are clamped before the key is built. A request for 80 is
        // therefore drawn, and cached, as the same image as a request for 70.
        if (height > 66.666664f) {
            height = 66.666664f;
        }
        // Every drawing input is part of the key. Because joinInts uses no separators, the colors
        // appear as digits run together.
        String key = "bg_" + strokeWidth + "_" + joinInts(colors) + "_" + color + "_" + height + "_" + radius + "_" + padding.toString();
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.imageType = 1;
        imageDescription.padding = padding;

        int index = cacheKeys.indexOf(key);
        if (index != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = index + 2;
        } else {
            Bitmap bitmap = drawRoundRect(strokeWidth, colors, color, height, radius);
            imageDescription.imageId = cacheKeys.size() + 2;
            imageDescription.hasCached = false;
            imageDescription.bitmap = bitmap;
            cacheKeys.add(key);
        }
        return imageDescription;
    }

    public ImageDescription createBitmapImage(Bitmap bitmap, ImageDescription.Padding padding, int imageType) {
        return wrapBitmap(bitmap, padding, imageType, "");
    }

    /**
     * With a key, the bitmap is deduplicated like the other loaders. With an empty key, it always
     * takes a new id under a one-off timestamp key.
     */
    public ImageDescription wrapBitmap(Bitmap bitmap, ImageDescription.Padding padding, int imageType, String key) {
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.padding = padding;
        // A null bitmap maps to the reserved id 1 with the default net image. Nothing is
        // registered, so no id slot is used.
        if (bitmap == null) {
            imageDescription.imageId = 1;
            imageDescription.bitmap = defaultNetImage;
            imageDescription.hasCached = false;
            return imageDescription;
        }
        imageDescription.imageType = imageType;
        imageDescription.hasBitmap = true;
        // On a hit only the id is returned, and the bitmap passed in is not attached.
        if (!TextUtils.isEmpty(key)) {
            int indexOf = cacheKeys.indexOf(key);
            if (indexOf != -1) {
                imageDescription.hasCached = true;
                imageDescription.imageId = indexOf + 2;
                return imageDescription;
            }
            imageDescription.imageId = cacheKeys.size() + 2;
            imageDescription.bitmap = bitmap;
            cacheKeys.add(key);
            return imageDescription;
        }
        imageDescription.bitmap = bitmap;
        // The generated key only fills a list slot so the next id moves on. Nothing built
        // elsewhere will look it up.
        String generatedKey = "bitmap" + System.currentTimeMillis();
        imageDescription.imageId = cacheKeys.size() + 2;
        cacheKeys.add(generatedKey);
        return imageDescription;
    }

    public ImageDescription loadResource(Context context, int resId, ImageDescription.Padding padding) {
        return loadResourceWithType(context, resId, padding, 3);
    }

    /**
     * The resource is decoded before the cache lookup, so it is decoded on every call, even when
     * only a cached id is returned.
     */
    public ImageDescription loadResourceWithType(Context context, int resId, ImageDescription.Padding padding, int imageType) {
        ImageDescription imageDescription = new ImageDescription();
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), resId);
        // If decoding fails, a description with only default values comes back: no id, type or
        // padding is set.
        if (decodeResource == null) {
            return imageDescription;
        }
        // Single images use res_<id>_<padding>. Raw animation frames add a trailing _frame, so the
        // two kinds of key do not clash.
        String key = "res_" + resId + "_" + padding.toString();
        imageDescription.imageType = imageType;
        imageDescription.padding = padding;
        int indexOf = cacheKeys.indexOf(key);
        if (indexOf != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = indexOf + 2;
            return imageDescription;
        }
        imageDescription.imageId = cacheKeys.size() + 2;
        imageDescription.hasCached = false;
        imageDescription.bitmap = decodeResource;
        cacheKeys.add(key);
        return imageDescription;
    }

    public ImageDescription createEmojiImage(String text, int color) {
        // Text and color are joined with no separator. The emoji "a" in color 12 gives
        // "emoji_a12".
        String key = "emoji_" + text + color;
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.imageType = 0;
        int indexOf = cacheKeys.indexOf(key);
        if (indexOf != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = indexOf + 2;
            return imageDescription;
        }
        // The text is drawn at 80 px. Its padding puts 5 dp in the second and fourth values, and
        // only a newly rendered emoji gets that padding.
        Bitmap drawTextBitmap = drawTextBitmap(text, 80.0f, color);
        imageDescription.imageId = cacheKeys.size() + 2;
        imageDescription.hasCached = false;
        imageDescription.bitmap = drawTextBitmap;
        imageDescription.padding = new ImageDescription.Padding(0.0f, DisplayUtil.dipToPxAppContext(5.0f), 0.0f, DisplayUtil.dipToPxAppContext(5.0f));
        cacheKeys.add(key);
        return imageDescription;
    }

    public ImageDescription createMaskedImage(Bitmap mask, Bitmap gradientMask, int[] colors, int color, ImageDescription.Padding padding) {
        int height = mask.getHeight();
        // The mask bitmap's height is in the key and also sets the drawn size. The gradient ends
        // join the key only when a gradient will actually be drawn, so plain and gradient variants
        // get separate entries.
        String key = "bg_mask_" + color + "_" + height + "_" + padding.toString();
        if (gradientMask != null && colors != null && colors.length > 0) {
            key = key + "_" + colors[0] + "_" + colors[colors.length - 1];
        }
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.imageType = 1;
        imageDescription.padding = padding;
        int indexOf = cacheKeys.indexOf(key);
        if (indexOf != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = indexOf + 2;
            return imageDescription;
        }
        Bitmap drawMaskedBitmap = drawMaskedBitmap(mask, gradientMask, colors, color, height);
        imageDescription.imageId = cacheKeys.size() + 2;
        imageDescription.hasCached = false;
        imageDescription.bitmap = drawMaskedBitmap;
        cacheKeys.add(key);
        return imageDescription;
    }

    /**
     * Works like loadAnimationFrames but reads from a raw resource. It has no mode or loop
     * override: every frame, up to the lowMemory cap, is returned, and each keeps the file's loop
     * count.
     */
    public List<ImageDescription> loadRawFrames(Context context, int resId, ImageDescription.Padding padding, boolean isTextUp, boolean isUnClickable) {
        InputStream inputStream;
        // A missing resource is logged and turned into a null return instead of an exception.
        try {
            inputStream = context.getResources().openRawResource(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            inputStream = null;
        }
        if (inputStream == null) {
            return null;
        }
        // An image that cannot be decoded also gives null, so callers must handle null as well as
        // a list.
        AnimatedImage animatedImage = AnimatedImage.decode(inputStream);
        if (animatedImage == null) {
            return null;
        }
        List<ImageDescription> arrayList = new ArrayList<>();
        final Map<Integer, Bitmap> localMap = new HashMap();
        int frameCount = lowMemory ? 120 : animatedImage.getFrameCount();
        FrameDecoder frameDecoder = new FrameDecoder(animatedImage, new FrameDecoder.BitmapProvider() {
            @Override
            public Bitmap getCachedBitmap(int index) {
                return localMap.get(Integer.valueOf(index));
            }
        });
        for (int frameIndex = 0; frameIndex < Math.min(frameCount, animatedImage.getFrameCount()); frameIndex++) {
            ImageDescription imageDescription = new ImageDescription();
            imageDescription.padding = padding;
            imageDescription.isTextUp = isTextUp;
            imageDescription.isUnClickable = isUnClickable;
            imageDescription.imageType = 2;
            // Same res_ prefix as loadResourceWithType, plus the frame index, so frame 0 of
            // resource 5 is "res_5_<padding>_0".
            String key = "res_" + resId + "_" + padding.toString() + "_" + frameIndex;
            int indexOf = cacheKeys.indexOf(key);
            if (indexOf != -1) {
                imageDescription.hasCached = true;
                imageDescription.imageId = indexOf + 2;
            } else {
                Bitmap createBitmap = Bitmap.createBitmap(animatedImage.getWidth(), animatedImage.getHeight(), Bitmap.Config.ARGB_8888);
                long duration = frameDecoder.renderFrame(frameIndex, createBitmap);
                int size = cacheKeys.size();
                imageDescription.imageId = size + 2;
                imageDescription.hasCached = false;
                imageDescription.bitmap = createBitmap;
                imageDescription.duration = duration;
                imageDescription.loopCount = animatedImage.getLoopCount();
                localMap.put(Integer.valueOf(frameIndex), createBitmap);
                cacheKeys.add(key);
            }
            arrayList.add(imageDescription);
        }
        localMap.clear();
        return arrayList;
    }

    public ImageDescription createGradientImage(int[] colors, TextStyle.Orientation orientation) {
        // A gradient needs at least two colors; with fewer the method returns null and nothing is
        // registered.
        if (colors.length < 2) {
            return null;
        }
        // Orientation is not part of the key. The first orientation drawn for a color list is the
        // one returned for that list from then on.
        String buildTexFillKey = buildTexFillKey(colors);
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.imageType = 1;
        int indexOf = cacheKeys.indexOf(buildTexFillKey);
        if (indexOf != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = indexOf + 2;
            return imageDescription;
        }
        // The gradient is drawn as an 80 by 80 square.
        Bitmap drawGradientBitmap = drawGradientBitmap(colors, 80.0f, orientation);
        imageDescription.imageId = cacheKeys.size() + 2;
        imageDescription.hasCached = false;
        imageDescription.bitmap = drawGradientBitmap;
        cacheKeys.add(buildTexFillKey);
        return imageDescription;
    }

    public ImageDescription loadNetImage(String url, boolean isMask, int maskColor, int[] maskColors, ImageDescription.Padding padding) {
        return loadNetImageWithType(url, isMask, maskColor, maskColors, padding, 3);
    }

    public ImageDescription loadNetImageWithType(String url, boolean isMask, int maskColor, int[] maskColors, ImageDescription.Padding padding, int type) {
        return loadNetImageWithIndex(url, isMask, maskColor, maskColors, padding, type, -1);
    }

    public ImageDescription loadNetImageWithIndex(String url, boolean isMask, int maskColor, int[] maskColors, ImageDescription.Padding padding, int type, int fallbackKey) {
        return loadNetImageFull(url, isMask, maskColor, maskColors, padding, type, "", fallbackKey, -1);
    }

    /**
     * Builds a cache label from the URL and the options that change the output. On a miss it
     * downloads the image and then either masks it, cuts it by percent, or uses it as it is. A
     * failed download becomes a default image, unless fallbackKey is 3.
     */
    public ImageDescription loadNetImageFull(String url, boolean isMask, int maskColor, int[] maskColors, ImageDescription.Padding padding, int type, String sui, int fallbackKey, int riveTag) {
        ImageDescription customImage = new ImageDescription();
        customImage.padding = padding;
        // A null or empty URL gets the reserved id 1 with the default net image, and no key is
        // added.
        if (TextUtils.isEmpty(url)) {
            customImage.imageId = 1;
            customImage.bitmap = this.defaultNetImage;
            customImage.hasCached = false;
            return customImage;
        }
        // The label is url_maskColor, then the first and last mask colors, sui if non-empty,
        // riveTag if it is from 0 to 99, and padding if non-null. For example url "u", mask 0,
        // riveTag 50 and no padding give "u_0_50".
        String label = url + "_" + maskColor;
        if (maskColors != null && maskColors.length > 0) {
            label = label + "_" + maskColors[0] + "_" + maskColors[maskColors.length - 1];
        }
        if (!TextUtils.isEmpty(sui)) {
            label = label + "_" + sui;
        }
        if (riveTag >= 0 && riveTag < 100) {
            label = label + "_" + riveTag;
        }
        if (padding != null) {
            label = label + "_" + padding.toString();
        }
        customImage.imageType = type;
        // A hit marks hasBitmap true even though no bitmap is attached, because the entry was
        // registered earlier.
        int idxTexArray = this.cacheKeys.indexOf(label);
        if (idxTexArray != -1) {
            customImage.hasBitmap = true;
            customImage.hasCached = true;
            customImage.imageId = idxTexArray + 2;
            return customImage;
        }
        // This is reached only on a miss, so each distinct label triggers at most one download
        // until the cache is cleared.
        Bitmap bitmap = BitmapUtils.loadBitmap(url);
        if (bitmap == null) {
            customImage.hasBitmap = false;
            // fallbackKey 3 means no fallback: the result is flagged isDownloadFail, has no id,
            // and nothing is registered, so a later call tries the download again.
            if (fallbackKey == 3) {
                customImage.isDownloadFail = true;
                return customImage;
            }
            // 用默认图名称替换key中的地址
            label = label.replace(url, fallbackKey == 2 ? "DefaultBgImage" : fallbackKey == 1 ? "DefaultLikeImage" : "DefaultNetImage");
            // After the URL is replaced by the default image's name, every failed URL with the
            // same options shares one entry. For example "u_0_50" becomes "DefaultNetImage_0_50".
            int idxTexArray2 = this.cacheKeys.indexOf(label);
            if (idxTexArray2 != -1) {
                customImage.hasCached = true;
                customImage.imageId = idxTexArray2 + 2;
                return customImage;
            }
            // fallbackKey 2 picks the default background and 1 the default like image. Any other
            // value, including -1, picks the default net image.
            if (fallbackKey == 2) {
                bitmap = this.defaultBgImage;
            } else if (fallbackKey == 1) {
                bitmap = this.defaultLikeImage;
            } else {
                bitmap = this.defaultNetImage;
            }
        } else {
            customImage.hasBitmap = true;
        }
        // The fallback path reaches here with hasBitmap false but a default bitmap attached, so
        // hasBitmap tells a real download apart from a fallback.
        customImage.imageId = this.cacheKeys.size() + 2;
        customImage.hasCached = false;
        // Masking takes precedence over riveTag. A riveTag from 0 to 99 is used only on unmasked
        // images, which matches the range that puts it into the label.
        if (isMask) {
            customImage.bitmap = BitmapUtils.applyMask(bitmap, maskColor, maskColors);
        } else if (riveTag < 0 || riveTag >= 100) {
            customImage.bitmap = bitmap;
        } else {
            customImage.bitmap = BitmapUtils.applyPercent(bitmap, riveTag);
        }
        this.cacheKeys.add(label);
        return customImage;
    }

    public Bitmap drawRoundRect(float strokeWidth, int[] colors, int color, float height, float radius) {
        int bitmapHeight = (int) height;
        // Width is 1.2 times the height, so a height of 50 gives a 60 by 50 bitmap.
        int bitmapWidth = (int) (height * 1.2d);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // 左右各内缩1px
        RectF rect = new RectF(1, 0, bitmapWidth - 1, bitmapHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A stroke is drawn only with a positive width and at least one color. With one color the
        // stroke is solid; with more it takes a gradient.
        if (strokeWidth > 0.0f && colors != null && colors.length > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            if (colors.length > 1) {
                Shader shader;
                float[] positions = new float[colors.length];
                // Stops are spread evenly between 0.4 and 0.6 of the width. Three colors give 0.4,
                // 0.5 and 0.6, and MIRROR tiling reflects the gradient outside that band.
                float step = (0.6f - 0.4f) / (colors.length - 1);
                for (int i = 0; i < colors.length; i++) {
                    positions[i] = 0.4f + (i * step);
                }
                shader = new LinearGradient(0f, 0f, bitmapWidth, 0f, colors, positions, Shader.TileMode.MIRROR);
                paint.setShader(shader);
            } else {
                int strokeColor = colors[0];
                paint.setColor(strokeColor);
            }
            // The stroke is centered on the rectangle's edge, so insetting by half its width keeps
            // the whole stroke inside the filled shape.
            float halfStroke = strokeWidth / 2.0f;
            rect.inset(halfStroke, halfStroke);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        return bitmap;
    }

    public Bitmap drawMaskedBitmap(Bitmap mask, Bitmap gradientMask, int[] colors, int color, float height) {
        int bitmapHeight = (int) height;
        // Same 1.2 width-to-height ratio as drawRoundRect, so the plain and masked backgrounds
        // have equal sizes.
        int bitmapWidth = (int) (height * 1.2d);
        Bitmap imageNine = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imageNine);
        Paint blendPaint = new Paint();
        blendPaint.setAntiAlias(true);
        blendPaint.setFilterBitmap(true);
        blendPaint.setColor(color);
        // The whole bitmap is first filled with the solid color.
        canvas.drawRect(0.0f, 0.0f, bitmapWidth, bitmapHeight, blendPaint);
        // DST_IN keeps the color only where the nine-patch mask is opaque. The mask is stretched
        // to the full bitmap, so its nine-patch chunk decides how the corners stay unscaled.
        blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new NinePatch(mask, mask.getNinePatchChunk(), null).draw(canvas, new Rect(0, 0, bitmapWidth, bitmapHeight), blendPaint);
        // Paint flags 3 are anti-alias plus bitmap filtering. This paint is only the layer paint
        // used when the layer is composited back.
        Paint maskPaint = new Paint(3);
        if (gradientMask != null && colors != null && colors.length > 1) {
            // The gradient is drawn on a separate layer (flag 31 saves all state), so the DST_IN
            // below cuts only the gradient and leaves the solid base alone.
            int saveId = canvas.saveLayer(new RectF(0.0f, 0.0f, bitmapWidth, bitmapHeight), maskPaint, 31);
            Paint maskPaint2 = new Paint();
            maskPaint2.setAntiAlias(true);
            // Stops spread evenly over 0.4 to 0.6; two colors give 0.4 and 0.6.
            float[] positions = new float[colors.length];
            float step = (0.6f - 0.4f) / (colors.length - 1);
            for (int i = 0; i < colors.length; i++) {
                positions[i] = 0.4f + (i * step);
            }
            maskPaint2.setShader(new LinearGradient(0.0f, 0.0f, bitmapWidth, 0, colors, positions, Shader.TileMode.MIRROR));
            canvas.drawRect(0.0f, 0.0f, bitmapWidth, bitmapHeight, maskPaint2);
            maskPaint2.setFilterBitmap(true);
            // This second DST_IN keeps the gradient only where gradientMask is opaque.
            maskPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            new NinePatch(gradientMask, gradientMask.getNinePatchChunk(), null).draw(canvas, new Rect(0, 0, bitmapWidth, bitmapHeight), maskPaint2);
            // Restoring the layer draws the cut gradient over the solid masked base.
            canvas.restoreToCount(saveId);
        }
        return imageNine;
    }

    public Bitmap drawTextBitmap(String text, float textSize, int color) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Paint paint = new Paint(1);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        // ascent is negative, so using its negation as the baseline puts the top of the glyphs at
        // y = 0. The height is then ascent plus descent.
        float baseline = -paint.ascent();
        int textWidth = (int) paint.measureText(text);
        int textHeight = (int) (baseline + paint.descent());
        // Zero or negative sizes are raised to 1, because a bitmap cannot have a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(textWidth <= 0 ? 1 : textWidth, textHeight > 0 ? textHeight : 1, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0.0f, baseline, paint);
        return bitmap;
    }

    public Bitmap drawGradientBitmap(int[] colors, float textSize, TextStyle.Orientation orientation) {
        float endY;
        float endX;
        int size = (int) textSize;
        // Vertical runs the gradient from (0,0) to (0,size) and horizontal to (size,0). Any other
        // orientation, null included, runs it diagonally to (size,size).
        if (orientation == TextStyle.Orientation.VERTICAL) {
            endX = 0.0f;
            endY = size;
        } else {
            if (orientation == TextStyle.Orientation.HORIZONTAL) {
                endX = size;
                endY = 0.0f;
            } else {
                endY = size;
                endX = endY;
            }
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // With null positions the colors are spaced evenly along the line. CLAMP repeats the end
        // colors past either end.
        paint.setShader(new LinearGradient(0.0f, 0.0f, endX, endY, colors, null, Shader.TileMode.CLAMP));
        // The output is a size by size square. The text size serves only as its edge length, so 80
        // gives 80 by 80.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawRect(0.0f, 0.0f, size, size, paint);
        return bitmap;
    }

    public void loadDefaultBgImage(Context context, int resId) {
        // Each default image is decoded only on its first call. Later calls keep the first bitmap
        // even if they pass a different resource id.
        if (this.defaultBgImage == null) {
            this.defaultBgImage = BitmapFactory.decodeResource(context.getResources(), resId);
        }
    }

    public Bitmap getDefaultNetImage(Context context, int resId) {
        if (this.defaultNetImage == null) {
            // The net fallback is decoded and then passed through transformBitmap with argument 0
            // once. The getter returns it so the caller can use it too.
            this.defaultNetImage = BitmapUtils.transformBitmap(BitmapFactory.decodeResource(context.getResources(), resId), 0);
        }
        return this.defaultNetImage;
    }

    public void loadDefaultLikeImage(Context context, int resId) {
        if (this.defaultLikeImage == null) {
            this.defaultLikeImage = BitmapFactory.decodeResource(context.getResources(), resId);
        }
    }

    /**
     * Emptying the keys restarts ids at 2. Ids handed out before this call can then be reused for
     * different images.
     */
    public void clearCache() {
        this.cacheKeys.clear();
    }
}
