/*
 * Wraps a MetaView, a row holding one clickable span text view and one auto-resizing icon, in the
 * Kaizen view model so it can be styled by integer-keyed property tasks and bound to a block's
 * meta item. bindData takes the block model from the data binder, fetches the meta item by data
 * id, then updateMetaView sets visibility, icon side and background, applies the theme's CSS style
 * and then the meta's own style sets. Setters only record values; the four layout values carry
 * dirty bits that the onBindInnerAlign pass reads when it pushes them onto the real view. The two
 * nested view models build the child widgets, and createMetaView links them to the MetaView's
 * records.
 */
package org.velreren.basecard.v4.kzviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.IKzViewTask;
import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.kzviews.KzImageView;
import com.velreren.kaizen.kzview.kzviews.KzLinearLayout;
import com.velreren.kaizen.kzview.kzviews.KzTextView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.record.KzViewHolderUtils;
import com.velreren.kaizen.kzview.utils.ViewUtils;
import com.velreren.kaizen.kzview.val.Res;
import com.velreren.kaizen.kzview.val.Val;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.common.widget.AutoResizeImageView;
import org.velreren.basecard.common.widget.textview.SpanClickableTextView;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.attribute.TextShadow;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.IBlockViewDataBinder;
import org.velreren.basecard.v4.viewmodel.utils.ViewModelStyleBindHelper;

/**
 * D is the meta item type, V the MetaView subtype built by createMetaView, and B the binder type
 * that bindData casts its IDataBinder argument to.
 */
public class KzMetaView<D extends Meta, V extends MetaView, B extends IBlockViewDataBinder> extends KzLinearLayout {


    /**
     * The text model is added before the icon model. Both fields are initialised before the
     * constructor body runs, so neither child is null here.
     */
    public KzMetaView() {
        addChild(spanTextView);
        addChild(iconImageView);
    }

    /**
     * newView and newLinearLayout both build the view through createMetaView, whichever creation
     * path the base class takes.
     */
    @Override
    protected View newView(Context context, ViewGroup parent) {
        return createMetaView(context, parent);
    }

    /**
     * Narrows the generic ViewGroup to V so subclasses can override the typed overload. The typed
     * version below does nothing, because createMetaView already builds both children.
     */
    @Override
    protected void inflateChildViews(ViewGroup view, Context context) {
        inflateChildViews((V) view, context);
    }

    protected void inflateChildViews(V view, Context context) {

    }

    /**
     * Both base-class onBindInnerAlign signatures forward to the typed V overload, so a subclass
     * changes binding in one place.
     */
    @Override
    protected void onBindInnerAlign(ViewGroup viewGroup, ViewGroup.LayoutParams lp, KzViewHolder viewHolder) {
        onBindInnerAlign((V) viewGroup, lp, viewHolder);
    }

    @Override
    protected void onBindInnerAlign(LinearLayout linearLayout, ViewGroup.LayoutParams lp, KzViewHolder viewHolder) {
        onBindInnerAlign((V) linearLayout, lp, viewHolder);
    }

    /**
     * Bit set of properties whose value changed since construction. Each bit is set only by the
     * matching setter, and the bind methods skip their work while it is clear.
     */
    private long mDirtyFlags = 0;
    private static final long MAXEMS_DIRTYFLAG = 1L;
    private static final long ELLIPSIZE_DIRTYFLAG = 2L;
    private static final long TEXTLAYOUTWEIGHT_DIRTYFLAG = 4L;
    private static final long ICONORIENTATION_DIRTYFLAG = 8L;

    /**
     * Values waiting for the bind pass. They start at 0, so a setter called with 0 before any
     * other value sets no dirty bit and leaves the view untouched.
     */
    private int mMaxEms;
    private int mEllipsize;
    private int mTextLayoutWeight;
    private int mIconOrientation;
    protected D metaData;
    KzSpanClickableTextView spanTextView = new KzSpanClickableTextView<>();
    KzIconImageViewView iconImageView = new KzIconImageViewView<>();

