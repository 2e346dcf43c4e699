/*
 * Base view model for a mark: a small decorative element that is drawn inside a block and
 * described by a Mark data object. The constructor stores the view type, the language flag and the
 * mark data. On first use it also fills a set of static pixel paddings that every instance shares.
 * A subclass supplies the view, the view holder and the binding. The caller runs onCreated to
 * attach the owning block model, then onCreateView, onCreateViewHolder and onBindViewData.
 * preRender is an optional earlier step that calls the onPreRender hook only when the mark still
 * needs it.
 */
package org.velreren.basecard.v3.viewmodel.mark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

/**
 * CardV3 Mark View Model
 */

public abstract class AbsMarkViewModel<VH extends AbsMarkViewHolder> {

    protected static int sScreenWidth;
    protected static int sDefaultTextColor = 0xFFFFFFFF;
    protected static int sDefaultBackColor = 0xBF000000;
    protected static int sDefaultHorizontalPadding;
    protected static int sDefaultVerticalPadding;
    protected static int sDefaultRateVerticalPadding;
    protected static int sDefaultBLPadding;
    protected static int sDefaultHorizontalPaddingABTest;
    protected static int sDefaultVerticalPaddingABTest;
    protected static int sDefaultRateVerticalPaddingABTest;
    protected static int sDefaultBLPaddingABTest;
    protected static int sDefaultTopRightMargin;
    protected boolean isSimpleChinese = false;
    protected Mark mMarkData;
    protected AbsBlockModel mAbsBlockModel;
    protected AbsMarkViewModel mParentMarkModel;

    private int mMarkViewType;
    private String marKkey;
    /**
     * Stays -1 until setMarkHolderId assigns a holder id.
     */
    private int mMarkHolderId = -1;

    public AbsMarkViewModel(int markViewType, boolean simpleChinese, List<Mark> markList) {
        // Delegates to the single-Mark constructor with null mark data. That model therefore has
        // no Mark until a subclass sets mMarkData.
        this(markViewType, simpleChinese, (Mark) null);
    }

    public AbsMarkViewModel(int markViewType, boolean simpleChinese, Mark mark) {
        this.mMarkViewType = markViewType;
        this.isSimpleChinese = simpleChinese;
        this.mMarkData = mark;
        // Zero is the "not yet computed" sentinel, so each static dp value is converted to pixels
        // through ConfigUtils.dip2px once and then reused by all later instances. If a conversion
        // ever yields 0, it is simply recomputed on the next construction.
        if (sDefaultHorizontalPadding == 0) {
            sDefaultHorizontalPadding = ConfigUtils.dip2px(8.0f);
        }
        if (sDefaultVerticalPadding == 0) {
            sDefaultVerticalPadding = ConfigUtils.dip2px(5.0f);
        }
        if (sDefaultRateVerticalPadding == 0) {
            sDefaultRateVerticalPadding = ConfigUtils.dip2px(3.0f);
        }
        if (sDefaultBLPadding == 0) {
            sDefaultBLPadding = ConfigUtils.dip2px(12.0f);
        }
        if (sDefaultHorizontalPaddingABTest == 0) {
            sDefaultHorizontalPaddingABTest = ConfigUtils.dip2px(6.0f);
        }
        if (sDefaultVerticalPaddingABTest == 0) {
            sDefaultVerticalPaddingABTest = ConfigUtils.dip2px(4.0f);
        }
        if (sDefaultBLPaddingABTest == 0) {
            sDefaultBLPaddingABTest = ConfigUtils.dip2px(6.0f);
        }
        if (sDefaultRateVerticalPaddingABTest == 0) {
            sDefaultRateVerticalPaddingABTest = ConfigUtils.dip2px(2.0f);
        }

        if (sDefaultTopRightMargin == 0) {
            sDefaultTopRightMargin = ConfigUtils.dip2px(6.0f);
        }
    }

    /**
     * Delegates to ColorUtils.parseColor and passes defaultColor as the fallback for a style name
     * it cannot resolve.
     */
    protected static int getColorFromColorMap(String styleName, int defaultColor) {

        return ColorUtils.parseColor(styleName, defaultColor);
    }


    /**
     * 渲染前的准备任务
     * */
    protected void onPreRender(Context context, AbsBlockModel model) {

    }

    public void setMarkHolderId(int holderId) {
        mMarkHolderId = holderId;
    }

    public int getMarkHolderId() {
        return mMarkHolderId;
    }

    public AbsBlockModel getBlockModel() {
        return mAbsBlockModel;
    }

    public Mark getMarkData() {
        return mMarkData;
    }

    public void setParentMarkModel(AbsMarkViewModel absMarkViewModel) {
        this.mParentMarkModel = absMarkViewModel;
    }

    public AbsMarkViewModel getParentMarkModel() {
        return mParentMarkModel;
    }

    public void setMarkKey(String markKey) {
        marKkey = markKey;
    }

    public String getMarkKey() {
        return marKkey;
    }

    /**
     * Must run before any code that reads getBlockModel, because mAbsBlockModel is null until
     * then.
     */
    public void onCreated(AbsBlockModel blockModel) {
        mAbsBlockModel = blockModel;
    }

    protected abstract View onCreateMarkView(Context context);

    public View onCreateView(ViewGroup parent) {
        // Only the parent's Context is passed to the subclass; the created view is returned
        // without being attached to parent.
        return onCreateMarkView(parent.getContext());
    }

    public abstract VH onCreateViewHolder(View view);

    public abstract void onBindViewData(Context context, AbsBlockModel model, VH holder, CardEventSubscriber eventSubscriber, ICardHelper iCardHelper);

    /**
     * 用于进行预渲染
     */
    public final void preRender(Context context, AbsBlockModel model) {
        // mMarkData must be non-null here. The hook runs only for a mark with non-empty text whose
        // metaSpanList is still null, so calling it when spans are already present does nothing.
        if (!mMarkData.isEmptyText() && mMarkData.metaSpanList == null) {
            onPreRender(context, model);
        }
    }

    public int getMarkViewType() {
        return mMarkViewType;
    }


    /**
     * Minimal concrete holder that only wraps the item view, for marks that need no extra view
     * references.
     */
    public static class ViewHolder extends AbsMarkViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
