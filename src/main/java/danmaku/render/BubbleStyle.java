/*
 * Draws bubble-style danmaku whose text mode is 8 by inflating an Android layout, filling it with
 * the danmaku's text, badge image, status icon and colours, turning it into a bitmap through the
 * view drawing cache, and drawing that bitmap on the canvas; other text modes go to the
 * ImageTextStyler parent. prepare sets paintWidth and maxWidth from measured text before anything
 * is drawn. draw uses the displayModes map, kept across frames per danmaku, and the danmaku's
 * hidden flag to decide when its cached renderer must be released so it is rendered again.
 * drawBubble sets that hidden flag from whether the badge bitmap decoded, which draw reads on
 * later frames.
 */
package danmaku.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import app.danmaku.cache.AppContext;
import app.danmaku.cache.DanmakuRenderer.PaintConfig;
import app.danmaku2.BitmapUtils;
import app.danmaku2.DanmakuUtils;
import app.log3.ColorParser;
import app.log3.DanmakuLog;
import app.log3.DisplayUtil;
import app.resid2.DimenIds;
import app.resid2.DrawableIds;
import app.resid2.LayoutIds;
import app.resid2.ViewIds;
import danmaku.model.BaseDanmaku;
import danmaku.model.DrawCanvas;
import danmaku.model.SystemDanmaku;

/**
 * <pre>
 * 类说明：气泡样式通知弹幕的渲染类
 * </pre>
 */

public class BubbleStyle extends ImageTextStyler {

    /**
     * Last display mode seen for each isType2 danmaku, so each bubble tracks its own mode.
     */
    private final Map<BaseDanmaku, Integer> displayModes = new WeakHashMap<>();