    /**
     * Each task below acts only when the Val reports type 1, the type these tasks read with
     * getInt. Values of any other type are ignored without error.
     */
    private static final class MaxEmsTask implements IKzViewTask<KzMetaView> {
        @Override
        public void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                view.setMaxEms(value.getInt());
            }
        }
    }

    /**
     * Maps the incoming value onto the stored code by adding one: 0 becomes 1 and 3 becomes 4. Any
     * other integer is dropped, so for example 7 leaves the current ellipsize as it was.
     */
    private static final class EllipsizeTask implements IKzViewTask<KzMetaView> {
        @Override
        public void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {

                switch (value.getInt()) {

                    case 0:
                        view.setEllipsize(1);
                        break;
                    case 1:
                        view.setEllipsize(2);
                        break;
                    case 2:
                        view.setEllipsize(3);
                        break;
                    case 3:
                        view.setEllipsize(4);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static final class TextLayoutWeightTask implements IKzViewTask<KzMetaView> {
        @Override
        public void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                view.setTextLayoutWeight(value.getInt());
            }
        }
    }

    /**
     * Converts the size spec to pixels with the view's context and writes it into the icon child's
     * layout params rather than onto a widget.
     */
    private static class IconWidthTask implements IKzViewTask<KzMetaView> {
        @Override
        public void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                view.setIconWidth(ViewUtils.sizeSpecToPx(view.getContext(), value.getInt()));
            }
        }
    }

    private static class IconHeight implements IKzViewTask<KzMetaView> {
        @Override
        public void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                view.setIconHeight(ViewUtils.sizeSpecToPx(view.getContext(), value.getInt()));
            }
        }
    }

    /**
     * Writes one pixel value to all four sides of the icon model's padding. The single-side tasks
     * that follow change one side only, so whichever task runs last decides that side.
     */
    private static final class IconPadding implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzIconImageViewView kzIconImageView = view.getKzIconImageView();
                if (kzIconImageView != null) {
                    kzIconImageView.setPaddingRight(val);
                    kzIconImageView.setPaddingLeft(val);
                    kzIconImageView.setPaddingTop(val);
                    kzIconImageView.setPaddingBottom(val);
                }
            }
        }
    }

    private static final class IconPaddingLeft implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzIconImageViewView kzIconImageView = view.getKzIconImageView();
                if (kzIconImageView != null) {
                    kzIconImageView.setPaddingLeft(val);
                }
            }
        }
    }

    private static final class IconPaddingRight implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzIconImageViewView kzIconImageView = view.getKzIconImageView();
                if (kzIconImageView != null) {
                    kzIconImageView.setPaddingRight(val);
                }
            }
        }
    }

    private static final class IconPaddingTop implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzIconImageViewView kzIconImageView = view.getKzIconImageView();
                if (kzIconImageView != null) {
                    kzIconImageView.setPaddingTop(val);
                }
            }
        }
    }

    private static final class IconPaddingBottom implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzIconImageViewView kzIconImageView = view.getKzIconImageView();
                if (kzIconImageView != null) {
                    kzIconImageView.setPaddingBottom(val);
                }
            }
        }
    }

    /**
     * Same scheme as the icon padding tasks, applied to the text child's padding.
     */
    private static final class TextPadding implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzSpanClickableTextView kzTextView = view.getKzTextView();
                if (kzTextView != null) {
                    kzTextView.setPaddingRight(val);
                    kzTextView.setPaddingLeft(val);
                    kzTextView.setPaddingTop(val);
                    kzTextView.setPaddingBottom(val);
                }
            }
        }
    }

    private static final class TextPaddingLeft implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzSpanClickableTextView kzTextView = view.getKzTextView();
                if (kzTextView != null) {
                    kzTextView.setPaddingLeft(val);
                }
            }
        }
    }

    private static final class TextPaddingRight implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzSpanClickableTextView kzTextView = view.getKzTextView();
                if (kzTextView != null) {
                    kzTextView.setPaddingRight(val);
                }
            }
        }
    }

    private static final class TextPaddingTop implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzSpanClickableTextView kzTextView = view.getKzTextView();
                if (kzTextView != null) {
                    kzTextView.setPaddingTop(val);
                }
            }
        }
    }

    private static final class TextPaddingBottom implements IKzViewTask<KzMetaView> {

        @Override
        public final void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                KzSpanClickableTextView kzTextView = view.getKzTextView();
                if (kzTextView != null) {
                    kzTextView.setPaddingBottom(val);
                }
            }
        }
    }


    /**
     * Routes through setColor, which colours this model and the text child alike.
     */
    private static class TextFontColor implements IKzViewTask<KzMetaView> {
        @Override
        public void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                view.setColor(value.getInt());
            }
        }
    }

    private static class TextFontSize implements IKzViewTask<KzMetaView> {
        @Override
        public void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                int val = ViewUtils.sizeSpecToPx(view.getContext(), value.getInt());
                view.setFontSize(val);
            }
        }
    }


    private static class TextLines implements IKzViewTask<KzMetaView> {
        @Override
        public void execute(KzMetaView view, Val value) {
            if (value.getType() == 1) {
                view.setTextLines(value.getInt());
            }
        }
    }


    /**
     * Acts only on type 11 values, which carry a resource. A resource that is not a drawable, or
     * has id 0, is ignored; a valid one also makes the icon visible through setIconRes.
     */
    private static class IconResTask implements IKzViewTask<KzMetaView> {
        @Override
        public void execute(KzMetaView view, Val value) {
            if (value.getType() == 11) {
                Res res = value.getRes();
                if ("drawable".equals(res.getResType()) && res.getResId() != 0) {
                    view.setIconRes(res.getResId());
                }
            }
        }
    }

    /**
     * Shared by every instance. It is filled once in the static block and only read afterwards,
     * through getKzViewTask.
     */
    private static Map<Integer, IKzViewTask> mTasks = new HashMap<>();

    // property keys handled by this view, mapped to the tasks applying them
    static {
        // Example: a property with key 10003 and an integer value 12 runs MaxEmsTask, which calls
        // setMaxEms(12).
        mTasks.put(10003, new MaxEmsTask());

        mTasks.put(10002, new EllipsizeTask());
        mTasks.put(10001, new TextLayoutWeightTask());

        mTasks.put(10004, new IconResTask());
        mTasks.put(10005, new IconWidthTask());
        mTasks.put(10006, new IconHeight());

        mTasks.put(10007, new IconPadding());
        mTasks.put(10008, new IconPaddingLeft());
        mTasks.put(10009, new IconPaddingRight());
        mTasks.put(10010, new IconPaddingTop());
        mTasks.put(10011, new IconPaddingBottom());

        mTasks.put(10012, new TextPadding());
        mTasks.put(10013, new TextPaddingLeft());
        mTasks.put(10014, new TextPaddingRight());
        mTasks.put(10015, new TextPaddingTop());
        mTasks.put(10016, new TextPaddingBottom());

        mTasks.put(10017, new TextFontColor());
        mTasks.put(10019, new TextFontSize());
        mTasks.put(10018, new TextLines());
    }

    /**
     * Applies every property in the style set to this model through the shared helper, using the
     * block size so that size-relative values can be resolved.
     */
    private void bindDataStyle(@NonNull StyleSet styleSet, int blockWidth, int blockHeight) {
        ViewModelStyleBindHelper.bind(this, styleSet, blockWidth, blockHeight);
    }

    /**
     * Pushes the value only if it was changed through setMaxEms and still differs from the view's
     * value. This avoids a relayout when the view already matches.
     */
    private void bindMaxEms(V view) {
        if ((mDirtyFlags & MAXEMS_DIRTYFLAG) == 0) {
            return;
        }

        if (view.getMaxEms() != mMaxEms) {
            view.setMaxEms(mMaxEms);
        }
    }

    private void bindEllipsize(V view) {
        if ((mDirtyFlags & ELLIPSIZE_DIRTYFLAG) == 0) {
            return;
        }

        if (view.getEllipsize() != mEllipsize) {
            view.setEllipsize(mEllipsize);
        }
    }

    private void bindTextLayoutWeight(V view) {
        if ((mDirtyFlags & TEXTLAYOUTWEIGHT_DIRTYFLAG) == 0) {
            return;
        }

        if (view.getTextLayoutWeight() != mTextLayoutWeight) {
            view.setTextLayoutWeight(mTextLayoutWeight);
        }
    }

    private void bindIconViewOrientation(V view) {
        if ((mDirtyFlags & ICONORIENTATION_DIRTYFLAG) == 0) {
            return;
        }

        if (view.getIconOrientation() != mIconOrientation) {
            view.setIconOrientation(mIconOrientation);
        }
    }

    /**
     * Does nothing unless a theme and a CSS class name are both present and the theme resolves
     * that name to a style set.
     */
    private void bindKzCssStyle(Theme theme, int blockWidth, int blockHeight) {
        if (theme != null && getCssStyle() != null) {
            StyleSet styleSet = theme.getStyleSet(getCssStyle());
            if (styleSet != null) {
                bindDataStyle(styleSet, blockWidth, blockHeight);
            }
        }
    }

    /**
     * Base alignment binding runs first. Then the four dirty-flag values, the background drawable
     * and finally the block model's own binding are applied, in that order.
     */
    protected void onBindInnerAlign(V view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
        super.onBindInnerAlign(view, lp, vh);

        bindMaxEms(view);
        bindEllipsize(view);
        bindTextLayoutWeight(view);
        bindIconViewOrientation(view);
        onBindViewBackgroudUrlDrable(view);
        bindBlockModel(mDynamicBlockModel, view);
    }

    /**
     * Hands both this model and the concrete view to the block model, which must have been set by
     * bindData before any bind pass.
     */
    protected void bindBlockModel(DynamicBlockModel mDynamicBlockModel, V view) {
        mDynamicBlockModel.bindMetaView(this, view);
    }


    @Override
    protected void bindChildViews(ViewGroup view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
        bindChildViews((V) view, lp, vh);
    }

    /**
     * Guarded by the metaData field, while the style sets are read from the parameter.
     * updateMetaView passes the field itself, so both refer to the same item on that path.
     */
    protected void bindMetaData(@Nullable Meta metaData, Theme theme, int blockWidth, int blockHeight) {
        if (this.metaData != null) {
            // A span list takes priority over plain text. The built RichText is stored back on the
            // meta item and then given to the text child.
            if (this.metaData.metaSpanList != null) {
                this.metaData.richText = new RichText(this.metaData.metaSpanList, theme);
                spanTextView.setText(this.metaData.richText);
            } else {
                spanTextView.setText(this.metaData.text);
            }
            iconImageView.setImageUrl(this.metaData.getIconUrl());
            StyleSet styleSet = metaData.getStyleSet(theme);
            // Missing style: in debug builds an item that names a class throws
            // CardRuntimeException, in other builds the style is skipped. Because this runs after
            // the CSS binding, the meta's style writes come last for any property both set.
            if (styleSet != null) {
                ViewModelStyleBindHelper.bind(this, styleSet, blockWidth, blockHeight);
            } else if (CardContext.isDebug() && metaData.item_class != null) {
                throw new CardRuntimeException(metaData + " :  " + metaData.item_class + " 's style is null!!!");
            }

            com.velreren.qyui.style.StyleSet iconStyleSet = metaData.getIconStyleSet(theme);
            // The icon style set is bound to the icon child only, under the same debug rule as the
            // item style.
            if (iconStyleSet != null) {
                ViewModelStyleBindHelper.bind(iconImageView, iconStyleSet, blockWidth, blockHeight);
            } else if (CardContext.isDebug() && metaData.icon_class != null) {
                throw new CardRuntimeException(metaData + " : " + metaData.icon_class + " 's icon style is null!!!");
            }

        }
    }

    /**
     * Attaches each child model to the matching widget that the MetaView created through the
     * createIconView and createTextView overrides in createMetaView.
     */
    protected void bindChildViews(V view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
        spanTextView.bindView(view.getTextView());
        iconImageView.bindView(view.getIconView());
    }

    DynamicBlockModel mDynamicBlockModel;

    @Override
    public void bindData(IDataBinder dataBinder) {
        bindData((B) dataBinder);
    }

    /**
     * The block model is stored and this view registered before the data id check, so even a view
     * with no data id is known to the block. Integer.MIN_VALUE marks that case and stops before
     * fetching or binding any data.
     */
    public void bindData(B dataBinder) {
        super.bindData(dataBinder);
        mDynamicBlockModel = dataBinder.getBlockModel();
        mDynamicBlockModel.addKzMetaView((KzMetaView<Meta, MetaView, DynamicBlockModel>) (KzMetaView) this);
        if (getDataId() == Integer.MIN_VALUE) {
            return;
        }
        metaData = fetchMetaData();
        updateMetaView(metaData, mDynamicBlockModel.theme, mDynamicBlockModel.getBlockWidth(), mDynamicBlockModel.getBlockHeight());
    }

    /**
     * Draws the background from the stored URL, border radii and nine-patch flag, which
     * updateMetaView sets from the meta's background.
     */
    private void onBindViewBackgroudUrlDrable(View view) {
        float[] radis = getBorderRadii();
        String backgroundcolor = getBackgroundUrl();


        UrlBitmapFatcher.getInstance().setBackgroundDrawable(view, backgroundcolor, radis, isBackgroundNinePatch());
    }

    @Override
    protected LinearLayout newLinearLayout(Context context, ViewGroup parent) {
        return createMetaView(context, parent);
    }


    public D getData() {
        return metaData;
    }


    public KzIconImageViewView getKzIconImageView() {
        return iconImageView;
    }

    public KzSpanClickableTextView getKzTextView() {
        return spanTextView;
    }

    /**
     * A task known to the base class wins; this class's map is used only when the base class
     * returns null for the key.
     */
    @Override
    public IKzViewTask getKzViewTask(int key) {
        IKzViewTask task = super.getKzViewTask(key);
        return task == null ? mTasks.get(key) : task;
    }

    public int getMaxEms() {
        return mMaxEms;
    }

    public CharSequence getText() {
        return spanTextView.getText();
    }

    /**
     * Returns null when no view has been created or bound yet.
     */
    public TextView getTextView() {
        V view = getView();
        return view == null ? null : view.getTextView();
    }

    @Override
    public V getView() {
        return (V) super.getView();
    }

    /**
     * Returns a new, empty model: no meta data, style values or block model are copied.
     */
    @Override
    protected IKaizenView createCopy() {
        return new KzMetaView<>();
    }

    /**
     * The anonymous MetaView takes its icon and text widgets from the two child models and adds
     * each child's holder record to its own. That lets later bind passes reach the children
     * through this view's holder.
     */
    protected V createMetaView(final Context context, final ViewGroup parent) {
        MetaView metaView = new MetaView(context) {

            @Override
            protected AutoResizeImageView createIconView(Context context) {
                // The cast holds because the icon model's newView builds an AutoResizeImageView.
                ImageView view = (ImageView) KzMetaView.this.iconImageView.inflateView(context, this);
                KzViewHolderUtils.getKzViewHolder(this).addChildViewRecord(KzViewHolderUtils.getKzViewHolder(view));
                return (AutoResizeImageView) view;
            }

            @Override
            protected TextView createTextView() {
                TextView view = (TextView) KzMetaView.this.spanTextView.inflateView(context, this);
                KzViewHolderUtils.getKzViewHolder(this).addChildViewRecord(KzViewHolderUtils.getKzViewHolder(view));
                return view;
            }
        };


        return (V) metaView;
    }

    /**
     * Requires mDynamicBlockModel to have been set, which bindData does before calling
     * updateMetaView.
     */
    protected void registerWithBlockModel() {
        mDynamicBlockModel.addKzMetaView((KzMetaView<Meta, MetaView, DynamicBlockModel>) (KzMetaView) this);
    }


    /**
     * Looks up the block's meta list at the index given by the data id.
     */
    protected D fetchMetaData() {
        return (D) CollectionUtils.get(mDynamicBlockModel.getBlock().metaItemList, getDataId());
    }

    /**
     * A null or empty meta hides the whole view, although the CSS and meta bindings below still
     * run. Otherwise the text child is hidden when the text is empty and the icon child when the
     * icon URL is empty.
     */
    void updateMetaView(D metaData, Theme theme, int blockWidth, int blockHeight) {
        registerWithBlockModel();
        if (metaData == null || metaData.isEmpty()) {
            setViewVisibility(View.GONE);
        } else {
            if (metaData.background != null) {
                setBackgroundUrl(metaData.background.getUrl());
                setBackgroundNinePatch(metaData.background.isNinePatch());
            }
            setViewVisibility(View.VISIBLE);
            if (metaData.isEmptyText()) {
                spanTextView.setViewVisibility(View.GONE);
            } else {
                spanTextView.setViewVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(metaData.getIconUrl())) {
                iconImageView.setViewVisibility(View.GONE);
            } else {
                iconImageView.setViewVisibility(View.VISIBLE);
                // icon_pos values 1, 2 and 3 are kept as they are; any other value, 0 included,
                // becomes 0. Example: icon_pos 5 gives orientation 0. Orientation is only updated
                // when an icon URL is present.
                if (metaData.icon_pos == 1) {
                    setIconOrientation(1);
                } else if (metaData.icon_pos == 2) {
                    setIconOrientation(2);
                } else if (metaData.icon_pos == 3) {
                    setIconOrientation(3);
                } else {
                    setIconOrientation(0);
                }
            }
        }
        //获取CSS属性并渲染
        bindKzCssStyle(theme, blockWidth, blockHeight);
        bindMetaData(metaData, theme, blockWidth, blockHeight);
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
        onBindInnerAlign((V) view, lp, vh);
    }

    /**
     * Colours both this model and the text child, so text colour and the model's own colour stay
     * the same.
     */
    @Override
    public void setColor(int color) {
        super.setColor(color);
        spanTextView.setColor(color);
    }

    /**
     * The same dirty-bit pattern is used by setIconOrientation, setMaxEms and setTextLayoutWeight:
     * an unchanged value returns early, and the lock only covers the update of the shared flag
     * word.
     */
    public void setEllipsize(int ellipsize) {
        if (mEllipsize == ellipsize) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= ELLIPSIZE_DIRTYFLAG;
        }

        mEllipsize = ellipsize;
    }

    public void setFontFamily(String fontFamily) {
        spanTextView.setFontFamily(fontFamily);
    }

    public void setFontSize(int fontSize) {
        spanTextView.setFontSize(fontSize);
    }

    public void setFontStyle(int fontStyle) {
        spanTextView.setFontStyle(fontStyle);
    }

    public void setFontWeight(int fontWeight) {
        spanTextView.setFontWeight(fontWeight);
    }

    /**
     * Changes only the icon's layout params; the size reaches the widget on the next bind.
     */
    public void setIconHeight(int iconHeight) {
        iconImageView.getLayoutParams().setHeight(iconHeight);
    }

    public void setIconOrientation(int iconOrientation) {
        if (mIconOrientation == iconOrientation) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= ICONORIENTATION_DIRTYFLAG;
        }

        mIconOrientation = iconOrientation;
    }

    public void setIconRes(int res) {
        iconImageView.setImageRes(res);
        iconImageView.setViewVisibility(View.VISIBLE);
    }

    public void setIconWidth(int iconWidth) {
        iconImageView.getLayoutParams().setWidth(iconWidth);
    }

    public void setIncludeFontPadding(int includeFontPadding) {
        spanTextView.setIncludeFontPadding(includeFontPadding);
    }

    @Override
    public void setInnerAlign(int innerAlign) {
        super.setInnerAlign(innerAlign);
        spanTextView.setInnerAlign(innerAlign);
    }

    /**
     * Unlike the other dirty-flag setters, this one also passes the value on to the text child at
     * once.
     */
    public void setMaxEms(int maxEms) {
        if (mMaxEms == maxEms) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= MAXEMS_DIRTYFLAG;
        }

        mMaxEms = maxEms;
        spanTextView.setMaxEms(mMaxEms);
    }

    public void setMaxWidth(int maxWidth) {
        spanTextView.setMaxWidth(maxWidth);
    }

    public void setMinEms(int minEms) {
        spanTextView.setMinEms(minEms);
    }

    @Override
    public void setMinWidth(int minWidth) {
        super.setMinWidth(minWidth);
        spanTextView.setMinWidth(minWidth);
    }

    /**
     * Requires metaData to be set, or the first line throws NullPointerException. A null text is
     * stored on the meta as an empty string but passed to the text child unchanged, and a
     * data-change request follows.
     */
    public void setText(CharSequence text) {
        metaData.text = text == null ? "" : text.toString();
        spanTextView.setText(text);
        requestViewDataChange();
    }

    public void setTextAlign(int textAlign) {
        spanTextView.setTextAlign(textAlign);
    }

    public void setTextColor(int textColor) {
        setColor(textColor);
    }

    public void setTextDecoration(int textDecoration) {
        spanTextView.setTextDecoration(textDecoration);
    }

    public void setTextLayoutWeight(int textLayoutWeight) {
        if (mTextLayoutWeight == textLayoutWeight) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= TEXTLAYOUTWEIGHT_DIRTYFLAG;
        }

        mTextLayoutWeight = textLayoutWeight;
    }

    public void setTextLineSpace(int textLineSpace) {
        spanTextView.setTextLineSpace(textLineSpace);
    }

    public void setTextLines(int textLines) {
        spanTextView.setTextLines(textLines);
    }

    public void setTextMaxLines(int textMaxLines) {
        spanTextView.setTextMaxLines(textMaxLines);
    }

    /**
     * Despite its name, this forwards the shadow to the text child's setTextShadow.
     */
    public void setTextShow(TextShadow textShadow) {
        spanTextView.setTextShadow(textShadow);
    }

    /**
     * Builds the icon widget and recomputes its show mode from the model's layout width and height
     * on every bind.
     */
    public static class KzIconImageViewView<B extends IBlockViewDataBinder> extends KzImageView {
        @Override
        protected View newView(Context context, ViewGroup parent) {
            return createIconImageView(context, parent);
        }

        @Override
        protected void onBindInnerAlign(ImageView view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
            bindIconView((AutoResizeImageView) view, lp, vh);
        }

        /**
         * Runs the base image binding first, then sets the show mode from the layout params, which
         * setIconWidth and setIconHeight update.
         */
        protected void bindIconView(AutoResizeImageView view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
            super.onBindInnerAlign(view, lp, vh);
            view.setShowDeed(AutoResizeImageView.getShowDeed(view, getLayoutParams().getWidth(), getLayoutParams().getHeight()));
        }

        @Override
        protected ImageView newImageView(Context context, ViewGroup parent) {
            return createIconImageView(context, parent);
        }

        /**
         * The context must be an Activity, or the cast throws ClassCastException.
         */
        protected AutoResizeImageView createIconImageView(Context context, ViewGroup parent) {
            return CardViewHelpler.getAutoResizeImageView((Activity) context);
        }

        @Override
        protected void onBindView(View view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
            bindIconView((AutoResizeImageView) view, lp, vh);
        }

    }

    /**
     * Text model with a span-clickable widget and a shadow tracked by its own dirty flag, separate
     * from the outer view's flags.
     */
    public static class KzSpanClickableTextView<V extends SpanClickableTextView, B extends IBlockViewDataBinder> extends KzTextView {
        private long mDirtyFlags = 0;
        private static final long TEXTSHADOW_DIRTYFLAG = 1L;
        private TextShadow mTextShadow;

        private void bindTextShadow(V view, KzViewHolder vh) {
            if ((mDirtyFlags & TEXTSHADOW_DIRTYFLAG) == 0) {
                return;
            }

            onBindTextShadow(view, vh);
        }

        /**
         * Null-safe equality: two nulls are equal, and a null first argument compared with any
         * other object is not.
         */
        public static boolean equals(Object obj1, Object obj2) {
            return obj1 == obj2 || obj1 != null && obj1.equals(obj2);
        }

        /**
         * The holder's current view model is the one last bound to this widget. The shadow is
         * skipped when that model is of this type and holds an equal shadow. A null shadow clears
         * the layer with radius 0 and a transparent colour. Failures are rethrown in debug builds
         * and logged otherwise.
         */
        private void onBindTextShadow(V view, KzViewHolder vh) {
            KaizenView dirtyView = vh.getViewModel();
            TextShadow tm = getTextShadow();
            if (!(dirtyView instanceof KzSpanClickableTextView) || !equals(tm, ((KzSpanClickableTextView) dirtyView).getTextShadow())) {
                if (tm != null) {
                    try {
                        view.setShadowLayer(tm.getShadowLayerRadius(), tm.getShadowLayerDx(), tm.getShadowLayerDy(), tm.getShadowLayerColor());
                    } catch (Exception e) {
                        if (CardContext.isDebug()) {
                            throw e;
                        } else {
                            CardLog.e(TAG, e);
                        }
                    }

                } else {
                    view.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                }
            }
        }

        @Override
        protected View newView(Context context, ViewGroup parent) {
            return createSpanTextView(context, parent);
        }

        @Override
        protected void applyText(TextView textView) {
            applyText((V) textView);
        }

        @Override
        protected void onBindInnerAlign(TextView view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
            onBindInnerAlign((V) view, lp, vh);
        }

        /**
         * RichText binds itself to the widget, spans included. Any other text goes through the
         * base class.
         */
        protected void applyText(V textView) {
            if (mText instanceof RichText) {
                RichText text = (RichText) mText;
                text.bindTextView(textView);
            } else {
                super.applyText(textView);
            }
        }

        protected void onBindInnerAlign(V view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
            super.onBindInnerAlign(view, lp, vh);
            bindTextShadow(view, vh);
        }

        /**
         * Applies the base font family, then sets the typeface from CardFontFamily unless the
         * previously bound model was a KzTextView with the same family name. applyFontFamily
         * routes here.
         */
        protected void applyBackground(V view, KzViewHolder vh) {
            super.applyFontFamily(view, vh);
            KaizenView dirtyView = vh.getViewModel();
            if (!(dirtyView instanceof KzTextView) || !TextUtils.equals(getFontFamily(), ((KzTextView) dirtyView).getFontFamily())) {
                view.setTypeface(CardFontFamily.getTypeFace(getContext(), getFontFamily()));
            }
        }

        private static final String TAG = "KzSpanClickableTextView";

        public TextShadow getTextShadow() {
            return mTextShadow;
        }

        @Override
        protected TextView createTextView(Context context, ViewGroup parent) {
            return createSpanTextView(context, parent);
        }

        @Override
        protected void applyFontFamily(TextView view, KzViewHolder vh) {
            applyBackground((V) view, vh);
        }

        /**
         * Same Activity requirement as the icon widget.
         */
        protected V createSpanTextView(Context context, ViewGroup parent) {
            return (V) CardViewHelpler.getSpanClickableTextView((Activity) context);
        }

        @Override
        protected void onBindView(View view, ViewGroup.LayoutParams lp, KzViewHolder vh) {
            onBindInnerAlign((V) view, lp, vh);
        }

        @Override
        public void setText(CharSequence text) {
            super.setText(text);
        }

        /**
         * Compares references, so an equal but distinct shadow object still sets the dirty bit.
         * The bind pass then compares with equals and skips the work.
         */
        public void setTextShadow(TextShadow textShadow) {
            if (mTextShadow == textShadow) {
                return;
            }
            synchronized (this) {
                mDirtyFlags |= TEXTSHADOW_DIRTYFLAG;
            }
            mTextShadow = textShadow;
        }
    }
}
