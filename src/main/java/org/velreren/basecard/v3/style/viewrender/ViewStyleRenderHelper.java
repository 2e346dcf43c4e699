/*
 * Resolves a StyleSet from a Theme for a card, block, element, meta or generic style getter, and
 * applies it to a View, ImageView, TextView, Yoga layout or combined icon-text view through the
 * render manager that RenderManagerProvider returns for that view. Each render overload first asks
 * the object's own getter, then falls back to a class-name lookup, which also uses the object's
 * inline styles map when that map is non-empty. It then renders with the given width and height.
 * When the result counts as empty, the view's style is reset, and for a non-empty class name a
 * missing-CSS exception and a statistics event are reported. Constructing an instance registers
 * the card render config globally before any render call on it can run.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.debug.CssDebugTool;
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.render.RenderContext;
import com.velreren.qyui.style.render.RenderMode;
import com.velreren.qyui.style.render.StyleRenderRegistry;
import com.velreren.qyui.style.render.StyleRenderUtils;
import com.velreren.qyui.style.render.manager.CombinedTextViewRenderManager;
import com.velreren.qyui.style.render.manager.TextViewRenderManager;
import com.velreren.qyui.style.render.provider.RenderManagerProvider;

import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.config.CardStyleConfig;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.textview.CombinedTextView;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCssMissingModel;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.card.v3.R;

/**
 * Holds no instance state beyond two string constants, so every method works only on its
 * arguments.
 */
public class ViewStyleRenderHelper implements IViewStyleRenderHelper {
    private static final String DESC_PREFIX = "The item_class [";
    private static final String DESC_SUFFIXES = "] of element is not found in theme!";

    public ViewStyleRenderHelper() {
        // Every new instance repeats this registration of CardStyleConfig's render config with the
        // shared StyleRenderRegistry singleton.
        StyleRenderRegistry.INSTANCE.register(CardStyleConfig.getRenderConfig());
    }

    /**
     * 根据Meta对象，获取Icon的样式
     *
     * @param meta Meta对象
     * @return StyleSet
     */
    private static StyleSet getIconStyleSet(Theme theme, Meta meta) {
        // Gives null when theme or meta is null; otherwise the meta resolves its icon style
        // against the theme, and a null result makes the caller reset the icon style.
        if (theme == null) return null;

        StyleSet styleSet = null;
        if (meta != null) {
            styleSet = meta.getIconStyleSet(theme);
        }
        return styleSet;
    }

    /**
     * 根据className获取theme中对应的样式
     * @param theme theme
     * @param className clazz
     * @return StyleSet
     */
    private StyleSet getStyleSet(Theme theme, String className) {
        // Plain class-name lookup with no getter; only the Card overload of render uses it, and a
        // null theme yields null, which leads to a reset and report.
        if (null == theme) {
            return null;
        }
        return theme.getStyleSetV2(className);
    }

    /**
     * 根据IStyleGetter获取theme中对应的样式
     * @param theme theme
     * @param className clazz
     * @param getter IStyleGetter
     * @return StyleSet
     */
    public static StyleSet getStyleSet(Theme theme, String className, IStyleGetter getter) {
        if (null == theme) {
            return null;
        }

        StyleSet styleSet = null;
        // The getter's own style wins unless the CSS debug tool is enabled. Example: a getter
        // returning set A with class "b1" mapping to set B gives A normally, and B when the debug
        // tool is on or the getter returns null.
        if (null != getter && !CssDebugTool.isCssDebugToolEnable()) {
            styleSet = getter.getStyleSetV2(theme);
        }
        if (null == styleSet) {
            styleSet = theme.getStyleSetV2(className);
        }
        return styleSet;
    }

    /**
     * 根据className和IStyleGetter对象获取theme中的样式组
     * @param theme theme
     * @param className className
     * @param getter IStyleGetter
     * @return 样式组
     */
    public static StyleSet getStyleSet(Theme theme, Map<String, String> css, String className, IStyleGetter getter) {
        if (null == theme) {
            return null;
        }

        StyleSet styleSet = null;
        if (null != getter && !CssDebugTool.isCssDebugToolEnable()) {
            styleSet = getter.getStyleSetV2(theme);
        }
        if (null == styleSet) {
            // The fallback passes the inline styles map together with the class name to the
            // theme's lookup.
            styleSet = theme.getStyleSetV2(css, className);
        }
        return styleSet;
    }

    private boolean hasUrlBackground(Element element) {
        // True only when a background exists and its URL is non-empty; a null background, or a
        // null or empty URL, gives false.
        return !TextUtils.isEmpty((element.background == null)? null : element.background.getUrl());
    }