    /**
     * The density is truncated before it reaches BitmapUtils, so 2.75 becomes 2.
     */
    public BubbleStyle(float density) {
        super(density);
        BitmapUtils.setMaxSize((int) density);
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural wrap-content size, lays it out
     * at the origin with that size, then rasterizes it through the drawing cache; the result can
     * be null.
     */
    private Bitmap renderViewToBitmap(View view) {
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        if (cache != null) {
            DanmakuLog.info("DanmakuStyleUtils", "----------------------- cache.getConfig() = " + cache.getConfig());
        }
        return cache;
    }

    @Override
    public boolean draw(BaseDanmaku danmaku, DrawCanvas<Canvas> canvas, float left, float top, Paint backgroundPaint,
                        TextPaint textPaint) {
        boolean isSpace = DanmakuUtils.isSpaceType(danmaku);
        if (isSpace) {
            SystemDanmaku systemDanmaku = (SystemDanmaku) danmaku;

            // 显示模式与上一次不同时，释放缓存并重新渲染
            if (systemDanmaku.isType2()) {
                // put stores the current mode and returns the previous one in a single lookup;
                // null means this danmaku has not been seen before.
                Integer lastMode = displayModes.put(systemDanmaku, systemDanmaku.getDisplayMode());
                if (lastMode == null) {
                    DanmakuLog.debug("system ", systemDanmaku.getDisplayMode() + " init");
                } else {
                    if (lastMode != systemDanmaku.getDisplayMode()) {
                        // Releasing the renderer and returning false skips this frame; on the next
                        // frame the stored mode matches, so the bubble is rendered again with the
                        // new mode.
                        if (danmaku.renderer != null) {
                            danmaku.renderer.release();
                            danmaku.renderer = null;
                        }
                        DanmakuLog.debug("system ", systemDanmaku.getDisplayMode() + " new");

                        return false;
                    }
                }
            }

            // 图标标记为False且图标地址可用时，释放缓存
            if (!systemDanmaku.getHidden() && BitmapUtils.isValidUrl(systemDanmaku.badgeUrl)) {
                // drawBubble clears the hidden flag when the badge failed to decode, so a valid
                // badge address releases the cache and lets the badge be loaded again; setting the
                // flag back stops this release from repeating on every frame in between.
                if (danmaku.renderer != null) {
                    danmaku.renderer.release();
                    danmaku.renderer = null;
                }
                systemDanmaku.setHidden(true);
            }
        }
        // The default icon is drawn only when the danmaku is a space type and the parent reports
        // that it was shown.
        boolean show = super.draw(danmaku, canvas, left, top, backgroundPaint, textPaint);
        if (show && isSpace) {
            ((SystemDanmaku) danmaku).drawDefaultIcon(canvas);
        }
        return show;
    }

    @Override
    public void drawContent(BaseDanmaku danmaku, DrawCanvas<Canvas> canvas, float left, float top,
                            boolean fromWorkerThread, PaintConfig paintConfig) {
        // For text mode 8, subtracting the negative ascent turns the top edge into a baseline y,
        // and drawBubble later adds an ascent back when it places the bitmap.
        if (danmaku.getTextMode() == 8) {
            final TextPaint paint = paintConfig.getTextPaint(danmaku, fromWorkerThread);
            paintConfig.applyStrokeStyle(danmaku, paint, left, top, /*quick*/false);
            drawBubble(danmaku, canvas, left, top - paint.ascent(), paint, fromWorkerThread, fromWorkerThread, paintConfig);
        } else {
            super.drawContent(danmaku, canvas, left, top, fromWorkerThread, paintConfig);
        }
    }

    @Override
    public void prepare(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.getTextMode() == 8) {

            final CharSequence charText = danmaku.charText;
            // Without text, paintWidth and maxWidth keep their earlier values and the parent's
            // prepare is skipped.
            if (charText == null) {
                return;
            }
            final float maxWidth = this.maxWidth;
            // Using the desired width as the layout width keeps the StaticLayout on a single line,
            // so its width and height are those of unwrapped text.
            int width = (int) Math.ceil(Layout.getDesiredWidth(danmaku.charText, paint));

            Layout sl = new StaticLayout(danmaku.charText, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                    0.0f, true);
            float textWidth = sl.getWidth();//获取文本实际宽度
            float textHeight = sl.getHeight();//获取文本实际高度

            SystemDanmaku systemDanmaku = (SystemDanmaku) danmaku;
            if (systemDanmaku.isType2()) {
                String noti = systemDanmaku.getText();
                Layout slbadge = new StaticLayout(
                        noti, paint, (int) Math.ceil(Layout.getDesiredWidth(noti, paint)),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                float titleWidth = slbadge.getWidth();//获取文本实际宽度
                // The title's single-line width is added on top of text width plus one line
                // height; for example text 200, height 40, title 90 gives 330 plus the title extra
                // dimension.
                danmaku.paintWidth = textWidth + textHeight + titleWidth + DisplayUtil.getDimension2(AppContext.context, DimenIds.bubbleTitleExtra);
            } else {
                if (!systemDanmaku.hasCategory()) {
                    // With text width 200 and height 40, this gives 240 plus the extra dimension,
                    // and 280 plus it when a category is present.
                    danmaku.paintWidth = textWidth + textHeight + DisplayUtil.getDimension2(AppContext.context, DimenIds.bubbleExtra);
                } else {
                    danmaku.paintWidth = textWidth + textHeight * 2 + DisplayUtil.getDimension2(AppContext.context, DimenIds.bubbleExtra);
                }
            }
            danmaku.maxWidth = maxWidth;

            // Only these types also run the parent's preparation, and it runs after the widths
            // above are set.
            if (systemDanmaku.isType7() || systemDanmaku.isType8Or10() || systemDanmaku.isType9() || systemDanmaku.isType12()) {
                super.prepare(danmaku, paint, fromWorkerThread);
            }
            return;
        }
        super.prepare(danmaku, paint, fromWorkerThread);
    }

    @Override
    public void setDensity(float density) {
        super.setDensity(density);
        BitmapUtils.setMaxSize((int) density);
    }

    @Override
    public void drawBubble(BaseDanmaku danmaku, DrawCanvas<Canvas> canvas, float left, float top, TextPaint paint,
                           final boolean fromWorkerThread, final boolean quick, final PaintConfig paintConfig) {
        if (danmaku.getTextMode() != 8) {
            super.drawBubble(danmaku, canvas, left, top, paint, fromWorkerThread, quick, paintConfig);
            return;
        }

        // The bubble is 1dp narrower than maxWidth, and the icon side is that width minus a
        // rounded margin on each side; for example maxWidth 100, 1dp = 3px and margin 10.4 give 97
        // and 97 - 20 = 77.
        int bubbleWidth = (int) maxWidth - DisplayUtil.dipToPxAppContext(1.0f);

        float margin = AppContext.context.getResources().getDimension(DimenIds.bubbleIconMargin);
        int imageWidth = bubbleWidth - Math.round(margin) * 2;//图标的宽度

        View rootView = null;
        SystemDanmaku systemDanmaku = (SystemDanmaku) danmaku;
        if (systemDanmaku.isType2()) {
            rootView = LayoutInflater.from(AppContext.context).inflate(LayoutIds.bubbleWithTitle, null);
        } else {
            rootView = LayoutInflater.from(AppContext.context).inflate(LayoutIds.bubble, null);
        }
        TextView textTextView = rootView.findViewById(ViewIds.bubbleText);
        textTextView.setText(systemDanmaku.charText);
        if (systemDanmaku.tagText != null) {
            textTextView.setTextColor(ColorParser.parseColor(systemDanmaku.tagText));
        }
        // The bubble text uses 85% of the paint size, so 40px becomes 34px.
        float textSize = paint.getTextSize() * 0.85f;
        textTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The text is measured early because its measured height and width size the banner,
        // marginX and the corner radius below.
        textTextView.measure(View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ImageView image = rootView.findViewById(ViewIds.bubbleIcon);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        int width = imageWidth;//图标的宽度
        params.width = width;
        params.height = width;

        // The icon side is stored on the danmaku in both drawWidth and rowIndex.
        systemDanmaku.drawWidth = image.getLayoutParams().width;
        systemDanmaku.rowIndex = imageWidth;

        if (systemDanmaku.isType2()) {
            TextView textView = rootView.findViewById(ViewIds.bubbleTitle);

            ImageView imageView = rootView.findViewById(ViewIds.statusIcon);
            // Integer ratios of the icon side: with 77, the status icon is 77*17/26 = 50 and the
            // shadow height 77*18/26 = 53.
            int iconHeight = imageWidth * 17 / 26;
            params = imageView.getLayoutParams();
            params.height = iconHeight;
            params.width = iconHeight;

            View shadow = rootView.findViewById(ViewIds.shadow);
            int height = imageWidth * 18 / 26;
            params = shadow.getLayoutParams();
            params.height = height;
            shadow.setAlpha(0.2f);

            DanmakuLog.debug("system", systemDanmaku.getText());
            textView.setText(systemDanmaku.getText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            if (systemDanmaku.isNotActive()) {
                imageView.setImageResource(DrawableIds.activeGreen);
            } else {
                imageView.setImageResource(DrawableIds.activeRed);
            }
            textView.measure(View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            if (systemDanmaku.tagText != null) {
                textView.setTextColor(ColorParser.parseColor(systemDanmaku.tagText));
            }

        } else {
            ImageView bannerImageView = rootView.findViewById(ViewIds.banner);

            boolean hasExtras = systemDanmaku.shouldDrawIcon();
            // The banner is half the text height wide and as tall as the icon; marginX is text
            // width plus icon width minus 6dp, so 150 + 77 - 18 = 209 at 3px per dp.
            if (hasExtras) {
                ViewGroup.LayoutParams params1 = bannerImageView.getLayoutParams();
                params1.width = textTextView.getMeasuredHeight() / 2;
                params1.height = width;
                systemDanmaku.marginX = textTextView.getMeasuredWidth() + image.getLayoutParams().width - DisplayUtil.dipToPxAppContext(6);
            } else {
                bannerImageView.setVisibility(View.GONE);
            }
        }

        // The hidden flag records whether the badge decoded: true when it did, false when it did
        // not, which makes draw release and rebuild the bubble once the address is valid.
        Bitmap bgbadge = BitmapUtils.decodeBitmap(systemDanmaku.badgeUrl, true, 0);
        if (bgbadge != null) {
            image.setImageBitmap(bgbadge);
            systemDanmaku.setHidden(true);
        } else {
            systemDanmaku.setHidden(false);
        }

        // The layout root's background must be a GradientDrawable or this cast throws; the stroke
        // and fill are set only when their colour strings are present.
        GradientDrawable ment = (GradientDrawable) rootView.getBackground();
        if (systemDanmaku.subtitle != null) {
            int border = DisplayUtil.dipToPx(AppContext.context, 0.8f);
            ment.setStroke(border, ColorParser.parseColor(systemDanmaku.subtitle));
        }

        if (!TextUtils.isEmpty(systemDanmaku.footer)) {
            ment.setColor(ColorParser.parseColor(systemDanmaku.footer));
        }
        // A radius of half the text height gives rounded ends; integer division makes 45 into 22.
        ment.setCornerRadius(textTextView.getMeasuredHeight() / 2);

        // The ascent used for placement comes from the TextView's paint at the reduced 85% size,
        // not from the danmaku paint.
        final TextPaint textPaint = textTextView.getPaint();

        Bitmap bitmap = renderViewToBitmap(rootView);
        int paddingTop = danmaku.paddingTop;
        if (paddingTop != 0) {
            top -= paddingTop;
        }

        paintConfig.applyStrokeStyle(danmaku, paint, left, top, /*quick*/false);

        // Adding this negative ascent moves the bitmap up from the baseline computed in
        // drawContent, and because it comes from the smaller text size the two shifts need not
        // cancel exactly.
        canvas.drawBitmap(bitmap, left, top + textPaint.ascent(), paint);
    }
}
