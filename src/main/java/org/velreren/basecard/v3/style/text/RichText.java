/*
 * Turns a list of MetaSpan entries into a styled, clickable character sequence. Each entry becomes
 * an image, emotion, text or text-block span, and the spans are handed to a RichTextCook. The
 * constructor, setContentChanged(true) and setMetaSpanList all go through buildMetaSpan, which
 * replaces the cook. Every CharSequence method, view binding and click hookup then delegates to
 * whichever cook is current. The instance passes itself to the cook as the StyleSetProvider, so
 * style names resolve through the stored Theme. Image spans load bitmaps through two static
 * loaders shared by all instances: one for plain URLs, and one that first resolves an emotion key
 * to a local file.
 */
package org.velreren.basecard.v3.style.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.callback.LoadCallback;
import com.velreren.qyui.richtext.span.ImageRichSpan;
import com.velreren.qyui.richtext.span.RichSpan;
import com.velreren.qyui.richtext.span.TextBlockRichSpan;
import com.velreren.qyui.richtext.span.TextRichSpan;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.theme.StyleSetProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.context.QyContext;

public class RichText implements StyleSetProvider, CharSequence {

    private static final String TAG = "RichText";
    private Theme theme;
    /**
     * Source list kept so setContentChanged can rebuild from it; setMetaSpanList replaces it.
     */
    private List<MetaSpan> metaSpans;

    /**
     * Optional factory set by setSpanFactory; when it is null the cook uses its own default
     * factory.
     */
    private com.velreren.qyui.richtext.factory.SpanFactory mSpanFactory;
    /**
     * Rebuilt from metaSpans on each buildMetaSpan call, so state set on the old cook, such as the
     * span click listener, does not carry over to the new one.
     */
    private com.velreren.qyui.richtext.RichTextCook mRichTextCook;

