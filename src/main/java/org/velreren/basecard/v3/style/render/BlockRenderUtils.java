package org.velreren.basecard.v3.style.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.widget.viewer.QyPanoramaView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * Binds the elements of a block to their views: the text, rich text and icon of a meta or button,
 * the picture and marks of an image, the css of each (through the helper's view style render), and
 * the click and long-click events of each element.
 */
public final class BlockRenderUtils {

    private static final String TAG = "BlockRenderUtils";

    public static final String CLICK_EVENT = "click_event";
    public static final String LONG_CLICK_EVENT = "long_click_event";

    private static IViewStyleRenderHelper sFallbackRender;

    private BlockRenderUtils() {
    }

    // ------------------------------------------------------------------ events

    public static void bindElementEvent(Object model, AbsViewHolder holder, View view, Element element) {
        bindElementEvent(model, holder, view, element, null);
    }

    /**
     * Binds the click and long-click events of the element to the view; a null element takes the
     * listeners off the view.
     */
    public static void bindElementEvent(Object model, AbsViewHolder holder, View view, Element element, Bundle bundle) {
        if (view == null || holder == null) {
            return;
        }
        holder.bindEvent(view, model, element, bundle,
                element != null ? element.getClickEvent() : null, CLICK_EVENT,
                element != null ? element.getLongClickEvent() : null, LONG_CLICK_EVENT);
    }

    // ------------------------------------------------------------------ metas and buttons

    /**
     * Shows a meta (or button) in an icon-and-text view: its text or rich text, its icon at its
     * icon_pos, its css, and its events. A null or empty meta hides the view.
     *
     * @param isUpdate true when the same data is bound again after a change
     */
    public static void bindIconText(AbsBlockModel model, AbsViewHolder holder, Meta meta, IconTextView itv,
                                    int width, int height, ICardHelper helper, boolean isUpdate) {
        if (itv == null) {
            return;
        }
        View root = itv.getView();
        if (meta == null || meta.isEmpty()) {
            ViewUtils.goneView(root);
            return;
        }
        ViewUtils.visibleView(root);
        Theme theme = model != null ? model.theme : null;

        TextView textView = itv.getTextView();
        if (textView != null) {
            if (!CollectionUtils.isNullOrEmpty(meta.metaSpanList)) {
                ViewUtils.visibleView(textView);
                buildRichText(model, holder, meta, textView, theme);
            } else if (!TextUtils.isEmpty(meta.text)) {
                ViewUtils.visibleView(textView);
                textView.setText(meta.text);
            } else {
                itv.hideTextView();
            }
        }

        String iconUrl = meta.getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            itv.hideIcon();
        } else {
            itv.setIconOrientation(meta.icon_pos);
            ImageView icon = itv.getFirstIcon();
            if (icon != null) {
                ViewUtils.visibleView(icon);
                ImageViewUtils.loadImage(icon, iconUrl);
            }
        }

        IViewStyleRenderHelper render = getRender(helper);
        try {
            render.render(theme, meta.item_class, meta, itv, width, height);
        } catch (RuntimeException e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            CardV3ExceptionHandler.onException(e, "card_meta_render_failed");
        }
        bindElementEvent(model, holder, root, meta, null);
    }

    /**
     * Shows a meta in a plain text view: text or rich text, css and events.
     */
    public static void bindTextView(AbsBlockModel model, AbsViewHolder holder, Meta meta, TextView textView,
                                    Theme theme, ICardHelper helper, int width, int height) {
        bindTextView(model, holder, meta, textView, theme, helper, width, height, null);
    }

    /**
     * As {@link #bindTextView(AbsBlockModel, AbsViewHolder, Meta, TextView, Theme, ICardHelper, int, int)};
     * the callback then gets the meta's icon as a drawable once it is loaded (null without icon, an
     * error when it cannot be loaded).
     */
    public static void bindTextView(AbsBlockModel model, AbsViewHolder holder, Meta meta, TextView textView,
                                    Theme theme, ICardHelper helper, int width, int height,
                                    final IQueryCallBack<Drawable> callback) {
        if (textView == null || meta == null || meta.isEmpty()) {
            if (textView != null) {
                ViewUtils.goneView(textView);
            }
            if (callback != null) {
                callback.onResult(null, null);
            }
            return;
        }
        ViewUtils.visibleView(textView);
        if (!CollectionUtils.isNullOrEmpty(meta.metaSpanList)) {
            buildRichText(model, holder, meta, textView, theme);
        } else {
            textView.setText(meta.text);
        }
        try {
            getRender(helper).render(theme, meta.item_class, meta, textView, width, height);
        } catch (RuntimeException e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            CardV3ExceptionHandler.onException(e, "card_meta_render_failed");
        }
        if (holder != null) {
            bindElementEvent(model, holder, textView, meta, null);
        }
        if (callback == null) {
            return;
        }
        String iconUrl = meta.getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            callback.onResult(null, null);
            return;
        }
        final Context context = textView.getContext();
        ImageLoader.loadImage(context, iconUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                callback.onResult(null, bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onErrorResponse(int httpCode) {
                callback.onResult(new Exception("icon load failed: " + httpCode), null);
            }
        }, true);
    }

    /**
     * Sets the rich text of a meta's spans on a text view; the rich text is made once per meta (by the
     * host's rich text factory when it has one) and kept on the meta.
     */
    public static void buildRichText(AbsBlockModel model, AbsViewHolder holder, Meta meta, TextView textView, Theme theme) {
        if (textView == null || meta == null || CollectionUtils.isNullOrEmpty(meta.metaSpanList)) {
            return;
        }
        RichText richText = meta.richText;
        if (richText == null) {
            IRichTextFactory factory = null;
            try {
                factory = CardHome.getInstance().getHostCardConfig().getRichTextFactory();
            } catch (RuntimeException e) {
                CardLog.d(TAG, "no host rich text factory ", e);
            }
            richText = factory != null ? factory.createRichText(meta, theme) : new RichText(meta.metaSpanList, theme);
            meta.richText = richText;
        }
        if (richText != null) {
            richText.bindMetaSpan(meta, textView, theme);
        } else {
            textView.setText(meta.text);
        }
    }

    // ------------------------------------------------------------------ images and marks

    /**
     * Shows an image: its css, the placeholder of its default_image, then the picture of its url. A
     * null image hides the view.
     */
    public static void bindImage(AbsBlockModel model, Image image, ImageView imageView, int width, int height,
                                 ICardHelper helper, boolean isUpdate) {
        if (imageView == null) {
            return;
        }
        if (image == null) {
            ViewUtils.goneView(imageView);
            return;
        }
        ViewUtils.visibleView(imageView);
        Theme theme = model != null ? model.theme : null;
        try {
            getRender(helper).render(theme, image.item_class, image, imageView, width, height);
        } catch (RuntimeException e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            CardV3ExceptionHandler.onException(e, "card_image_render_failed");
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        ImageViewUtils.bindPlaceHolderImage(imageView, image.default_image, width, height,
                params != null ? params.width : -1, params != null ? params.height : -1);
        String url = image.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (image.default_image != -1) {
                CardV3ExceptionHandler.onDataMissing(image, "card_data_missing", "Empty image url found.", 1, 5000);
            }
            return;
        }
        ImageViewUtils.loadImage(imageView, url);
    }

    /**
     * Shows a panorama image: the view loads the picture of the image's url. A null image hides the
     * view.
     */
    public static void bindImage(AbsBlockModel model, Image image, QyPanoramaView panoramaView, int width,
                                 int height, ICardHelper helper, boolean isUpdate) {
        if (panoramaView == null) {
            return;
        }
        if (image == null) {
            ViewUtils.goneView(panoramaView);
            return;
        }
        ViewUtils.visibleView(panoramaView);
        panoramaView.setPanoramaUrl(image.getUrl());
    }

    /** {@link #bindImage}, then the image's marks when the image view sits in a RelativeLayout. */
    public static void bindImageAndMark(AbsBlockModel model, AbsViewHolder holder, ImageView imageView, Image image,
                                        int width, int height, ICardHelper helper, boolean isUpdate) {
        bindImage(model, image, imageView, width, height, helper, isUpdate);
        if (imageView != null && imageView.getParent() instanceof RelativeLayout) {
            bindMarks(model, image, holder, (RelativeLayout) imageView.getParent(), imageView, helper);
        }
    }

    /** The marks of the image, built with the helper's mark view builder. */
    public static void bindMarks(AbsBlockModel model, Image image, AbsViewHolder holder, ViewGroup parent,
                                 View contentView, ICardHelper helper) {
        AbsMarkViewModel[] models = null;
        if (image != null && helper != null && (image.marks != null || image.clickMarks != null)) {
            IMarkViewBuilder builder = helper.getBlockBuilderFactory() != null
                    ? helper.getBlockBuilderFactory().getMarkViewBuilder() : null;
            models = createMarkModels(image.marks, image.clickMarks, builder, model);
        }
        bindMarks(model, image, models, holder, parent, contentView, helper);
    }

    /**
     * Lays the given mark models over the content view (through the helper's mark view
     * controller); without image or models the marks shown there before are taken away. Marks need a
     * RelativeLayout parent.
     */
    public static void bindMarks(AbsBlockModel model, Image image, AbsMarkViewModel[] markViewModels, AbsViewHolder holder,
                                 ViewGroup parent, View contentView, ICardHelper helper) {
        if (!(parent instanceof RelativeLayout) || contentView == null || helper == null) {
            return;
        }
        IMarkViewController controller = helper.getMarkViewController();
        if (controller == null) {
            return;
        }
        Map<String, AbsMarkViewModel> marks = new HashMap<>();
        if (image != null && markViewModels != null) {
            for (AbsMarkViewModel markViewModel : markViewModels) {
                if (markViewModel != null) {
                    marks.put(markViewModel.getMarkKey(), markViewModel);
                }
            }
        }
        controller.attachMarkView(model, marks, holder, (RelativeLayout) parent, contentView,
                CardContext.getResourcesTool(), helper);
    }

    /**
     * The view models of an image's marks (and click marks), each with its key and block model; marks
     * that the builder does not build are left out.
     */
    public static AbsMarkViewModel[] createMarkModels(Map<String, Mark> marks, Map<String, List<Mark>> clickMarks,
                                                      IMarkViewBuilder builder, AbsBlockModel model) {
        if (builder == null) {
            return null;
        }
        boolean simpleChinese = CardContext.isSimpleChinese();
        List<AbsMarkViewModel> models = new ArrayList<>();
        if (marks != null) {
            for (Map.Entry<String, Mark> entry : marks.entrySet()) {
                add(models, builder.build(entry.getKey(), entry.getValue(), simpleChinese), entry.getKey(), model);
            }
        }
        if (clickMarks != null) {
            for (Map.Entry<String, List<Mark>> entry : clickMarks.entrySet()) {
                add(models, builder.build(entry.getKey(), entry.getValue(), simpleChinese), entry.getKey(), model);
            }
        }
        return models.toArray(new AbsMarkViewModel[0]);
    }

    private static void add(List<AbsMarkViewModel> models, AbsMarkViewModel markModel, String key, AbsBlockModel model) {
        if (markModel == null) {
            return;
        }
        markModel.setMarkKey(key);
        markModel.onCreated(model);
        models.add(markModel);
    }

    // ------------------------------------------------------------------ css

    /** True when the css gives the view a background (color, gradient, border, ...). */
    public static boolean hasCssBg(com.velreren.qyui.style.StyleSet styleSet) {
        return styleSet != null && styleSet.hasBackground();
    }

    private static synchronized IViewStyleRenderHelper getRender(ICardHelper helper) {
        IViewStyleRenderHelper render = helper != null ? helper.getViewStyleRender() : null;
        if (render != null) {
            return render;
        }
        if (sFallbackRender == null) {
            sFallbackRender = new ViewStyleRenderHelper();
        }
        return sFallbackRender;
    }
}