    /**
     * debug版本时，可以根据class在view的tag中显示
     *
     * @param view 需要判断的view
     * @param css  需要设置tag的class
     */
    private void injectCssClassIfNeeded(View view, String css) {
        // Tags only in debug builds and only non-null views, storing the class under
        // card_css_class_tag_key so a view can be matched to its CSS class.
        if (DebugLog.isDebug() && view != null) {
            view.setTag(R.id.card_css_class_tag_key, css);
        }
    }

    @Override
    public void render(Theme theme, String clazz, Card card, View container, int width, int height) {
        StyleSet styleSet = getStyleSet(theme, clazz);
        if (null != styleSet) {
            injectCssClassIfNeeded(container, clazz);
            RenderManagerProvider.of(container).forView(container).render(styleSet, width, height);
        }
        
        //卡片若存在样式表，也是会默认渲染item_class对应的容器样式，这里做下处理，反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(styleSet)) {
            // This check runs after any render above. A style set that is non-null yet counts as
            // empty is therefore first rendered and then reset, while a null set skips rendering
            // and is only reset.
            StyleRenderUtils.resetStyle(container);
            // An empty class name sends no missing-CSS report; the reset above still happens.
            if (!TextUtils.isEmpty(clazz)) {
                CardV3ExceptionHandler.reportCssNotFoundException(clazz, card);
                
                // Besides the exception report, a statistics model from
                // CardExStatsCssMissingModel.obtain() carrying the card, class name and theme is
                // sent.
                CardExStatsCssMissingModel.obtain().setCard(card).setClassName(clazz).setTheme(theme).send();
            }
        }
    }

    @Override
    public void render(Theme theme, String clazz, Block block, View container, int width, int height) {
        StyleSet styleSet;
        // A block with inline styles uses the map-aware lookup, otherwise the class-name lookup;
        // in both cases the block itself is the IStyleGetter consulted first.
        if (!CollectionUtils.isNullOrEmpty(block.styles)) {
            styleSet = getStyleSet(theme, block.styles, clazz, block);
        } else {
            styleSet = getStyleSet(theme, clazz, block);
        }
        if (null != styleSet) {
            injectCssClassIfNeeded(container, clazz);
            RenderManagerProvider.of(container).forView(container).render(styleSet, width, height);
        }
        
        //卡片若存在样式表，也是会默认渲染item_class对应的容器样式，这里做下处理，反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(styleSet)) {
            StyleRenderUtils.resetStyle(container);
            if (!TextUtils.isEmpty(clazz)) {
                CardV3ExceptionHandler.reportCssNotFoundException(clazz, block);
                
                CardExStatsCssMissingModel.obtain().setBlock(block).setClassName(clazz).setTheme(theme).send();
            }
        }
    }

    @Override
    public void render(Theme theme, String clazz, Block block, AbsYogaLayout yogaLayout, int width, int height) {
        StyleSet styleSet;
        if (!CollectionUtils.isNullOrEmpty(block.styles)) {
            styleSet = getStyleSet(theme, block.styles, clazz, block);
        } else {
            styleSet = getStyleSet(theme, clazz, block);
        }
        if (null != styleSet) {
            // Yoga layouts get no debug class tag, unlike the View overloads.
            RenderManagerProvider.of(yogaLayout).forYogaLayout(yogaLayout).render(styleSet, width, height);
        }
        
        //卡片若存在样式表，也是会默认渲染item_class对应的容器样式，这里做下处理，反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(styleSet)) {
            StyleRenderUtils.resetStyle(yogaLayout);
            if (!TextUtils.isEmpty(clazz)) {
                CardV3ExceptionHandler.reportCssNotFoundException(clazz, block);
                
                CardExStatsCssMissingModel.obtain().setBlock(block).setClassName(clazz).setTheme(theme).send();
            }
        }
    }

    @Override
    public void render(Theme theme, String clazz, Element element, ViewGroup container, int width, int height) {
        StyleSet styleSet;
        // Same lookup choice as for blocks, with the element as the getter and its styles map
        // deciding which overload runs.
        if (!CollectionUtils.isNullOrEmpty(element.styles)) {
            styleSet = getStyleSet(theme, element.styles, clazz, element);
        } else {
            styleSet = getStyleSet(theme, clazz, element);
        }
        if (null != styleSet) {
            injectCssClassIfNeeded(container, clazz);
            RenderManagerProvider.of(container).forView(container).render(styleSet, width, height);
        }
        
        //卡片若存在样式表，也是会默认渲染item_class对应的容器样式，这里做下处理，反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(styleSet)) {
            StyleRenderUtils.resetStyle(container);
            if (!TextUtils.isEmpty(clazz)) {
                CardV3ExceptionHandler.reportCssNotFoundException(clazz, element);
                
                CardExStatsCssMissingModel.obtain().setElement(element).setClassName(clazz).setTheme(theme).send();
            }
        }
    }

    @Override
    public void render(Theme theme, String clazz, Element element, ImageView imageView, int width, int height) {
        StyleSet styleSet;
        if (!CollectionUtils.isNullOrEmpty(element.styles)) {
            styleSet = getStyleSet(theme, element.styles, clazz, element);
        } else {
            styleSet = getStyleSet(theme, clazz, element);
        }
        if (null != styleSet) {
            injectCssClassIfNeeded(imageView, clazz);
            // Image views go through the image-view render manager rather than the generic view
            // one, with the same fallback and reporting afterwards.
            RenderManagerProvider.of(imageView).forImageView(imageView).render(styleSet, width, height);
        }
        
        //卡片若存在样式表，也是会默认渲染item_class对应的容器样式，这里做下处理，反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(styleSet)) {
            StyleRenderUtils.resetStyle(imageView);
            if (!TextUtils.isEmpty(clazz)) {
                CardV3ExceptionHandler.reportCssNotFoundException(clazz, element);
                
                CardExStatsCssMissingModel.obtain().setElement(element).setClassName(clazz).setTheme(theme).send();
            }
        }
    }

    @Override
    public void render(Theme theme, String clazz, Element element, TextView textView, int width, int height) {
        StyleSet styleSet;
        if (!CollectionUtils.isNullOrEmpty(element.styles)) {
            styleSet = getStyleSet(theme, element.styles, clazz, element);
        } else {
            styleSet = getStyleSet(theme, clazz, element);
        }
        if (null != styleSet) {
            injectCssClassIfNeeded(textView, clazz);
            TextViewRenderManager textRenderManager = RenderManagerProvider.of(textView)
                    .forTextView(textView);
            // Reuses the render context the text view's manager already holds, overwriting its
            // size, mode and style set, and creates a new one only when none exists; either way
            // applyRenderContext applies the result.
            RenderContext manager = textRenderManager.getRenderContext();
            if (null == manager) {
                // Example: an element whose background URL is non-empty gets IGNORE_BACKGROUND;
                // one with no background, or an empty URL, gets DEFAULT.
                manager = new RenderContext(styleSet, hasUrlBackground(element) ? RenderMode.IGNORE_BACKGROUND
                        : RenderMode.DEFAULT, width, height);
            } else {
                manager.setHeight(height);
                manager.setWidth(width);
                manager.setRenderMode(hasUrlBackground(element) ? RenderMode.IGNORE_BACKGROUND
                        : RenderMode.DEFAULT);
                manager.setStyleSet(styleSet);
            }
            textRenderManager.applyRenderContext(manager);
        }
        
        //卡片若存在样式表，也是会默认渲染item_class对应的容器样式，这里做下处理，反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(styleSet)) {
            StyleRenderUtils.resetStyle(textView);
            if (!TextUtils.isEmpty(clazz)) {
                CardV3ExceptionHandler.reportCssNotFoundException(clazz, element);
                
                CardExStatsCssMissingModel.obtain().setElement(element).setClassName(clazz).setTheme(theme).send();
            }
        }
    }

    @Override
    public void render(Theme theme, String clazz, Element element, AbsYogaLayout yogaLayout, int width, int height) {
        StyleSet styleSet;
        if (!CollectionUtils.isNullOrEmpty(element.styles)) {
            styleSet = getStyleSet(theme, element.styles, clazz, element);
        } else {
            styleSet = getStyleSet(theme, clazz, element);
        }
        if (null != styleSet) {
            RenderManagerProvider.of(yogaLayout).forYogaLayout(yogaLayout).render(styleSet, width, height);
        }
        
        //卡片若存在样式表，也是会默认渲染item_class对应的容器样式，这里做下处理，反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(styleSet)) {
            StyleRenderUtils.resetStyle(yogaLayout);
            if (!TextUtils.isEmpty(clazz)) {
                CardV3ExceptionHandler.reportCssNotFoundException(clazz, element);
                
                CardExStatsCssMissingModel.obtain().setElement(element).setClassName(clazz).setTheme(theme).send();
            }
        }
    }

    @Override
    public void render(Theme theme, String clazz, Meta meta, IconTextView iconTextView, int width, int height) {
        // Throws CardRuntimeException before any style lookup when the wrapped view is not a
        // CombinedTextView, because the later steps need the combined-text render manager.
        if(!(iconTextView.getView() instanceof CombinedTextView)) {
            throw new CardRuntimeException("cannot band "+ iconTextView);
        }

        StyleSet styleSet;
        if (!CollectionUtils.isNullOrEmpty(meta.styles)) {
            styleSet = getStyleSet(theme, meta.styles, clazz, meta);
        } else {
            styleSet = getStyleSet(theme, clazz, meta);
        }
        // Debug-only tagging: the whole view gets clazz, the inner text view also gets clazz when
        // the meta reports empty text, and the icon view gets icon_class when an icon URL is set.
        if (DebugLog.isDebug()) {
            injectCssClassIfNeeded((CombinedTextView) iconTextView, clazz);
            if (meta.isEmptyText()) {
                injectCssClassIfNeeded(iconTextView.getTextView(), clazz);
            }
            if (!TextUtils.isEmpty(meta.getIconUrl())) {
                injectCssClassIfNeeded(iconTextView.getIconView(), meta.icon_class);
            }
        }
        View view = (View) iconTextView;
        // The manager is fetched even when no style set is found, because the icon steps below use
        // it too.
        CombinedTextViewRenderManager textManager = RenderManagerProvider
                .of(view)
                .forCombinedTextView((CombinedTextView) iconTextView);
        RenderContext manager = textManager.getRenderContext();
        // Same context reuse as the TextView overload, with the meta's background URL choosing
        // between IGNORE_BACKGROUND and DEFAULT.
        if (null != styleSet) {
            if (null == manager) {
                manager = new RenderContext(styleSet, hasUrlBackground(meta) ? RenderMode.IGNORE_BACKGROUND
                        : RenderMode.DEFAULT, width, height);
            } else {
                manager.setHeight(height);
                manager.setWidth(width);
                manager.setRenderMode(hasUrlBackground(meta) ? RenderMode.IGNORE_BACKGROUND
                        : RenderMode.DEFAULT);
                manager.setStyleSet(styleSet);
            }
            textManager.applyRenderContext(manager);
        }
        
        //卡片若存在样式表，也是会默认渲染item_class对应的容器样式，这里做下处理，反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(styleSet)) {
            StyleRenderUtils.resetStyle(view);
            if (!TextUtils.isEmpty(clazz)) {
                CardV3ExceptionHandler.reportCssNotFoundException(clazz, meta);
                
                CardExStatsCssMissingModel.obtain().setElement(meta).setClassName(clazz).setTheme(theme).send();
            }
        }

        // Icon styling runs independently of the text result, so a missing text class still lets
        // the icon render, and a missing icon class does not undo the text style.
        StyleSet iconStyleSet =  getIconStyleSet(theme, meta);
        if (null != iconStyleSet) {
            textManager.renderIcon(iconStyleSet, width, height);
        }
        
        // icon样式缺失时重置icon样式，并反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(iconStyleSet)) {
            // Resets only the icon style. The report is sent only for a non-null meta with a
            // non-empty icon_class, and it passes false as the extra flag to the exception
            // handler.
            textManager.resetIconStyle();
            if (meta != null && !TextUtils.isEmpty(meta.icon_class)) {
                CardV3ExceptionHandler.reportCssNotFoundException(meta.icon_class, meta, false);
                
                CardExStatsCssMissingModel.obtain().setElement(meta).setClassName(clazz).setTheme(theme).send();
            }
        }
    }

    @Override
    public void render(Theme theme, String clazz, IStyleGetter getter, View container, int width, int height) {
        // Generic overload for any IStyleGetter, using the same getter-then-class-name order as
        // the other overloads.
        StyleSet css = getStyleSet(theme, clazz, getter);
        if (css != null) {
            injectCssClassIfNeeded(container, clazz);
            RenderManagerProvider.of(container).forView(container).render(css, width, height);
        }

        //卡片若存在样式表，也是会默认渲染item_class对应的容器样式，这里做下处理，反馈一个ex
        if (CardThemeUtils.isEmptyStyleSet(css)) {
            StyleRenderUtils.resetStyle(container);
            if (!TextUtils.isEmpty(clazz)) {
                CardV3ExceptionHandler.reportCssNotFoundException(clazz, getter);
                
                // The statistics event carries only class name and theme, since here there is no
                // card, block or element to attach.
                CardExStatsCssMissingModel.obtain().setClassName(clazz).setTheme(theme).send();
            }
        }
    }
}
