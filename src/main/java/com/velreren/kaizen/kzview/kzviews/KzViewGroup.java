/*
 * Builds a tree of view models in which a group keeps an ordered list of child models and mirrors
 * it in Android views and holder records. Inflation runs top-down: inflateView creates the group's
 * view, then each child inflates into it, its holder record is appended to the group's holder and
 * its view is added. Binding depends on that order, because bindChildViews pairs the i-th child
 * model with the i-th record of the holder. The nested KzLayoutParams stores requested size,
 * margins and alignment with dirty bits, the static tasks write those values from Val input, and
 * onBindView later copies dirty values onto platform LayoutParams.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKzViewGroup;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.record.KzViewHolderUtils;
import com.velreren.kaizen.kzview.utils.ViewUtils;
import com.velreren.kaizen.kzview.val.Val;
import com.velreren.kaizen.protocol.utils.HashUtils;
import com.velreren.kaizen.protocol.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * V is the concrete ViewGroup this model inflates and B the binder type. Casts to V and B are
 * unchecked, and subclasses must supply generateLayoutParams.
 */
public abstract class KzViewGroup<V extends ViewGroup, B extends IDataBinder> extends KaizenView
        implements IKzViewGroup<V,B> {
    /**
     * Child models in display order; a child's index here must match the index of its record in
     * the group's holder, which inflateChildViews, addChild and removeChild keep in step.
     */
    protected final List<IKaizenView> mChildren = new ArrayList<>(16);

    private List<IKaizenView> getChildren() {
        return mChildren;
    }

    /**
     * Requires every child model to be a KaizenView; any other IKaizenView makes this cast throw
     * ClassCastException.
     */
    private void onbindChildView(final IKaizenView view, View child) {
        ((KaizenView)view).bindView(child);

    }

    /**
     * Children inflate in list order with viewGroup as root, so each child's holder record is
     * appended in the same order as mChildren, and bindChildViews later reads them back by that
     * index.
     */
    protected void inflateChildViews(V viewGroup, Context context) {
        List<IKaizenView> children = getChildren();

        if (children == null)
            return;

        final int size = children.size();
        for (int i = 0; i<size; i++) {
            final View childView = children.get(i).inflateView(context, viewGroup);
            KzViewHolderUtils.getKzViewHolder(viewGroup).addChildViewRecord(KzViewHolderUtils.getKzViewHolder(childView));
            addViewToGroup(viewGroup, childView);
        }
    }

    /**
     * Package-private hook for how a child view is attached; the default is the platform addView
     * without explicit params.
     */
    void addViewToGroup(V viewGroup, View childView) {
        viewGroup.addView(childView);
    }

    /**
     * The group's own view is bound first through KaizenView, then each child, so the parent's
     * params are applied before its children are visited.
     */
    protected void onBindInnerAlign(V viewGroup, ViewGroup.LayoutParams lp, KzViewHolder holder) {
        super.onBindView(viewGroup, lp, holder);
        bindChildViews(viewGroup, lp, holder);
    }

    /**
     * Every child gets the same binder in order; a child that is itself a group passes it further
     * down through its own bindData.
     */
    protected void bindChildrenData(B dataBinder) {
        final int size = mChildren.size();

        for (int i = 0; i < size; i++) {
            bindChildData(mChildren.get(i),dataBinder);
        }
    }

    protected  void bindChildData(IKaizenView childView, B dataBinder) {
        childView.bindData(dataBinder);
    }



    /**
     * Copies go into dest through addChild, so each copy gets dest as parent; copyOf on a child
     * group recurses, which copies the whole subtree.
     */
    protected void copyChildrenTo(IKzViewGroup dest) {
        final List<IKaizenView> children = getChildren();
        if (children != null && !children.isEmpty()) {
            final int size = children.size();
            for (int i = 0; i < size; i++) {
                dest.addChild(children.get(i).copyOf());
            }
        }
    }

    /**
     * The child is appended, so its index equals the previous child count. If this group and the
     * child are both already inflated, the child's record and view are attached at once; otherwise
     * inflateChildViews attaches them later.
     */
    public void addChild(IKaizenView child) {
        child.setParent(this);
        child.setLayoutParams(this);
        mChildren.add(child);
        View childView = child.getView();
        ViewGroup view = (ViewGroup) getView();
        if (childView != null && view != null) {
            KzViewHolderUtils.getKzViewHolder(view).addChildViewRecord(KzViewHolderUtils.getKzViewHolder(childView));
            view.addView(childView,childView.getLayoutParams());
        }
    }

    /**
     * Child i is bound to the view in the holder's i-th record, which assumes the holder has one
     * record per child in the same order as mChildren.
     */
    protected void bindChildViews(V viewGroup, ViewGroup.LayoutParams lp, KzViewHolder holder) {
        int size = mChildren.size();

        for (int i = 0; i < size; i++) {
            onbindChildView(mChildren.get(i), holder.getChildAt(i).getView());
        }
    }


    /**
     * super.bindData runs even for a null binder, while children receive the binder only when it
     * is non-null.
     */
    @Override
    public void bindData(IDataBinder dataBinder) {

        super.bindData((B)dataBinder);

        if (dataBinder != null) {
            bindChildrenData((B) dataBinder);
        }

    }

    public IKaizenView copyOf() {
        IKzViewGroup copyView = (IKzViewGroup) super.copyOf();
        copyChildrenTo(copyView);
        return copyView;
    }

    /**
     * Searches by hash only, so two ids whose HashUtils hashes are equal cannot be told apart.
     */
    public IKaizenView findKzViewByStr(String idStr) {
        return findKzViewByStrHashCode(HashUtils.hashCode(idStr));
    }

    /**
     * Depth-first and pre-order: each child is compared before its subtree is searched, and one
     * child's whole subtree is searched before the next sibling. This group's own id is never
     * compared. Example: with children A (holding X) and B, a search for X's hash checks A, then
     * X, and never reaches B.
     */
    public IKaizenView findKzViewByStrHashCode(int strHashCode) {
        final List<IKaizenView> children = getChildren();
        if (children == null || children.isEmpty())
            return null;

        for (IKaizenView kzView : children) {

            if (kzView.getIdPair().getStrHashId() == strHashCode) {
                return kzView;
            }

            if (kzView instanceof KzViewGroup) {
                KzViewGroup viewGroup = (KzViewGroup) kzView;
                IKaizenView viewById = viewGroup.findKzViewByStrHashCode(strHashCode);
                if (viewById != null)
                    return viewById;
            }

        }

        return null;
    }

    public abstract KzLayoutParams generateLayoutParams();

    /**
     * Out-of-range indexes, negative ones included, give null instead of throwing.
     */
    public IKaizenView getChildAt(final int index) {
        if (index < 0 || index >= mChildren.size()) {
            return null;
        } else {
            return mChildren.get(index);
        }
    }
    public int getChildrenCount() {
        return mChildren.size();
    }

    /**
     * The group view exists before its children inflate, so every child gets a real parent as
     * root.
     */
    public V inflateView(Context context, @Nullable ViewGroup root) {

        V view = (V)super.inflateView(context, root );
        inflateChildViews(view,context);

        return view;
    }

    /**
     * Routing through onBindInnerAlign binds the group's own view and all child views in one pass.
     */
    @Override
    protected void onBindView(View pureView, ViewGroup.LayoutParams lp, KzViewHolder holder) {
        onBindInnerAlign((V) pureView, lp, holder);
    }


    public void removeChild(IKaizenView child) {
        // The reverse of addChild: if both views exist, the child's holder record and view leave
        // the group too, so holder records stay in the same order as mChildren.
        View childView = child.getView();
        ViewGroup view = (ViewGroup) getView();
        // remove drops only the first equal entry; if the child was not in the list, the views and
        // records are left alone.
        if (mChildren.remove(child) && childView != null && view != null) {
            KzViewHolderUtils.getKzViewHolder(view).removeChildViewRecord(KzViewHolderUtils.getKzViewHolder(childView));
            view.removeView(childView);
        }
    }

    /**
     * Holds the size, margins and alignment the model asks for, apart from the platform params.
     * Integer.MIN_VALUE marks a value never set, and the update methods then keep the platform
     * value. Setters only store a value and a dirty bit; nothing reaches the view until onBindView
     * or bindView2 runs.
     */
    public static class KzLayoutParams<LP extends ViewGroup.LayoutParams> {

        /**
         * Dirty bits: bit 0 for width or height, bit 1 for any margin, bit 6 for alignment; each
         * selects one update step in onBindView.
         */
        private static final long SIZEDIRTYFLAG = 1L << 0;

        private static final long MARGINDIRTYFLAG = 1L<<1;
        private static final long ALIGNDIRTYFLAG = 1L<<6;


        private long mDirtyFlags = 0;
        private int mWidth = Integer.MIN_VALUE;
        private int mHeight = Integer.MIN_VALUE;

        private int mMarginLeft = Integer.MIN_VALUE;
        private int mMarginRight = Integer.MIN_VALUE;
        private int mMarginTop = Integer.MIN_VALUE;
        private int mMarginBottom = Integer.MIN_VALUE;

        private int mAlign = Integer.MIN_VALUE;

        private int mInnerAlign = Integer.MIN_VALUE;

        /**
         * Shared by all instances; maps integer keys to the task that writes one layout attribute
         * from a Val. A key not in the map gives null from getLayoutKzTask.
         */
        private static final SparseArray<IKzViewTask> LAYOUTTASKMAP;
        static {
            LAYOUTTASKMAP = new SparseArray<IKzViewTask>(8);
            LAYOUTTASKMAP.put(2, new LayoutWidth());
            LAYOUTTASKMAP.put(3, new LayoutHeight());
            LAYOUTTASKMAP.put(25, new LayoutMarginLeft());
            LAYOUTTASKMAP.put(26, new LayoutMarginRight());
            LAYOUTTASKMAP.put(27, new LayoutMarginTop());
            LAYOUTTASKMAP.put(24, new LayoutMarginBottom());
            LAYOUTTASKMAP.put(23, new LayoutMargin());
        }

        /**
         * Alignment runs only after setAlign has set its bit; the result tells onBindView whether
         * lp changed.
         */
        private boolean bindAlign(final LP lp, final KzViewHolder holder) {
            if((mDirtyFlags & ALIGNDIRTYFLAG) != 0) {
                return applyAlign(lp, holder);
            }

            return false;
        }



        /**
         * Returns the params of the view model attached to the holder, or null when the holder or
         * its model is absent.
         */
        protected KzLayoutParams getHolderLayoutParams(final KzViewHolder holder) {
            if (holder != null) {
                KaizenView kaizenView = holder.getViewModel();
                if (kaizenView != null) {
                    return  kaizenView.getLayoutParams();
                }
            }

            return null;
        }


        /**
         * Hook for subclasses; returning true makes onBindView call setLayoutParams. This base
         * version changes nothing.
         */
        protected boolean applyAlign(final LP lp, KzViewHolder holder) {
            return false;
        }

        /**
         * Final entry point that forwards to the overridable onBindView.
         */
        final <V extends View> void bindView2(final V pureView, final LP lp, final KzViewHolder holder) {
            onBindView(pureView,lp,holder);
        }

        /**
         * Returns false when the size bit is clear, and also when the holder's model params
         * already report exactly lp's width and height. Otherwise an unset side keeps lp's value.
         * Example: mWidth 300, mHeight unset, lp 200 by WRAP_CONTENT gives lp 300 by WRAP_CONTENT
         * and returns true.
         */
        protected boolean updateSize(final LP lp, KzViewHolder holder) {
            if ((mDirtyFlags & SIZEDIRTYFLAG) == 0) {
                return false;
            }

            final KzLayoutParams holderLayout = getHolderLayoutParams(holder);


            if (holderLayout != null
                    && holderLayout.getWidth() == lp.width
                    && holderLayout.getHeight() == lp.height) {
                return false;
            }

            final int width = mWidth == Integer.MIN_VALUE ? lp.width : mWidth;
            final int height = mHeight == Integer.MIN_VALUE ? lp.height : mHeight;


            final boolean changed = lp.width != width || lp.height != height;

            if (changed) {
                lp.width = width;
                lp.height = height;
            }

            return changed;
        }

        /**
         * Works only on MarginLayoutParams; other params return false even when margins are dirty.
         * Unset sides keep the current margin, and setMargins runs only if a side differs.
         * Example: only mMarginTop set to 16 over margins 0,0,0,0 gives 0,16,0,0.
         */
        protected boolean updateMargins(final LP lp, KzViewHolder holder) {
            boolean changed = false;
            if ((mDirtyFlags & MARGINDIRTYFLAG) == 0) {
                return changed;
            }



            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                final int left = mMarginLeft == Integer.MIN_VALUE ? marginLayoutParams.leftMargin : mMarginLeft;
                final int top = mMarginTop == Integer.MIN_VALUE ? marginLayoutParams.topMargin : mMarginTop;
                final int right = mMarginRight == Integer.MIN_VALUE ? marginLayoutParams.rightMargin : mMarginRight;
                final int bottom = mMarginBottom == Integer.MIN_VALUE ? marginLayoutParams.bottomMargin : mMarginBottom;
                changed = marginLayoutParams.leftMargin != left
                        || marginLayoutParams.rightMargin != right
                        || marginLayoutParams.bottomMargin != bottom
                        || marginLayoutParams.topMargin != top;

                if (changed) {
                    marginLayoutParams.setMargins(left, top, right, bottom);
                }

            }
            return changed;

        }


        public int getAlign() {
            return mAlign;
        }

        public long getDirtyFlags() {
            return mDirtyFlags;
        }


        public int getHeight() {
            return mHeight;
        }

        public IKzViewTask getLayoutKzTask(int key) {
            return LAYOUTTASKMAP.get(key);
        }

        public int getMarginBottom() {
            return mMarginBottom;
        }

        public int getMarginLeft() {
            return mMarginLeft;
        }

        public int getMarginRight() {
            return mMarginRight;
        }

        public int getMarginTop() {
            return mMarginTop;
        }

        public int getWidth() {
            return mWidth;
        }

        /**
         * The non-short-circuit | makes updateSize run even when updateMargins already reported a
         * change; with || a dirty size would be skipped. setLayoutParams is called at most once,
         * and only if some step changed lp.
         */
        protected <V extends View> void onBindView(final V pureView, final  LP lp, final KzViewHolder holder) {
            //检查脏
            if (mDirtyFlags == 0) {
                return ;
            }

            boolean isChange =  updateMargins(lp, holder) | updateSize(lp, holder);

            isChange |= bindAlign(lp, holder);

            if (isChange) {
                pureView.setLayoutParams(lp);
            }

        }

        /**
         * Each setter ignores a value equal to the stored one, so no dirty bit is set for it;
         * otherwise the bit is set under this object's monitor and then the value is stored.
         */
        public void setAlign(int align) {
            if (mAlign == align) return;


            synchronized (this) {
                mDirtyFlags |= ALIGNDIRTYFLAG;
            }

            mAlign = align;

        }

        /**
         * Shares the size bit with setWidth, so setting both dimensions still leads to a single
         * size update.
         */
        public void setHeight(int height) {
            if (mHeight == height) return;

            synchronized (this) {
                mDirtyFlags |= SIZEDIRTYFLAG;
            }

            mHeight = height;
        }

        /**
         * All four margin setters share one bit, so changing any side makes updateMargins
         * recompute all four.
         */
        public void setMarginBottom(int marginBottom) {
            if (mMarginBottom == marginBottom) return;
            synchronized (this) {
                mDirtyFlags |= MARGINDIRTYFLAG;
            }
            mMarginBottom = marginBottom;
        }

        public void setMarginLeft(int marginLeft) {
            if (mMarginLeft == marginLeft) return;
            synchronized (this) {
                mDirtyFlags |= MARGINDIRTYFLAG;
            }
            mMarginLeft = marginLeft;
        }

        public void setMarginRight(int marginRight) {
            if (mMarginRight == marginRight) return;
            synchronized (this) {
                mDirtyFlags |= MARGINDIRTYFLAG;
            }
            mMarginRight = marginRight;
        }

        public void setMarginTop(int marginTop) {
            if (mMarginTop == marginTop) return;

            synchronized (this) {
                mDirtyFlags |= MARGINDIRTYFLAG;

            }

            mMarginTop = marginTop;
        }

        public void setWidth(int width) {
            if (mWidth == width) return;

            synchronized (this) {
                mDirtyFlags |= SIZEDIRTYFLAG;
            }

            mWidth = width;
        }


        /**
         * Reacts only to Val type 1, converting its int through ViewUtils.sizeSpecToPx with the
         * view's context; any other type leaves the margin as it was. The new value shows on the
         * next bind, since the setter only marks margins dirty.
         */
        static final class LayoutMarginBottom implements IKzViewTask {
            public final void execute(KaizenView view, Val val) {
                switch (val.getType()) {
                    case 1:
                        view.getLayoutParams().setMarginBottom(ViewUtils.sizeSpecToPx(view.getContext(), val.getInt()));
                        return;
                    default:
                        return;
                }
            }
        }

        /**
         * Same pattern as LayoutMarginBottom, for the top margin.
         */
        static final class LayoutMarginTop implements IKzViewTask {
            public final void execute(KaizenView view, Val val) {
                switch (val.getType()) {
                    case 1:
                        view.getLayoutParams().setMarginTop(ViewUtils.sizeSpecToPx(view.getContext(), val.getInt()));
                        return;
                    default:
                        return;
                }
            }
        }

        /**
         * Same pattern as LayoutMarginBottom, for the right margin.
         */
        static final class LayoutMarginRight implements IKzViewTask {
            public final void execute(KaizenView view, Val val) {
                switch (val.getType()) {
                    case 1:
                        view.getLayoutParams().setMarginRight(ViewUtils.sizeSpecToPx(view.getContext(), val.getInt()));
                        return;
                    default:
                        return;
                }
            }
        }

        /**
         * Same pattern as LayoutMarginBottom, for the left margin.
         */
        static final class LayoutMarginLeft implements IKzViewTask {
            public final void execute(KaizenView view, Val val) {
                switch (val.getType()) {
                    case 1:
                        view.getLayoutParams().setMarginLeft(ViewUtils.sizeSpecToPx(view.getContext(), val.getInt()));
                        return;
                    default:
                        return;
                }
            }
        }

        /**
         * Accepts only Val type 3 holding a comma-separated string in left, top, right, bottom
         * order, each read as a float in dips and converted by dip2px. Empty strings and fewer
         * than four parts are ignored, and parts after the fourth are unused. Example: "8,4,8,4"
         * sets left and right to dip2px(8), top and bottom to dip2px(4). A part that is not a
         * number makes Float.parseFloat throw NumberFormatException.
         */
        static final class LayoutMargin implements IKzViewTask {
            public final void execute(KaizenView view, Val val) {
                switch (val.getType()) {
                    case 3:
                        String str = val.getString();
                        if (StrUtils.isEmpty(str))     {
                           return;
                        }
                        String[] margins = str.split(",");
                        if (margins.length < 4) {
                            return;
                        }
                        Context context = view.getContext();
                        int left = ViewUtils.dip2px(context, Float.parseFloat(margins[0]));
                        int top = ViewUtils.dip2px(context, Float.parseFloat(margins[1]));
                        int right = ViewUtils.dip2px(context, Float.parseFloat(margins[2]));
                        int bottom = ViewUtils.dip2px(context, Float.parseFloat(margins[3]));
                        view.getLayoutParams().setMarginLeft(left);
                        view.getLayoutParams().setMarginTop(top);
                        view.getLayoutParams().setMarginRight(right);
                        view.getLayoutParams().setMarginBottom(bottom);
                        return ;
                    default:
                        return;
                }
            }
        }

        /**
         * Switches on the int value whatever the Val type: -1 and -2 select MATCH_PARENT and
         * WRAP_CONTENT, and any other value, such as 48, goes through sizeSpecToPx.
         */
        static final class LayoutHeight implements IKzViewTask {
            public final void execute(KaizenView view, Val val) {
                switch (val.getInt()) {
                    case -1:
                        view.getLayoutParams().setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        return;
                    case -2:
                        view.getLayoutParams().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        return;
                    default:
                        view.getLayoutParams().setHeight(ViewUtils.sizeSpecToPx(view.getContext(),val.getInt()));
                        return;
                }
            }
        }

        /**
         * Width counterpart of LayoutHeight, with the same -1 and -2 cases.
         */
        static final class LayoutWidth implements IKzViewTask {
            public final void execute(KaizenView view, Val val) {
                switch (val.getInt()) {
                    case -1:
                        view.getLayoutParams().setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        return;
                    case -2:
                        view.getLayoutParams().setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        return;
                    default:
                        view.getLayoutParams().setWidth(ViewUtils.sizeSpecToPx(view.getContext(),val.getInt()));
                        return;
                }
            }
        }

    }
}
