/*
 * Models one block of a card row: it holds the block data, resolves its theme and background
 * color, works out how wide the block's view should be, creates that view and its holder, and
 * binds the block's images, marks, metas and buttons onto the holder. The constructor stores the
 * row, block and params. createView and createViewHolder then build the view, and bindViewData
 * fills it, with onBindViewData running a fixed order of bind steps. The width comes from the
 * block's CSS width or the row's ratio list and is cached in mBlockWidth, unless setBlockWidth has
 * supplied a width from outside. requestLayout marks the model so that the next bind measures the
 * width again. Registered listeners are called around view creation and around binding.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.ColorUtil;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.BorderRadiusStyle;
import com.velreren.qyui.style.css.MarginStyle;
import com.velreren.qyui.style.css.PaddingStyle;
import com.velreren.qyui.style.css.WidthStyle;
import com.velreren.qyui.style.unit.EdgeInsets;
import com.velreren.qyui.style.unit.SizeValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.localfeeds.LocalFeedManager;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeed;
import org.velreren.basecard.v3.pipeline.bind.ICardBlockViewBinder;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.style.render.StaticLayoutBuilder;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.viewer.QyPanoramaView;

public abstract class AbsBlockModel<VH extends BlockViewHolder, P extends BlockParams> implements ICardBlockViewBinder<VH>, ISkinModel {
    private static final String TAG = "AbsBlockModel";
    /**
     * Sentinel for "no width computed". It has the same value as
     * ViewGroup.LayoutParams.WRAP_CONTENT, so when it is used as a layout width the view wraps its
     * content.
     */
    private static final int WIDTH_UNSPECIFIED = -2;
    /**
     * Counts constructed models per block_type. It is static and shared by every instance, and is
     * created and filled only in debug builds.
     */
    public static SparseIntArray typeSet;
    /**
     * True only while bindViewData is running onBindViewData. In debug, onBindViewData throws when
     * it is called directly and this flag is false.
     */
    private boolean bindViewCalled;
    /**
     * Timestamp taken in requestLayout. A holder whose stored timestamp differs from it is
     * measured again on bind, so each recycled holder catches up once.
     */
    private long configChangeTime;
    /**
     * The holder passed to the latest onBindViewData. It stays null until the first bind and can
     * differ from mViewHolder, which createViewHolder set.
     */
    private VH mBindViewHolder;
    /**
     * Gap between blocks, taken from params.blockMargin. It becomes the left margin next to a left
     * block, and gap × (ratio count − 1) is subtracted from the row width when sizing.
     */
    protected int mBlockGap;
    /**
     * Created on the first registerBlockListener and set back to null by clearBlockListeners.
     */
    private Set<IBlockModelListener<VH>> mModelListeners;
    private P mParams;
    protected EdgeInsets mRowPadding;
    private VH mViewHolder;
    /**
     * One mark-model array per entry of the block's imageItemList, in the same order. A slot stays
     * null for an image that has neither marks nor click marks.
     */
    public AbsMarkViewModel[][] markViewModels;

    /**
     * Root view's measured height, captured at bind time. It stays -2 until a bind happens.
     */
    public int mBlockHeight = WIDTH_UNSPECIFIED;
    public int mBackColor = Color.TRANSPARENT;

    protected AbsRowModel mAbsRowModel;
    protected Block mBlock;

    /**
     * View id of the block on the left. When ViewIdUtils accepts it, the layout params get
     * RIGHT_OF this id and a left margin of mBlockGap.
     */
    protected int mLeftBlockViewId = -1;
    /**
     * Starts true so a new model counts as changed. Only requestLayout and setModelDataChange
     * alter it.
     */
    protected boolean isModelDataChange = true;
    /**
     * Set by requestLayout and cleared by the next onBindViewData after it runs onMeasure.
     */
    protected boolean isRequestLayout = false;
    protected CardLayout.CardRow mRow;
    /**
     * -1 until setRowBlockCount is called.
     */
    protected int mRowBlockCount = -1;
    /**
     * Block index in the row, used to pick a ratio-list entry (modulo its size). -1 makes
     * getBlockWidth return WIDTH_UNSPECIFIED without computing.
     */
    protected int mPosition = -1;

    /**
     * 优先使用这个宽度,如果设置了这个宽度,则通过块的CSS样式计算的宽度将会被忽略
     */
    private int mOutSetBlockWidth = Integer.MIN_VALUE;

    /**
     * 默认的宽度，如果调用了{@link #getBlockWidth(Context)}则会基于该变量缓存.
     * 如果想嵌套模块使用自己的特性，请使用{@link #setBlockWidth(int)}设置
     */
    private int mBlockWidth = Integer.MIN_VALUE;
    /**
     * Theme taken from the row model, or from the card's page when there is no row model. It
     * drives every style lookup in this class.
     */
    public Theme theme;
    /**
     * Local feed looked up by the card's "entity_unique_id" kv value. It stays null when the block
     * has no card.
     */
    public ILocalFeed mLocalFeed;

    /**
     * Requires a non-null block and throws CardRuntimeException otherwise. Params are applied
     * before anything else so that position, gap and left id are in place before any width is
     * computed.
     */
    public AbsBlockModel(AbsRowModel model, CardLayout.CardRow cardRow, Block block, P params) {
        mAbsRowModel = model;
        mRow = cardRow;
        mBlock = block;
        if (mBlock == null) {
            throw new CardRuntimeException("block is Null");
        }
        if (CardContext.isDebug()) {
            if (typeSet == null) {
                typeSet = new SparseIntArray();
            }
            int count = typeSet.get(block.block_type);
            typeSet.put(block.block_type, count + 1);
        }

        // A null params object leaves position -1, gap 0 and left id -1.
        bindExtraParams(params);
        if (mAbsRowModel != null) {
            theme = mAbsRowModel.getTheme();
        } else if (mBlock != null && mBlock.card != null && mBlock.card.page != null) {
            theme = mBlock.card.page.getTheme();
        }
        // Overridable, and called during construction, so an override runs before the subclass's
        // own field initializers have run.
        initBackColor(block);

        if(block.card != null){
           mLocalFeed = LocalFeedManager.getLocalFeedById(block.card.getVauleFromKv("entity_unique_id"));
        }
    }

    /**
     * Routes through the overridable onCreateMarkModels so that subclasses can change how marks
     * are built for every caller here.
     */
    private AbsMarkViewModel[] createMarkModels(Map<String, Mark> map, Map<String, List<Mark>> map2, IMarkViewBuilder iMarkViewBuilder) {
        return onCreateMarkModels(map, map2, iMarkViewBuilder);
    }

    private AbsMarkViewModel[] createMarkModels(Map<String, Mark> map, IMarkViewBuilder iMarkViewBuilder) {
        return createMarkModels(map, null, iMarkViewBuilder);
    }

    /**
     * Sums only the EXACT entries of the row's ratio list, so that PERCENT entries share the width
     * that is left. For example, ratios [100px exact, 50%, 50%] give 100.
     */
    private int getExactShowBlockWidth() {
        int blocWidth = 0;
        if (CollectionUtils.isNotEmpty(mRow.getRatioList())) {
            for (SizeValue sizeValue : mRow.getRatioList()) {
                if (sizeValue.getSizeType() == SizeValue.SizeType.EXACT) {
                    blocWidth += sizeValue.getSize();
                }
            }
        }
        return blocWidth;
    }

    /**
     * Left plus right margin from the style set. It is 0 when there is no style set or no margin,
     * and it is subtracted from every computed width.
     */
    private int getHorizontalOffset(StyleSet set) {
        MarginStyle style = null;
        if (set != null) {
            style = set.getMargin();
            if (style != null)
                return ((EdgeInsets)style.getAttribute()).getLeft() + ((EdgeInsets)style.getAttribute()).getRight();
        }
        return 0;
    }

    /**
     * Resolves the width in order: the block's exact CSS width; then WIDTH_UNSPECIFIED for
     * non-BODY rows and for card type 33; then ratio by position when the block count is "N"; then
     * an average split or a ratio entry; and finally the full row width. Each result adds 0.5
     * before the int cast, so positive values round to nearest.
     */
    private int initBlockWidth(Context context, int position) {
        // 1. 找block的宽设置
        StyleSet styleSet = mBlock.getStyleSetV2(theme);
        WidthStyle css = null;
        if (styleSet != null) {
            css = styleSet.getWidth();
            // An exact CSS width wins over every row rule, including the row-type checks below.
            // For example, 300 with margins 10+10 gives 280.
            if (css != null && ((SizeValue)css.getAttribute()).getSizeType() == SizeValue.SizeType.EXACT){
                double  blockWidth = ((SizeValue)css.getAttribute()).getSize() - getHorizontalOffset(styleSet);
                return (int)(blockWidth + 0.5);
            }
        }
        Card card = CardDataUtils.getCard(getRowModel());
        // Only BODY rows are sized from the row; other row types wrap their content.
        if(mRow.rowType != RowModelType.BODY) {
            return WIDTH_UNSPECIFIED;
        }
        if( card != null && card.card_Type == 33) {
            return WIDTH_UNSPECIFIED;
        }
        // 2.blockCount 为 "N" 时根据ratio设置
        if (CollectionUtils.isNotEmpty(mRow.getRatioList()) && ("N".equals(mRow.getBlockCount()))) {
            int index = position % mRow.getRatioList().size();
            SizeValue size = mRow.getRatioList().get(index);
            switch (size.getSizeType()) {
                case PERCENT:
                    return (int) ((getRowWidth(context) - getExactShowBlockWidth()) * size.getSize() - getHorizontalOffset(styleSet) + 0.5);
                case EXACT:
                    return (int) (size.getSize() - getHorizontalOffset(styleSet) + 0.5);
                default:
                    return WIDTH_UNSPECIFIED;
            }
        }
        // Total gap width between blocks. It stays 0 when there is no ratio list, so the default
        // width below then subtracts only margins.
        float interval = 0;
        if (CollectionUtils.isNotEmpty(mRow.getRatioList())) {
            interval = mBlockGap * (mRow.getRatioList().size() - 1);
            // 4.平均分布
            if (mRow.isAverage()) {
                return (int) (((getRowWidth(context) - interval) / mRow.getRatioList().size() - getHorizontalOffset(styleSet)) + 0.5);
            }
            // 3.根据ratio设置
            int index = position % mRow.getRatioList().size();
            SizeValue size = mRow.getRatioList().get(index);
            switch (size.getSizeType()) {
                case PERCENT:
                    return (int) ((double) (getRowWidth(context) - getExactShowBlockWidth() - interval) * size.getSize() - getHorizontalOffset(styleSet) + 0.5);
                case EXACT:
                    return (int) (size.getSize() - getHorizontalOffset(styleSet) + 0.5);
                case AUTO:
                    return WIDTH_UNSPECIFIED;
                default:
                    break;
            }
        }else if( card != null && card.card_Type == 16) {
            return WIDTH_UNSPECIFIED;
        }
        // 5.默认给宽
        return (int) ((getRowWidth(context) - interval) * 1.0 - getHorizontalOffset(styleSet) + 0.5);
    }

    /**
     * Listeners are called in HashSet order, which is unspecified. Registering or unregistering
     * from inside a callback makes the iterator throw ConcurrentModificationException; the same
     * holds for the three notify methods below.
     */
    private void notifyBeforeBindView(VH vh) {
        if (mModelListeners != null) {
            Iterator<IBlockModelListener<VH>> it = mModelListeners.iterator();
            while (it.hasNext()) {
                ((IBlockModelListener) it.next()).onBeforeBindView(this, vh);
            }
        }
    }

    private void notifyBeforeCreateView(View view) {
        if (mModelListeners != null) {
            Iterator<IBlockModelListener<VH>> it = mModelListeners.iterator();
            while (it.hasNext()) {
                ((IBlockModelListener) it.next()).onBeforeCreateView(this, view);
            }
        }
    }

    private void notifyBindView(VH vh) {
        if (mModelListeners != null) {
            Iterator<IBlockModelListener<VH>> it = mModelListeners.iterator();
            while (it.hasNext()) {
                ((IBlockModelListener) it.next()).onBindView(this, vh);
            }
        }
    }

    private void notifyViewCreated(View parent, View child) {
        if (mModelListeners != null) {
            Iterator<IBlockModelListener<VH>> it = mModelListeners.iterator();
            while (it.hasNext()) {
                ((IBlockModelListener) it.next()).onViewCreated(this, parent, child);
            }
        }
    }

    /**
     * Empty by default; subclasses override it to apply state to a holder.
     */
    public void apply(AbsViewHolder holder) {
    }

    /**
     * Records the measured height, then binds block events, the row background, and the CSS class
     * render. Background comes last so that it can replace a CSS background only with a
     * show_control background image, and so that a plain color never overwrites a CSS background.
     */
    protected void bindBlock(RowViewHolder rowViewHolder, VH vh, ICardHelper iCardHelper) {
        mBlockHeight = vh.mRootView.getMeasuredHeight();
        bindBlockEvent(vh, mBlock);
        setRowBackgroundColor(rowViewHolder, mBlock);
        onBindBlockClass(vh, iCardHelper);
        setBackground(vh, mBackColor, mBlock);
    }

    /**
     * Binds only the click event, onto the given view instead of the holder's root.
     */
    protected final void bindBlockEvent(BlockViewHolder blockViewHolder, View rootView, Block block) {
        if (blockViewHolder != null && rootView != null) {
            blockViewHolder.bindEvent(rootView, this, block, getClickEvent(block), "click_event");
        }
    }

    /**
     * Binds click and long-click events on the root view. It does nothing when the holder or its
     * root is missing.
     */
    protected void bindBlockEvent(BlockViewHolder blockViewHolder, Block block) {
        if (blockViewHolder != null && blockViewHolder.mRootView != null) {
            blockViewHolder.bindEvent(blockViewHolder.mRootView, this, block, null, getClickEvent(block), "click_event", getLongClickEvent(block), "long_click_event");
        }
    }

    /**
     * Uses the adapter's helper, which is null when the holder has no adapter.
     */
    public void bindButton(AbsViewHolder viewHolder, Map<String, List<Button>> map, IconTextView itv, String showType) {
        bindButton(viewHolder, map, itv, showType, null, getCardHelper(viewHolder), false);
    }

    /**
     * Picks the button list for showType and binds the first entry marked default, or the first
     * entry when none is. An empty map or list hides the view, so itv must be non-null.
     */
    public void bindButton(AbsViewHolder viewHolder, Map<String, List<Button>> map, IconTextView itv, String showType, Bundle payload, ICardHelper cardHelper, boolean notifyDataChanged) {
        Button button = null;
        if (CollectionUtils.isMapEmpty(map)) {
            ViewUtils.goneView(itv.getView());
        } else {
            List<Button> items = (List) map.get(showType);
            if (CollectionUtils.isEmpty(items)) {
                ViewUtils.goneView(itv.getView());
            } else {
                button = items.get(0);
                for (Button b : items) {
                    if (b.isDefault()) {
                        button = b;
                        break;
                    }
                }
                if (button == null) {
                    ViewUtils.goneView(itv.getView());
                } else {
                    bindButton(viewHolder, button, itv, cardHelper, notifyDataChanged);
                }
            }
        }
    }

    /**
     * Same as the four-argument overload, but passes notifyDataChanged through.
     */
    public void bindButton(AbsViewHolder viewHolder, Map<String, List<Button>> buttons, IconTextView itv, String showType, boolean notifyDataChanged) {
        bindButton(viewHolder, buttons, itv, showType, null, getCardHelper(viewHolder), notifyDataChanged);
    }

    /**
     * Meta并绑定状态
     *
     * @param viewHolder           viewHolder,在绑定状态时使用
     * @param button               元素
     * @param helper    卡片帮助类
     */
    public void bindButton(AbsViewHolder viewHolder, Button button, IconTextView metaView, int viewWidth, int viewHeight, ICardHelper helper, boolean notifyDataChanged) {
        bindIconText(viewHolder, button, metaView, viewWidth, viewHeight, helper, notifyDataChanged);
    }

    /**
     * Binds at the holder's current width and height.
     */
    public void bindButton(AbsViewHolder viewHolder, Button button, IconTextView itv, ICardHelper cardHelper, boolean notifyDataChanged) {
        bindButton(viewHolder, button, itv, viewHolder.width, viewHolder.height, cardHelper, notifyDataChanged);
    }

    /**
     * Does nothing at all, and does not hide the view, when showType is empty or the block has no
     * button map.
     */
    public void bindButton(AbsViewHolder viewHolder, IconTextView itv, String showType) {
        if (!TextUtils.isEmpty(showType)) {
            if (!(this.mBlock == null || CollectionUtils.isMapEmpty(this.mBlock.buttonItemMap))) {
                bindButton(viewHolder, this.mBlock.buttonItemMap, itv, showType);
            }
        }
    }

    /**
     * 默认绑定按钮列表
     *
     * @param vh    BlockViewHolder
     * @param block Block
     * @param imgHeight 图片高度
     * @param helper ICardHelper
     */
    protected void bindButtonList(VH vh, Block block, int imgHeight, ICardHelper helper) {
        ArrayList<List<Button>> datas = block.buttonItemArray;
        if (!CollectionUtils.isEmpty(vh.buttonViewList)) {
            int buttonSize = CollectionUtils.sizeOf((List) datas);
            int buttonViewSize = vh.buttonViewList.size();
            for (int i = 0; i < buttonViewSize; i++) {
                ButtonView itv = vh.buttonViewList.get(i);
                if (i < buttonSize) {
                    Button button = getDefaultButton((List) datas.get(i));
                    if (button != null) {
                        bindButton(vh, button, itv, helper, false);
                    }
                } else {
                    ViewUtils.goneView(itv);
                }
            }
        }
    }

    /**
     * Binds the element's click and long-click events without an extra bundle.
     */
    public void bindElementEvent(AbsViewHolder viewHolder, View view, Element element) {
        bindElementEvent(viewHolder, view, element, null);
    }

    /**
     * Skips binding when either the view or the holder is null.
     */
    protected void bindElementEvent(AbsViewHolder viewHolder, View view, Element element, Bundle bundle) {
        if (view != null && viewHolder != null) {
            viewHolder.bindEvent(view, this, element, bundle, getClickEvent(element), "click_event", getLongClickEvent(element), "long_click_event");
        }
    }

    /**
     * Copies row-level settings out of params. Called from the constructor before the theme and
     * background are resolved.
     */
    protected void bindExtraParams(P p) {
        if (p != null) {
            mParams = p;
            mLeftBlockViewId = p.leftBlockViewId;
            mBlockGap = p.blockMargin;
            mRowPadding = p.rowPadding;
            mPosition = p.mPosition;
        }
    }

    /**
     * After rendering, registers the view as the holder's measure-sample view when the meta
     * requests it.
     */
    protected void bindIconText(AbsViewHolder vh, Meta meta, IconTextView mv, int width, int height, ICardHelper helper, boolean isUpdate) {
        BlockRenderUtils.bindIconText(this, vh, meta, mv, width, height, helper, isUpdate);
        if (meta != null && meta.displayMeasureSample && mv != null) {
            vh.setDisplayMeasureSampleView(mv.getView());
        }
    }

    protected void bindImage(Image image, ImageView imageView, int viewWidth, int viewHeight, ICardHelper helper) {
        BlockRenderUtils.bindImage(this, image, imageView, viewWidth, viewHeight, helper, false);
    }

    /**
     * Marks are laid out inside the image's parent, so they bind only when that parent is a
     * RelativeLayout. Otherwise debug builds throw if the image has marks, and release builds skip
     * the marks.
     */
    protected void bindImageAndMark(VH viewHolder, ImageView imageView, Image image, AbsMarkViewModel[] markViewModels, int viewWidth, int viewHeight, ICardHelper helper) {
        bindImage(image, imageView, viewWidth, viewHeight, helper);
        if (imageView.getParent() instanceof RelativeLayout) {
            bindMarks(image, markViewModels, viewHolder, (RelativeLayout) imageView.getParent(), imageView, helper);
        } else if (CardContext.isDebug() && image.marks != null) {
            throw new RuntimeException(this.mBlock + "   ImageView's parent " + imageView.getParent() + " not a RelativeLayout! please check layout.");
        }
    }

    /**
     * Binds the image with the marks built for its slot in the block's image list (none when the
     * image is not one of the block's images).
     */
    protected void bindImageAndMark(VH viewHolder, ImageView imageView, Image image, int viewWidth, int viewHeight, ICardHelper helper) {
        AbsMarkViewModel[] marks = null;
        if (this.markViewModels != null && this.mBlock != null && this.mBlock.imageItemList != null) {
            // indexOf matches by equals. The bounds check is needed because markViewModels was
            // sized when onInitMarkModels ran, and switchData can replace the block afterwards.
            int index = this.mBlock.imageItemList.indexOf(image);
            if (index >= 0 && index < this.markViewModels.length) {
                marks = this.markViewModels[index];
            }
        }
        bindImageAndMark(viewHolder, imageView, image, marks, viewWidth, viewHeight, helper);
    }

    /**
     * Pairs image views by index with the block's images. Sizes come from the block argument while
     * the images come from mBlock; onBindViewData passes mBlock, so the two agree. The width
     * passed is the root's layout width, which may be negative (wrap or match).
     */
    protected void bindImageList(VH vh, Block block, int imgHeight, ICardHelper helper) {
        int imageViewSize = CollectionUtils.sizeOf(vh.imageViewList);
        if (imageViewSize != 0) {
            int imgSize = CollectionUtils.sizeOf(block.imageItemList);
            int i = 0;
            while (i < imageViewSize) {
                ImageView imageView = vh.imageViewList.get(i);
                if (imageView != null) {
                    Image image;
                    if (i < imgSize) {
                        image = this.mBlock.imageItemList.get(i);
                        if (image != null && image.url != null) {
                            AbsMarkViewModel[] markViewModels = null;
                            if (this.markViewModels != null) {
                                // Slot i matches onInitMarkModels, which also walks imageItemList
                                // in order.
                                markViewModels = this.markViewModels[i];
                            }
                            bindImageAndMark(vh, imageView, image, markViewModels, vh.mRootView.getLayoutParams().width, imgHeight, helper);
                            bindElementEvent(vh, imageView, image);
                            if (image.displayMeasureSample) {
                                vh.setDisplayMeasureSampleView(imageView);
                            }
                            // Bound images skip to the next view, so only views without a usable
                            // image reach the hiding code below.
                            i++;
                            continue;
                        }
                    }
                    // Reached when there is no image for this view or the image has no url. Hiding
                    // the view and its marks keeps a recycled holder from showing a stale picture.
                    ViewUtils.goneView(imageView);
                    if (imageView.getParent() instanceof RelativeLayout) {
                        goneMarks(vh, (RelativeLayout) imageView.getParent(), imageView, helper);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Leaves mark-model creation entirely to BlockRenderUtils.
     */
    protected void bindMarks(Image image, BlockViewHolder blockViewHolder, RelativeLayout parent, View contentView, ICardHelper helper) {
        BlockRenderUtils.bindMarks(this, image, blockViewHolder, parent, contentView, helper);
    }


    /**
     * When no models were prepared, builds them on the spot from the image's marks and click
     * marks. This needs a helper to reach the mark builder. A null image passes straight through,
     * which goneMarks relies on.
     */
    protected void bindMarks(Image image, AbsMarkViewModel[] markViewModels, BlockViewHolder blockViewHolder, RelativeLayout parent, View contentView, ICardHelper helper) {

        if (markViewModels == null && image != null && (image.marks != null || image.clickMarks != null) && helper != null) {
            IMarkViewBuilder iMarkViewBuilder = helper.getBlockBuilderFactory().getMarkViewBuilder();
            markViewModels = createMarkModels(image.marks, image.clickMarks, iMarkViewBuilder);
        }
        BlockRenderUtils.bindMarks(this, image, markViewModels, blockViewHolder, parent, contentView, helper);
    }

    /**
     * Plain meta binding, without the update flag.
     */
    protected void bindMeta(AbsViewHolder vh, Meta meta, MetaView mv, int width, int height, ICardHelper helper) {
        bindIconText(vh, meta, mv, width, height, helper, false);
    }

    /**
     * Pairs meta views by index with the block's metas and hides surplus views. As with images,
     * the size comes from the argument block and the items from mBlock.
     */
    protected void bindMetaList(VH vh, Block block, int imgHeight, ICardHelper helper) {
        int metaViewSize = CollectionUtils.sizeOf(vh.metaViewList);
        if (metaViewSize != 0) {
            int metaSize = CollectionUtils.sizeOf(block.metaItemList);
            for (int i = 0; i < metaViewSize; i++) {
                MetaView mv = vh.metaViewList.get(i);
                if (i < metaSize) {
                    Meta meta = mBlock.metaItemList.get(i);
                    bindMeta(vh, meta, mv, vh.mRootView.getLayoutParams().width, imgHeight, helper);
                } else {
                    ViewUtils.goneView(mv);
                }
            }
        }
    }

    /**
     * Panorama counterpart of bindImageAndMark, with the same RelativeLayout rule for marks.
     */
    protected void bindPanoramaAndMark(VH viewHolder, QyPanoramaView imageView, Image image, AbsMarkViewModel[] markViewModels, int viewWidth, int viewHeight, ICardHelper helper) {
        bindPanoramaImage(image, imageView, viewWidth, viewHeight, helper);
        if (imageView.getParent() instanceof RelativeLayout) {
            bindMarks(image, markViewModels, viewHolder, (RelativeLayout) imageView.getParent(), imageView, helper);
        } else if (CardContext.isDebug() && image.marks != null) {
            throw new RuntimeException(this.mBlock + "   ImageView's parent " + imageView.getParent() + " not a RelativeLayout! please check layout.");
        }
    }

    protected void bindPanoramaImage(Image image, QyPanoramaView panoramaView, int viewWidth, int viewHeight, ICardHelper helper) {
        BlockRenderUtils.bindImage(this, image, panoramaView, viewWidth, viewHeight, helper, false);
    }

    /**
     * Uses only the first panorama view, filled with the first image whose show_control is flagged
     * panorama. That image's index selects its mark slot. A panorama image with no url leaves the
     * view untouched, while no panorama image at all hides it.
     */
    protected void bindPanoramaImageList(VH vh, Block block, int imgHeight, ICardHelper helper) {
        int imageViewSize = CollectionUtils.sizeOf(vh.panoramaViewList);
        if (imageViewSize != 0) {
            int imgSize = CollectionUtils.sizeOf(block.imageItemList);
            QyPanoramaView imageView = vh.panoramaViewList.get(0);
            int index = 0;
            Image image = null;
            while (index < imgSize) {
                Image imgObj = mBlock.imageItemList.get(index);
                if (imgObj != null && imgObj.show_control != null && imgObj.show_control.isPanorama()) {
                    image = imgObj;
                    break;
                }
                index++;
            }
            AbsMarkViewModel[] markViewModels = null;
            if (image != null) {
                if (image.url != null) {
                    if (this.markViewModels != null && index > -1) {
                        markViewModels = this.markViewModels[index];
                    }
                    bindPanoramaAndMark(vh, imageView, image, markViewModels, vh.mRootView.getLayoutParams().width, imgHeight, helper);
                    bindElementEvent(vh, imageView, image);
                    if (image.displayMeasureSample) {
                        vh.setDisplayMeasureSampleView(imageView);
                    }
                }
            } else {
                ViewUtils.goneView(imageView);
                if (imageView.getParent() instanceof RelativeLayout) {
                    goneMarks(vh, (RelativeLayout) imageView.getParent(), imageView, helper);
                }
            }
        }
    }

    /**
     * Entry point for binding: sets the flag that allows onBindViewData, and notifies listeners
     * before and after. Debug builds rethrow a RuntimeException. Release builds swallow it and
     * report a "block_bind_data_error" stat for the block's card, which means onBindView is never
     * sent for that bind.
     */
    public final void bindViewData(RowViewHolder rowViewHolder, VH vh, ICardHelper iCardHelper) {
        try {
            this.bindViewCalled = true;

            notifyBeforeBindView(vh);
            onBindViewData(rowViewHolder, vh, iCardHelper);
            notifyBindView(vh);
            this.bindViewCalled = false;
        } catch (RuntimeException e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            if (mBlock != null) {
                CardExStatsCardModel.obtain()
                        .setCard(mBlock.card)
                        .setExType("block_bind_data_error")
                        .setExDes(this + " bindViewData fail! " + e.getCause())
                        .setCt("runerr").send();
            }
        }
    }

    /**
     * 检查并刷新当前主题
     *
     * @return 是否切换主题成功
     */
    public boolean checkAndRefreshTheme(String className) {
        if (mBlock != null) {
            setRealBackColor(mBlock);
            mBlock.checkAndRefreshTheme(className);
            return true;
        }
        return false;
    }

    /**
     * Drops the set entirely; the next registration creates a new one.
     */
    public void clearBlockListeners() {
        if (mModelListeners != null) {
            mModelListeners.clear();
            mModelListeners = null;
        }
    }

    /**
     * The video data of the block; blocks without a video have none.
     */
    public CardV3VideoData getVideoData() {
        return null;
    }

    public boolean hasVideo() {
        return false;
    }

    /**
     * Final wrapper around onCreateView, which must return a view. Layout params are added only if
     * the view has none. A split-view block that should be invisible is forced to 0×0 even when it
     * already had params.
     */
    public final View createView(ViewGroup viewGroup) {
        notifyBeforeCreateView(viewGroup);
        View view = onCreateView(viewGroup);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(getParams(viewGroup, getBlockWidth(viewGroup.getContext(), mPosition), mLeftBlockViewId));
        }
        if (SplitViewUtils.checkSplitViewBlockInvisible(getBlock())) {
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }
        notifyViewCreated(viewGroup, view);
        return view;
    }

    /**
     * Inflating with a null root leaves the view without layout params, which is why callers set
     * them afterwards.
     */
    protected View createViewFromLayoutFile(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Resolves the layout by name through the ResourcesTool before inflating it.
     */
    protected View createViewFromLayoutFile(Context context, String layoutFileName) {
        return LayoutInflater.from(context).inflate(CardContext.getResourcesTool().getResourceIdForLayout(layoutFileName), null);
    }

    /**
     * onCreateViewHolder must return non-null. The holder is tagged with the block type as its
     * view type and kept as mViewHolder.
     */
    public final VH createViewHolder(View view) {
        this.mViewHolder = onCreateViewHolder(view);
        this.mViewHolder.setViewType(getBlockViewType());
        return this.mViewHolder;
    }

    public boolean displayMeasureSample() {
        if (mBlock != null) {
            return mBlock.displayMeasureSample;
        }
        return false;
    }

    /**
     * Null until the first onBindViewData.
     */
    public VH getBindViewHolder() {
        return this.mBindViewHolder;
    }

    public Block getBlock() {
        return this.mBlock;
    }

    public int getBlockHeight() {
        return this.mBlockHeight;
    }

    /**
     * Throws if mBlock is null, for example after switchData with null.
     */
    public int getBlockViewType() {
        return this.mBlock.block_type;
    }

    /**
     * Returns the cached width without computing it. It is Integer.MIN_VALUE until
     * getBlockWidth(Context, int) has run, and debug builds log that case.
     */
    public int getBlockWidth() {
        if (mOutSetBlockWidth != Integer.MIN_VALUE) {
            return mOutSetBlockWidth;
        }
        if (CardContext.isDebug() && mBlockWidth == Integer.MIN_VALUE) {
            CardLog.e(TAG, "you should call {@link #getBlockWidth(Context)} first");
        }
        return mBlockWidth;
    }

    public int getBlockWidth(Context context) {
        return getBlockWidth(context, mPosition);
    }

    /**
     * An outside width wins. Otherwise it recomputes on each call and overwrites the cache;
     * position -1 yields WIDTH_UNSPECIFIED.
     */
    public int getBlockWidth(Context context, int position) {
        if (mOutSetBlockWidth != Integer.MIN_VALUE) {
            return mOutSetBlockWidth;
        }

        mBlockWidth = position == -1 ? WIDTH_UNSPECIFIED : initBlockWidth(context, position);
        return mBlockWidth;
    }

    /**
     * Null when the holder is not attached to an adapter.
     */
    protected ICardHelper getCardHelper(AbsViewHolder holder) {
        ICardAdapter adapter = holder.getAdapter();
        return adapter != null ? adapter.getCardHelper() : null;
    }

    protected Event getClickEvent(Block block) {
        return block != null ? block.getClickEvent() : null;
    }

    protected Event getClickEvent(Element element) {
        return element != null ? element.getClickEvent() : null;
    }

    protected Button getDefaultButton(List<Button> items) {
        return CardDataUtils.getDefaultButton(items);
    }

    public VH getInternalViewHolder() {
        return this.mViewHolder;
    }

    /**
     * Returning null makes onCreateView fall through to the deprecated onCreateView(parent, tool).
     */
    @Deprecated
    public String getLayoutFileName(Block block) {
        return null;
    }

    /**
     * Return 0 when there is no layout id, so that onCreateView tries getLayoutFileName instead.
     */
    public abstract int getLayoutId(Block block);

    protected Event getLongClickEvent(Block block) {
        return block != null ? block.getLongClickEvent() : null;
    }

    protected Event getLongClickEvent(Element element) {
        return element != null ? element.getLongClickEvent() : null;
    }

    public int getOriginBlockType() {
        return this.mBlock.origin_block_type;
    }

    /**
     * Height defaults to WIDTH_UNSPECIFIED, i.e. wrap content.
     */
    public ViewGroup.LayoutParams getParams(View view, int availableWidth, int leftBlockViewId) {
        return getParams(view, availableWidth, WIDTH_UNSPECIFIED, leftBlockViewId);
    }

    /**
     * Lets the row model build params that fit its container; with a row model present, view must
     * be a ViewGroup. RelativeLayout params chain to the left block and are centered in footer
     * rows. Any margin params get a left margin of mBlockGap when there is a left block.
     */
    public ViewGroup.LayoutParams getParams(View view, int availableWidth, int availableHeight, int leftBlockViewId) {
        ViewGroup.LayoutParams lp;

        if (this.mAbsRowModel != null) {
            lp = this.mAbsRowModel.generateDefaultLayoutParams((ViewGroup) view, availableWidth, availableHeight);
        } else {
            lp = ViewUtils.createLayoutParams(view, availableWidth, availableHeight);
        }
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            if (ViewIdUtils.isValidLeftId(leftBlockViewId)) {
                rlp.addRule(RelativeLayout.RIGHT_OF, leftBlockViewId);
            }
            if (mRow.rowType == RowModelType.FOOTER) {
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
        }
        if (ViewIdUtils.isValidLeftId(leftBlockViewId) && lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(mBlockGap, 0, 0, 0);
        }
        return lp;
    }

    public final P getParams() {
        return this.mParams;
    }

    public int getPosition() {
        return this.mPosition;
    }

    public int getRowBlockCount() {
        return this.mRowBlockCount;
    }

    public AbsRowModel getRowModel() {
        return this.mAbsRowModel;
    }

    /**
     * Falls back to ConfigUtils.getWidth when the block has no row model.
     */
    protected int getRowWidth(Context context) {
        return mAbsRowModel != null ? mAbsRowModel.getRowWidth(context) : ConfigUtils.getWidth(context);
    }

    /**
     * Exact CSS widths are returned as given. Percent widths apply to the block width minus the
     * block's horizontal padding: block 500, padding 20+20, 50% gives 230. A non-positive block
     * width or a missing style yields WIDTH_UNSPECIFIED. This call also refreshes the cached
     * mBlockWidth.
     */
    protected int getTextMaxShowWidth(Context context, Meta meta, int position) {
        StyleSet styleSet = meta.getStyleSetV2(theme);
        if (styleSet != null) {
            WidthStyle css = styleSet.getWidth();
            if (css != null) {
                if (((SizeValue)css.getAttribute()).getSizeType() == SizeValue.SizeType.EXACT) {
                    return (int) ((SizeValue)css.getAttribute()).getSize();
                } else if (((SizeValue)css.getAttribute()).getSizeType() == SizeValue.SizeType.PERCENT) {
                    StyleSet gapStyle = mBlock.getStyleSetV2(theme);
                    int margin = 0;
                    if (gapStyle != null) {
                        PaddingStyle paddingStyle = gapStyle.getPadding();
                        if (paddingStyle != null) {
                            margin = ((EdgeInsets)paddingStyle.getAttribute()).getLeft() + ((EdgeInsets)paddingStyle.getAttribute()).getRight();
                        }
                    }
                    int blockWidth = getBlockWidth(context);
                    if (blockWidth <= 0) {
                        return WIDTH_UNSPECIFIED;
                    }
                    float tempWidth = (blockWidth - margin) * ((SizeValue)css.getAttribute()).getSize();
                    return (int) (tempWidth );
                }
            }
        }
        return WIDTH_UNSPECIFIED;
    }

    /**
     * Wraps when the meta has an icon, or when its style has no width or an AUTO width. Any other
     * width, and a meta with no style set at all, gives MATCH_PARENT.
     */
    protected int getTextWidth(Context context, Meta meta, int position) {
        if (!TextUtils.isEmpty(meta.getIconUrl())) {
            return WIDTH_UNSPECIFIED;
        }
        StyleSet styleSet = meta.getStyleSetV2(theme);
        if (styleSet != null) {
            WidthStyle css = styleSet.getWidth();
            if (css == null || ((SizeValue)css.getAttribute()).getSizeType() == SizeValue.SizeType.AUTO) {
                return WIDTH_UNSPECIFIED;
            }
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * First video of the block, or null when the block has none.
     */
    public Video getVideo() {
        if (this.mBlock != null && CollectionUtils.isNotEmpty(this.mBlock.videoItemList)) {
            return this.mBlock.videoItemList.get(0);
        }
        return null;
    }

    /**
     * Elements reported for statistics, as chosen by CardV3StatisticUtils.
     */
    public List<Element> getVisibleElements() {
        return CardV3StatisticUtils.getStatisticsElementsFromBlock(this.mBlock);
    }

    /**
     * Passes a null image and null models, so bindMarks builds nothing and hands the nulls to
     * BlockRenderUtils.
     */
    protected void goneMarks(BlockViewHolder blockViewHolder, RelativeLayout parent, View contentView, ICardHelper helper) {
        bindMarks(null, null, blockViewHolder, parent, contentView, helper);
    }

    /**
     * The card is checked first, then the block itself.
     */
    public boolean hasAd() {
        if (this.mBlock != null) {
            if (CupidDataUtils.isPriveMex(this.mBlock.card)) {
                return true;
            }
            return CupidDataUtils.isPriveMex(this.mBlock);
        }
        return false;
    }

    /**
     * 初始化背景色.
     *
     * @param block Block
     */
    protected void initBackColor(Block block) {
        setRealBackColor(block);
    }

    /**
     * Final entry point; subclasses customize through onInitMarkModels.
     */
    public final void initMarkModels(IMarkViewBuilder iMarkViewBuilder) {
        onInitMarkModels(iMarkViewBuilder);
    }

    /**
     * Always true while the CSS debug tool is enabled, so every bind is treated as changed.
     */
    public boolean isModelDataChanged() {
        if (CardContext.isCssDebugToolEnable()) {
            return true;
        }
        return this.isModelDataChange;
    }

    /**
     * Renders the block's item_class styles onto the root at the holder's size; helper must be
     * non-null.
     */
    protected void onBindBlockClass(VH vh, ICardHelper helper) {
        helper.getViewStyleRender().render(theme, mBlock.item_class, mBlock, vh.mRootView, vh.width, vh.height);
    }

    /**
     * Stores the holder, then measures again when requestLayout is pending or the holder's
     * timestamp is stale. Example: after requestLayout at T, the first bind measures and stamps T;
     * a different holder bound later, still stamped earlier, measures again even though the flag
     * is cleared. Binding then runs block, images, panorama, metas and buttons, each using
     * vh.height as the image height.
     */
    public void onBindViewData(RowViewHolder holder, VH vh, ICardHelper helper) {
        if (CardContext.isDebug() && !this.bindViewCalled) {
            throw new CardRuntimeException("you cannot call onBindViewData, you should call bindViewData instead!!");
        } else if (vh != null) {
            this.mBindViewHolder = vh;
            vh.bindBlockModel(this);
            if (this.isRequestLayout || (this.configChangeTime > 0 && vh.getTimeStamp() != this.configChangeTime)) {
                this.isRequestLayout = false;
                vh.setTimeStamp(this.configChangeTime);
                onMeasure(holder, vh);
            }
            bindBlock(holder, vh, helper);
            bindImageList(vh, this.mBlock, vh.height, helper);
            bindPanoramaImageList(vh, this.mBlock, vh.height, helper);
            bindMetaList(vh, this.mBlock, vh.height, helper);
            bindButtonList(vh, this.mBlock, vh.height, helper);
        }
    }

    /**
     * Override point for building mark models; the default delegates to BlockRenderUtils.
     */
    protected AbsMarkViewModel[] onCreateMarkModels(Map<String, Mark> map, Map<String, List<Mark>> map2, IMarkViewBuilder iMarkViewBuilder) {
        return BlockRenderUtils.createMarkModels(map, map2, iMarkViewBuilder, this);
    }

    protected AbsMarkViewModel[] onCreateMarkModels(Map<String, Mark> map, IMarkViewBuilder iMarkViewBuilder) {
        return onCreateMarkModels(map, null, iMarkViewBuilder);
    }

    /**
     * 创建View，子类可以通过覆盖 getLayoutFileName(Block block) 提供自己的布局文件,产生的View通过 getParams 生成 LayoutParams.
     * 可以使用 translateXML 来直接产生 View
     *
     * @param parent 父布局
     */
    protected View onCreateView(ViewGroup parent) {
        View view;

        // Order of sources: translateXML, layout id, layout file name, then the deprecated
        // fallback. A view from translateXML or from the fallback gets its params in createView.
        view = translateXML(parent);
        if(view != null){
            return view;
        }
        int layoutId = getLayoutId(mBlock);
        if (layoutId != 0) {
            view = createViewFromLayoutFile(parent.getContext(), layoutId);
        } else {
            String layoutFileName = getLayoutFileName(mBlock);
            if (!TextUtils.isEmpty(layoutFileName)) {
                view = createViewFromLayoutFile(parent.getContext(), layoutFileName);
            } else {
                return onCreateView(parent, CardContext.getResourcesTool());
            }
        }
        // Width is computed here at creation, so a later requestLayout is what corrects it.
        view.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), this.mPosition), mLeftBlockViewId));
        return view;
    }

    /**
     * 以上方法都不满足需求的最后的手段
     *
     * @param parent  父布局
     * @param tool    ResourcesTool
     */
    @Deprecated
    public View onCreateView(ViewGroup parent, ResourcesTool tool) {
        return null;
    }

    /**
     * The default reaches the deprecated overload, which returns null, so subclasses must override
     * one of the two.
     */
    protected VH onCreateViewHolder(View view) {
        return onCreateViewHolder(view, CardContext.getResourcesTool());
    }

    /**
     * @param view         通过createView创建的View
     * @param tool         ResourcesTool
     */
    @Deprecated
    public VH onCreateViewHolder(View view, ResourcesTool tool) {
        return null;
    }

    /**
     * Builds one mark array per image, leaving null where an image has no marks. With no builder,
     * no block or no images, any existing markViewModels is left unchanged.
     */
    protected void onInitMarkModels(IMarkViewBuilder iMarkViewBuilder) {
        if (iMarkViewBuilder != null && this.mBlock != null) {
            int imgCount = CollectionUtils.sizeOf(this.mBlock.imageItemList);
            if (imgCount != 0) {
                this.markViewModels = new AbsMarkViewModel[imgCount][];
                for (int i = 0; i < imgCount; i++) {
                    Image image = this.mBlock.imageItemList.get(i);
                    Map<String, Mark> marks = image.marks;
                    Map<String, List<Mark>> clickMarks = image.clickMarks;
                    if (marks != null || clickMarks != null) {
                        this.markViewModels[i] = createMarkModels(marks, clickMarks, iMarkViewBuilder);
                    }
                }
            }
        }
    }

    /**
     * Only the root's layout width is reset; height is left as is. Exceptions, such as missing
     * layout params, are rethrown in debug and ignored otherwise.
     */
    protected void onMeasure(RowViewHolder holder, VH vh) {
        try {
            if (!(vh == null || vh.mRootView == null)) {
                vh.mRootView.getLayoutParams().width = getBlockWidth(vh.mRootView.getContext(), mPosition);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onViewAttachedToWindow(VH vh) {
    }

    public void onViewDetachedFromWindow(VH vh) {
    }

    /**
     * 预先为 Meta 文本生成 StaticLayout.
     *
     * @param context
     */
    public final void preRender(Context context) {
        if (!preRenderEnable()) {
            return;
        }

        if (!CardFloatUtil.isPreRenderEnabled()) {
            return;
        }

        if (mBlock.card.card_Type != 3) {
            return;
        }

        List<Meta> metaList = mBlock.metaItemList;
        if (metaList == null) {
            return;
        }

        for (int i = 0; i < metaList.size(); i++) {
            Meta meta = metaList.get(i);
            if (meta.isEmptyText()) {
                continue;
            }
            String text = meta.text;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (meta.metaSpanList != null) {
                    continue;
                }

                float width = getTextMaxShowWidth(context, meta, i);
                if (width == WIDTH_UNSPECIFIED) {
                    continue;
                }
                // For icon positions 0 and 1 an exact icon width comes out of the text width. For
                // example, a max of 230 with an icon of 40 leaves 190.
                if (!TextUtils.isEmpty(meta.getIconUrl()) && (meta.icon_pos == 0 || meta.icon_pos == 1)) {
                    StyleSet iconStyleSet = meta.getIconStyleSet(theme);
                    if (iconStyleSet != null) {
                        WidthStyle widthStyle = iconStyleSet.getWidth();
                        if (widthStyle != null) {
                            if (((SizeValue)widthStyle.getAttribute()).getSizeType() == SizeValue.SizeType.EXACT) {
                                width -= widthStyle.getSize();
                            }
                        }
                    }
                }
                meta.meta = StaticLayoutBuilder.build(context, meta.getStyleSetV2(theme), text, width, getTextWidth(context, meta, i));
            }
        }
    }

    /**
     * Disabled when the card's "disable_pre_render" kv equals "1".
     */
    protected boolean preRenderEnable() {
        return !"1".equals(this.mBlock.card.getValueFromKv("disable_pre_render"));
    }


    /**
     * The HashSet ignores a listener that is already registered.
     */
    public void registerBlockListener(IBlockModelListener<VH> listener) {
        if (mModelListeners == null) {
            mModelListeners = new HashSet<IBlockModelListener<VH>>(2);
        }
        mModelListeners.add(listener);
    }

    /**
     * 请求纠正宽度
     */
    public void requestLayout() {
        isRequestLayout = true;
        isModelDataChange = true;
        // Becomes the reference time that holders are compared against in onBindViewData.
        configChangeTime = CardContext.getTimeStamp();
    }

    /**
     * A show_control background image wins and is loaded with the CSS border radii. Otherwise the
     * color is applied only when the CSS has no background of its own. The style comes from mBlock
     * while show_control comes from the block argument.
     */
    protected void setBackground(VH holder, int backColor, Block block) {
        StyleSet styleSet = ViewStyleRenderHelper.getStyleSet(theme, mBlock.item_class, mBlock);
        if (block.show_control != null && block.show_control.background != null) {
            String url = block.show_control.background.getUrl();
            boolean isNinePatch = block.show_control.background.isNinePatch();
            float[] radius = null;
            if (styleSet != null) {
                BorderRadiusStyle borderRadiusStyle = styleSet.getBorderRadius();
                if (borderRadiusStyle != null) {
                    radius = borderRadiusStyle.getRadii();
                }
            }
            ImageLoader2.getInstance().loadBackground(holder.mRootView, url, radius, isNinePatch);
        } else if(!BlockRenderUtils.hasCssBg(styleSet)){
            ViewUtils.setBackgroundColor(holder.mRootView, backColor);
        }
    }

    /**
     * 直接设置外部的宽度,
     *
     * @param blockWidth 宽度
     */
    public void setBlockWidth(int blockWidth) {
        // Passing Integer.MIN_VALUE turns the computed width back on.
        mOutSetBlockWidth = blockWidth;
    }

    public void setModelDataChange(boolean modelDataChange) {
        isModelDataChange = modelDataChange;
    }

    /**
     * Chooses the dark or normal color string based on dark mode. Without show_control the
     * previous mBackColor, transparent by default, is kept.
     */
    protected void setRealBackColor(Block block) {
        if (block != null && block.show_control != null) {
            this.mBackColor = ColorUtil.parseColor(CardContext.isDarkMode()
                    ? block.show_control.background_color_dark : block.show_control.background_color);
        }
    }

    /**
     * parent_background_color is first resolved as a theme style class. If that gives a valid
     * background color it is used; otherwise the string is parsed directly as a color.
     */
    protected void setRowBackgroundColor(RowViewHolder rowViewHolder, Block block) {
        if (!(block.show_control == null || block.show_control.parent_background_color == null || rowViewHolder == null || rowViewHolder.mRootView == null)) {
            StyleSet styleSet = ViewStyleRenderHelper.getStyleSet(theme, block.show_control.parent_background_color, null);
            if (styleSet != null && styleSet.getBackgroundColor() != null && styleSet.getBackgroundColor().valid()) {
                ViewUtils.setBackgroundColor(rowViewHolder.mRootView, styleSet.getBackgroundColor().getAttribute().intValue());
            } else {
                ViewUtils.setBackgroundColor(rowViewHolder.mRootView, ColorUtil.parseColor(block.show_control.parent_background_color));
            }
        }
    }

    public void setRowBlockCount(int rowBlockCount) {
        this.mRowBlockCount = rowBlockCount;
    }

    /**
     * Block 复用的时候，不重新走构造函数和 extraParams，使用这个函数切换数据
     *
     * @param context
     * @param block
     */
    public void switchData(Context context, Block block) {
        this.mBlock = block;
        preRender(context);
    }

    /**
     * Used in the debug exception message and in the bind-error stat.
     */
    public String toString() {
        return "AbsBlockModel{" +
                ", mRow=" + mRow +
                ", mBlock=" + mBlock +
                ", mBlockGap=" + mBlockGap +
                ", mRowPadding=" + mRowPadding +
                ", mBlockHeight=" + mBlockHeight +
                ", mBackColor=" + mBackColor +
                ", mLeftBlockViewId=" + mLeftBlockViewId +
                ", mRowBlockCount=" + mRowBlockCount +
                ", mAdapterPosition=" + mPosition +
                '}';
    }

    /**
     * 子类可覆盖以直接创建 View，返回 null 时使用布局文件创建.
     */
    public View translateXML(ViewGroup parent) {
        return null;
    }

    /**
     * Empty counterpart of apply.
     */
    public void unApply(AbsViewHolder holder) {
    }

    /**
     * Does nothing when no listener was ever registered.
     */
    public void unregisterBlockListener(IBlockModelListener<VH> listener) {
        if (mModelListeners != null) {
            mModelListeners.remove(listener);
        }
    }

    /**
     * Callbacks fire in this order: onBeforeCreateView and onViewCreated from createView, then
     * onBeforeBindView and onBindView from bindViewData. onBindView is skipped when binding
     * throws.
     */
    public interface IBlockModelListener<VH> {
        void onBeforeBindView(AbsBlockModel model, VH vh);

        void onBeforeCreateView(AbsBlockModel model, View view);

        void onBindView(AbsBlockModel model, VH vh);

        void onViewCreated(AbsBlockModel model, View parent, View child);
    }

}