    /**
     * Shared by all instances; it ignores the Context passed in, loads with the application
     * context and passes the error and bitmap straight to the span's callback.
     */
    private static com.velreren.qyui.richtext.loader.BitmapLoader bitmapLoader = new com.velreren.qyui.richtext.loader.AbsBitmapLoader() {

        @Override
        public void onLoad(Context ctx, String imgUrl, final LoadCallback<Bitmap> callback) {
            ImageLoader2.getInstance().loadImage(QyContext.getAppContext(), imgUrl, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, final Bitmap bitmap) {
                    callback.onResult(e, bitmap);
                }

            });
        }
    };

    /**
     * Used for content types 2 and 5: the span's content is an emotion key that EmotionUtil turns
     * into a local file path before the bitmap is loaded.
     */
    private static com.velreren.qyui.richtext.loader.BitmapLoader emotionBitmapGetter = new com.velreren.qyui.richtext.loader.AbsBitmapLoader() {

        @Override
        public void onLoad(Context ctx, final String imgUrl, final LoadCallback<Bitmap> callback) {
            DebugLog.d(TAG, "buildImageSpanByUrl");
            EmotionUtil emotionUtil = CardContext.getEmotionUtil();
            // With no EmotionUtil registered in CardContext the load is skipped and the callback
            // is not invoked.
            if (emotionUtil != null) {
                emotionUtil.loadEmotionPath(imgUrl, new ResultCallback<String>() {

                    @Override
                    public void onResult(Exception e, String filePath) {
                        DebugLog.d(TAG, filePath);
                        if (!StringUtils.isEmpty(filePath)) {
                            // A local path becomes a file URI, e.g. /data/e.png turns into
                            // file:/data/e.png, so the same URL-based ImageLoader2 can read it.
                            final String finalUrl = new File(filePath).toURI().toString();
                            ImageLoader2.getInstance().loadImage(QyContext.getAppContext(), finalUrl, new ResultCallback<Bitmap>() {

                                @Override
                                public void onResult(Exception e1, final Bitmap bitmap) {
                                    // Only a successful load reaches the span; a failure raises in
                                    // debug mode and is otherwise dropped.
                                    if (e1 == null) {
                                        callback.onResult(e1, bitmap);
                                    } else if (CardContext.isDebug()) {
                                        throw new RuntimeException("get Emotion error,please check! code： " + e1 + "  " + finalUrl);
                                    }
                                }

                            });
                        }
                    }

                });
            }
        }

    };

    /**
     * Rejects a null or empty list; theme is not checked here, but getStyleSet dereferences it
     * later.
     */
    public RichText(List<MetaSpan> metaSpans, Theme theme) {
        if (CollectionUtils.isNullOrEmpty(metaSpans)) {
            throw new IllegalArgumentException("metaSpans cannot be null");
        }
        this.metaSpans = metaSpans;
        this.theme = theme;
        buildMetaSpan(metaSpans, theme);
    }

    /**
     * The theme argument is not read; styles reach the cook through this object's getStyleSet.
     */
    private void buildMetaSpan(List<MetaSpan> metaSpans, Theme theme) {
        mRichTextCook = createRichTextCook(metaSpans, this);
    }

    /**
     * Walks the entries in order and keeps only those that produce a span, so the output keeps the
     * input order with skipped entries left out. An entry is skipped when its content is empty,
     * its content_type is null or unknown, or, for type 3, no dynamic icon path is found. For
     * every span the clickable flag is true exactly when the entry has an action, and
     * enable_margin counts only when it equals "1".
     */
    private com.velreren.qyui.richtext.RichTextCook createRichTextCook(List<MetaSpan> metaSpans, StyleSetProvider borderSpaceConvertor) {
        List<RichSpan> focusedSpans = new ArrayList<>();
        for (int i = 0; i < metaSpans.size(); i++) {
            MetaSpan metaSpan = metaSpans.get(i);
            if (!TextUtils.isEmpty(metaSpan.content) && metaSpan.content_type != null) {
                RichSpan richSpan = null;
                switch (metaSpan.content_type) {
                    case "1":
                        //图片URL
                        richSpan = new ImageRichSpan(metaSpan.content, bitmapLoader, metaSpan.item_class, metaSpan.getAction() != null, metaSpan);
                        break;
                    case "2":
                        //表情包
                        richSpan = new ImageRichSpan(metaSpan.content, emotionBitmapGetter, metaSpan.item_class, metaSpan.getAction() != null, metaSpan);
                        break;
                    case "5":
                        //表情包
                        richSpan = new ImageRichSpan(metaSpan.content, emotionBitmapGetter, metaSpan.item_class, metaSpan.getAction() != null, metaSpan);
                        break;
                    case "0":
                        //支持对于普通文本解析
                        richSpan = new TextRichSpan(metaSpan.content, metaSpan.item_class, (metaSpan.getAction() != null), "1".equals(metaSpan.enable_margin), metaSpan);
                        break;
                    case "4":
                        // Same arguments as type 0 text, but TextBlockRichSpan takes the clickable
                        // flag before item_class.
                        richSpan = new TextBlockRichSpan(metaSpan.content, metaSpan.getAction() != null, metaSpan.item_class, "1".equals(metaSpan.enable_margin), metaSpan);
                        break;
                    case "3":
                        //动态Icon
                        String imagePath = CardContext.getDynamicIcon(metaSpan.content);
                        if (!TextUtils.isEmpty(imagePath)) {
                            richSpan = new ImageRichSpan(imagePath, bitmapLoader, metaSpan.item_class, metaSpan.getAction() != null, metaSpan);
                        }
                        break;
                    default:
                        break;
                }
                if (richSpan != null) {
                    focusedSpans.add(richSpan);
                }
            }
        }
        // The anonymous subclass asks RichText for its factory on every getSpanFactory call, so a
        // factory set later with setSpanFactory is used by calls made afterwards; null falls back
        // to the cook's default.
        return new com.velreren.qyui.richtext.RichTextCook(focusedSpans, borderSpaceConvertor) {
            @Override
            public com.velreren.qyui.richtext.factory.SpanFactory getSpanFactory() {
                com.velreren.qyui.richtext.factory.SpanFactory spanFactory = RichText.this.getSpanFactory();
                if (spanFactory != null) {
                    return spanFactory;
                }
                return super.getSpanFactory();
            }
        };
    }

    /**
     * Ignores meta and theme and only binds the view to the current cook.
     */
    @Deprecated
    public void bindMetaSpan(Meta meta, TextView textView, Theme theme) {
        bindTextView(textView);
    }

    public void bindTextView(TextView textView) {
        mRichTextCook.bindTextView(textView);
    }

    /**
     * Lets the cook report readiness through the listener instead of binding a TextView directly.
     */
    public void bindTextView(com.velreren.qyui.richtext.RichTextCook.ReadyListener readyListener) {
        mRichTextCook.bindTextView(readyListener);
    }

    @Override
    public char charAt(int index) {
        // All CharSequence methods read the current cook, so length and characters can change
        // after a rebuild.
        return mRichTextCook.charAt(index);
    }

    protected com.velreren.qyui.richtext.factory.SpanFactory getSpanFactory() {
        return mSpanFactory;
    }

    @Override
    public StyleSet getStyleSet(String styleSetName) {
        // Called by the cook to resolve a style name; throws NullPointerException if the instance
        // was built with a null theme.
        return theme.getStyleSetV2(styleSetName);
    }

    public final CharSequence getText() {
        return mRichTextCook.getText();
    }

    @Override
    public int length() {
        return mRichTextCook.length();
    }

    /**
     * Rebuilds from the stored list only when changed is true; false does nothing.
     */
    public void setContentChanged(boolean changed) {
        if (changed) {
            buildMetaSpan(metaSpans, theme);
        }
    }

    /**
     * Replaces the stored list and rebuilds the cook, dropping any click listener set on the old
     * one.
     */
    public final void setMetaSpanList(List<MetaSpan> metaSpansWorks) {
        if (CollectionUtils.isNullOrEmpty(metaSpans)) {
            throw new IllegalArgumentException("metaSpans cannot be null");
        }
        metaSpans = metaSpansWorks;
        buildMetaSpan(metaSpans, theme);
    }

    /**
     * Applies only to the current cook, so it must be called again after any rebuild.
     */
    public void setSpanClickEvent(com.velreren.qyui.richtext.listener.SpanClickListener listener) {
        mRichTextCook.setSpanListener(listener);
    }

    /**
     * Stores the factory without rebuilding; the cook picks it up the next time it asks for one.
     */
    public void setSpanFactory(com.velreren.qyui.richtext.factory.SpanFactory spanFactory) {
        mSpanFactory = spanFactory;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return mRichTextCook.subSequence(start, end);
    }
}
