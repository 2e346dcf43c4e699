/*
 * Describes a flexbox container. It records container properties (direction, wrap, justify
 * content, align items, align content) set through numeric tasks, and copies them onto a real
 * FlexboxLayout when the view is bound. Each setter marks a bit in mDirtyFlags only when its value
 * changes. Each bind method writes its property only when that bit is set and the layout's current
 * value differs. The nested KzFlexLayoutLayoutParams does the same for per-child flex properties,
 * the Layout* tasks at the end route values into it, and task lookups try the local maps before
 * falling back to the parent class.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.val.Val;

import java.util.HashMap;
import java.util.Map;

public class KzFlexLayout<V extends FlexboxLayout> extends KzViewGroup {

    /**
     * Holds one bit per container property, set by the setters below and tested by the bind
     * methods. Zero means nothing has been set, so onBindInnerAlign skips all five binds.
     */
    private long mDirtyFlags = 0;

    /**
     * Bits 0 to 4, one per property. The bit numbers do not follow declaration order, but each bit
     * is distinct; for example, JUSTIFYCONTENT is 16.
     */
    private static final long FLEXDIRECTION_DIRTYFLAG = 1 << 0;
    private static final long FLEXWRAP_DIRTYFLAG = 1 << 1;
    private static final long JUSTIFYCONTENT_DIRTYFLAG = 1 << 4;
    private static final long ALIGNITEMS_DIRTYFLAG = 1 << 2;
    private static final long ALIGNCONTENT_DIRTYFLAG = 1 << 3;

    /**
     * 0x80000000 is Integer.MIN_VALUE, a start value that any other setting differs from, so the
     * first such set marks the dirty bit. A field still at this value is never written to the
     * layout, because its bit is still clear.
     */
    private int mFlexDirection = 0x80000000;
    private int mFlexWrap = 0x80000000;
    private int mJustifyContent = 0x80000000;
    private int mAlignItems = 0x80000000;
    private int mAlignContent = 0x80000000;
    /**
     * Keys 10001 to 10005 are this container's own task ids. Any other id is passed on to
     * KzViewGroup's lookup in getKzViewTask.
     */
    private static final Map<Integer, IKzViewTask> sTaskMap;

    static {
        sTaskMap = new HashMap<>(12);
        sTaskMap.put(10001, new FlexDirection());
        sTaskMap.put(10002, new FlexWrap());
        sTaskMap.put(10003, new JustifyContent());
        sTaskMap.put(10004, new AlignItems());
        sTaskMap.put(10005, new AlignContent());
    }

    /**
     * The five container tasks pass getInt straight to the matching setter without checking the
     * Val's type, and the setter decides whether anything becomes dirty.
     */
    private static class AlignContent implements IKzViewTask<KzFlexLayout> {
        @Override
        public void execute(KzFlexLayout target, Val val) {
            target.setAlignContent(val.getInt());
        }
    }

    private static class AlignItems implements IKzViewTask<KzFlexLayout> {
        @Override
        public void execute(KzFlexLayout target, Val val) {
            target.setAlignItems(val.getInt());
        }
    }

    private static class JustifyContent implements IKzViewTask<KzFlexLayout> {
        @Override
        public void execute(KzFlexLayout target, Val val) {
            target.setJustifyContent(val.getInt());
        }
    }


    private static class FlexWrap implements IKzViewTask<KzFlexLayout> {
        @Override
        public void execute(KzFlexLayout target, Val val) {
            target.setFlexWrap(val.getInt());
        }
    }

    private static class FlexDirection implements IKzViewTask<KzFlexLayout> {
        @Override
        public void execute(KzFlexLayout target, Val val) {
            target.setFlexDirection(val.getInt());
        }
    }

    /**
     * All five bind methods follow the same pattern. They skip when the bit is clear, and they
     * call the FlexboxLayout setter only when its current value differs, so rebinding an unchanged
     * layout writes nothing.
     */
    private void bindAlignContent(V flexboxLayout) {
        if ((mDirtyFlags & ALIGNCONTENT_DIRTYFLAG) == 0) {
            return;
        }

        if (flexboxLayout.getAlignContent() != mAlignContent) {
            flexboxLayout.setAlignContent(this.mAlignContent);
        }
    }

    private void bindAlignItems(V flexboxLayout) {
        if ((mDirtyFlags & ALIGNITEMS_DIRTYFLAG) == 0) {
            return;
        }

        if (flexboxLayout.getAlignItems() != mAlignItems) {
            flexboxLayout.setAlignItems(this.mAlignItems);
        }
    }

    private void bindFlexDirection(V flexboxLayout) {
        if ((mDirtyFlags & FLEXDIRECTION_DIRTYFLAG) == 0) {
            return;
        }

        if (flexboxLayout.getFlexDirection() != mFlexDirection) {
            flexboxLayout.setFlexDirection(this.mFlexDirection);
        }
    }

    private void bindFlexWrap(V flexboxLayout) {
        if ((mDirtyFlags & FLEXWRAP_DIRTYFLAG) == 0) {
            return;
        }
        if (flexboxLayout.getFlexWrap() != mFlexWrap) {
            flexboxLayout.setFlexWrap(this.mFlexWrap);
        }
    }

    private void bindJustifyContent(V flexboxLayout) {
        long dirtyFlag = JUSTIFYCONTENT_DIRTYFLAG;
        if ((mDirtyFlags & dirtyFlag) == 0) {
            return;
        }
        if (flexboxLayout.getJustifyContent() != mJustifyContent) {
            flexboxLayout.setJustifyContent(this.mJustifyContent);
        }
    }

    @Override
    protected View newView(Context context, ViewGroup parentView) {
        return createFlexboxLayout(context, parentView);
    }

    /**
     * A subclass whose V is a FlexboxLayout subtype must override this, because the default builds
     * a plain FlexboxLayout.
     */
    protected V createFlexboxLayout(Context context, ViewGroup parentView) {
        return (V) new FlexboxLayout(context);
    }

    /**
     * Params made here are KzFlexLayoutLayoutParams, which is the class the Layout* tasks below
     * cast to.
     */
    @Override
    public KzLayoutParams generateLayoutParams() {
        return new KzFlexLayoutLayoutParams();
    }

    @Override
    public int getKzTagId() {
        return 1;
    }

    /**
     * Local ids win over the parent's. For example, 10003 returns the JustifyContent task, while 1
     * is not in sTaskMap and goes to super.
     */
    @Override
    public IKzViewTask getKzViewTask(int viewTagId) {
        IKzViewTask task = sTaskMap.get(viewTagId);
        return task == null ? super.getKzViewTask(viewTagId) : task;
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzFlexLayout();
    }

    /**
     * Casting to V selects the generic overload below. That overload runs the parent's inner-align
     * step first and then the flex binds.
     */
    @Override
    protected void onBindInnerAlign(ViewGroup view, ViewGroup.LayoutParams layoutParams, KzViewHolder kzViewHolder) {
        onBindInnerAlign((V) view, layoutParams, kzViewHolder);

    }

    /**
     * Binding takes the same path as onBindInnerAlign, so the parent's inner-align step and the
     * flex properties are applied together.
     */
    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams layoutParams, KzViewHolder kzViewHolder) {
        this.onBindInnerAlign((V) view, layoutParams, kzViewHolder);
    }

    /**
     * Trace: after setFlexWrap(1), only bit 1 is set, so mDirtyFlags is 2. The early return is
     * skipped, and of the five binds only bindFlexWrap passes its bit test.
     */
    protected void onBindInnerAlign(V view, ViewGroup.LayoutParams layoutParams, KzViewHolder kzViewHolder) {
        super.onBindInnerAlign(view, layoutParams, kzViewHolder);
        if (mDirtyFlags == 0) {
            return;
        }
        bindFlexDirection(view);
        bindFlexWrap(view);
        bindJustifyContent(view);
        bindAlignItems(view);
        bindAlignContent(view);
    }

    /**
     * The equality check comes first, so repeating the stored value leaves the flags alone. Only
     * the flag update is under the lock; the field is written after it.
     */
    public void setAlignContent(int alignContent) {
        if (mAlignContent == alignContent) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= ALIGNCONTENT_DIRTYFLAG;
        }
        this.mAlignContent = alignContent;
    }

    public void setAlignItems(int alignItems) {
        if (mAlignItems == alignItems) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= ALIGNITEMS_DIRTYFLAG;
        }
        this.mAlignItems = alignItems;
    }

    public void setFlexDirection(int flexDirection) {
        if (mFlexDirection == flexDirection) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= FLEXDIRECTION_DIRTYFLAG;
        }
        this.mFlexDirection = flexDirection;
    }


    public void setFlexWrap(int flexWrap) {
        if (mFlexWrap == flexWrap) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= FLEXWRAP_DIRTYFLAG;
        }
        this.mFlexWrap = flexWrap;
    }

    public void setJustifyContent(int justifyContent) {
        if (mJustifyContent == justifyContent) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= JUSTIFYCONTENT_DIRTYFLAG;
        }
        this.mJustifyContent = justifyContent;
    }


    /**
     * Per-child counterpart of the container state. The Layout* tasks fill it, and onBindView
     * copies dirty values onto the child's FlexboxLayout.LayoutParams.
     */
    public static class KzFlexLayoutLayoutParams extends KzLayoutParams {

        /**
         * Uses bits 1, 2, 4, 8, 16 and 32 for order, grow, shrink, basis percent, align self and
         * wrap before.
         */
        private long mDirtyFlags = 0;

        private static final long ORDER_DIRTYFLAG = 1;
        private static final long FLEXGROW_DIRTYFLAG = 2;
        private static final long FLEXSHRINK_DIRTYFLAG = 1 << 2;
        private static final long FLEXBASISPERCENT_DIRTYFLAG = 1 << 3;
        private static final long ALIGNSELF_DIRTYFLAG = 1 << 4;
        private static final long WRAPBEFORE_DIRTYFLAG = 1 << 5;

        private int mOrder = 0x80000000;
        /**
         * The int literal 0x80000000 widens to the float -2147483648, which serves as the same
         * kind of unset start value for the float fields.
         */
        private float mFlexGrow = 0x80000000;
        private float mFlexShrink = 0x80000000;
        private float mFlexBasisPercent = 0x80000000;
        private int mAlignSelf = 0x80000000;
        /**
         * Starts false with no sentinel, so a first setWrapBefore(false) returns early and never
         * marks the bit. Only setting true marks it.
         */
        private boolean mWrapBefore;


        /**
         * Ids 37 to 42 cover the child properties. Unknown ids fall back to KzLayoutParams'
         * lookup.
         */
        private static final Map<Integer, IKzViewTask> LAYOUTTASKMAP;

        static {
            LAYOUTTASKMAP = new HashMap<>(12);
            LAYOUTTASKMAP.put(37, new LayoutOder());
            LAYOUTTASKMAP.put(38, new LayoutFlexGrow());
            LAYOUTTASKMAP.put(39, new LayoutFlexShrink());
            LAYOUTTASKMAP.put(40, new LayoutFlexBasisPercent());
            LAYOUTTASKMAP.put(42, new LayoutFlexAlignSelf());
            LAYOUTTASKMAP.put(41, new LayoutWrapBefore());
        }


        @Override
        public IKzViewTask getLayoutKzTask(int viewTagId) {
            IKzViewTask kzViewTask = LAYOUTTASKMAP.get(viewTagId);
            return kzViewTask == null ? super.getLayoutKzTask(viewTagId) : kzViewTask;
        }

        /**
         * Each bind returns true only when it wrote a new value to the platform params. It returns
         * false when the bit is clear or the value already matches.
         */
        private boolean bindAlignSelf(FlexboxLayout.LayoutParams layoutParams) {
            if ((mDirtyFlags & ALIGNSELF_DIRTYFLAG) == 0) {
                return false;
            }
            if (layoutParams.getAlignSelf() != mAlignSelf) {
                layoutParams.setAlignSelf(mAlignSelf);
                return true;
            }
            return false;
        }

        private boolean bindFlexBasisPercent(FlexboxLayout.LayoutParams layoutParams) {
            if ((mDirtyFlags & FLEXBASISPERCENT_DIRTYFLAG) == 0) {
                return false;
            }
            if (layoutParams.getFlexBasisPercent() != mFlexBasisPercent) {
                layoutParams.setFlexBasisPercent(mFlexBasisPercent);
                return true;
            }
            return false;
        }

        private boolean bindFlexGrow(FlexboxLayout.LayoutParams layoutParams) {
            if ((mDirtyFlags & FLEXGROW_DIRTYFLAG) == 0) {
                return false;
            }
            if (layoutParams.getFlexGrow() != mFlexGrow) {
                layoutParams.setFlexGrow(mFlexGrow);
                return true;
            }
            return false;
        }

        private boolean bindFlexShrink(FlexboxLayout.LayoutParams layoutParams) {
            if ((mDirtyFlags & FLEXSHRINK_DIRTYFLAG) == 0) {
                return false;
            }
            if (layoutParams.getFlexShrink() != mFlexShrink) {
                layoutParams.setFlexShrink(mFlexShrink);
                return true;
            }
            return false;
        }

        private boolean bindOrder(FlexboxLayout.LayoutParams layoutParams) {
            if ((mDirtyFlags & ORDER_DIRTYFLAG) == 0) {
                return false;
            }
            if (layoutParams.getOrder() != mOrder) {
                layoutParams.setOrder(mOrder);
                return true;
            }
            return false;
        }

        private boolean bindWrapBefore(FlexboxLayout.LayoutParams layoutParams) {
            if ((mDirtyFlags & WRAPBEFORE_DIRTYFLAG) == 0) {
                return false;
            }
            if (layoutParams.isWrapBefore() != mWrapBefore) {
                layoutParams.setWrapBefore(mWrapBefore);
                return true;
            }
            return false;
        }

        /**
         * The base class binds first, then the six child properties. With no bit set, the flex
         * part is skipped entirely.
         */
        protected void bindFlexLayoutParams(View view, FlexboxLayout.LayoutParams layoutParams, KzViewHolder kzViewHolder) {
            super.onBindView(view, layoutParams, kzViewHolder);
            if (this.mDirtyFlags == 0) {
                return;
            }

            bindOrder(layoutParams);
            bindFlexGrow(layoutParams);
            bindFlexShrink(layoutParams);
            bindFlexBasisPercent(layoutParams);
            bindAlignSelf(layoutParams);
            bindWrapBefore(layoutParams);

        }

        @Override
        protected void onBindView(View view, ViewGroup.LayoutParams layoutParams, KzViewHolder kzViewHolder) {
            // The cast requires the child's platform params to be FlexboxLayout.LayoutParams; any
            // other class throws ClassCastException.
            this.bindFlexLayoutParams(view, (FlexboxLayout.LayoutParams) layoutParams, kzViewHolder);
        }

        public int getOrder() {
            return mOrder;
        }

        public void setOrder(int order) {
            if (this.mOrder == order) {
                return;
            }
            synchronized (this) {
                this.mDirtyFlags |= ORDER_DIRTYFLAG;
            }
            this.mOrder = order;
        }

        /**
         * Float comparison is exact, so 1.0f after 1.0f is a no-op while 1.0001f marks the grow
         * bit.
         */
        public void setFlexGrow(float flexGrow) {
            if (this.mFlexGrow == flexGrow) {
                return;
            }
            synchronized (this) {
                this.mDirtyFlags |= FLEXGROW_DIRTYFLAG;
            }
            this.mFlexGrow = flexGrow;
        }

        public void setFlexShrink(float flexShrink) {
            if (this.mFlexShrink == flexShrink) {
                return;
            }
            synchronized (this) {
                this.mDirtyFlags |= FLEXSHRINK_DIRTYFLAG;
            }
            this.mFlexShrink = flexShrink;
        }

        public void setFlexBasisPercent(float flexBasisPercent) {
            if (this.mFlexBasisPercent == flexBasisPercent) {
                return;
            }
            synchronized (this) {
                this.mDirtyFlags |= FLEXBASISPERCENT_DIRTYFLAG;
            }
            this.mFlexBasisPercent = flexBasisPercent;
        }

        public void setAlignSelf(int alignSelf) {
            if (this.mAlignSelf == alignSelf) {
                return;
            }
            synchronized (this) {
                this.mDirtyFlags |= ALIGNSELF_DIRTYFLAG;
            }
            this.mAlignSelf = alignSelf;
        }

        public void setWrapBefore(boolean wrapBefore) {
            if (this.mWrapBefore == wrapBefore) {
                return;
            }
            synchronized (this) {
                this.mDirtyFlags |= WRAPBEFORE_DIRTYFLAG;
            }
            this.mWrapBefore = wrapBefore;
        }
    }

    /**
     * Each Layout* task casts the target's params to KzFlexLayoutLayoutParams, which throws
     * ClassCastException for a target whose params are another class.
     */
    private static class LayoutOder implements IKzViewTask {
        @Override
        public void execute(KaizenView target, Val val) {
            KzFlexLayoutLayoutParams layoutParams = (KzFlexLayoutLayoutParams) target.getLayoutParams();
            layoutParams.setOrder(val.getInt());
        }
    }

    /**
     * Reads the value with getFloat, as the shrink and basis percent tasks do. The order and align
     * self tasks use getInt.
     */
    private static class LayoutFlexGrow implements IKzViewTask {
        @Override
        public void execute(KaizenView target, Val val) {
            KzFlexLayoutLayoutParams layoutParams = (KzFlexLayoutLayoutParams) target.getLayoutParams();
            layoutParams.setFlexGrow(val.getFloat());
        }
    }

    private static class LayoutFlexShrink implements IKzViewTask {
        @Override
        public void execute(KaizenView target, Val val) {
            KzFlexLayoutLayoutParams layoutParams = (KzFlexLayoutLayoutParams) target.getLayoutParams();
            layoutParams.setFlexShrink(val.getFloat());
        }
    }

    private static class LayoutFlexBasisPercent implements IKzViewTask {
        @Override
        public void execute(KaizenView target, Val val) {
            KzFlexLayoutLayoutParams layoutParams = (KzFlexLayoutLayoutParams) target.getLayoutParams();
            layoutParams.setFlexBasisPercent(val.getFloat());
        }
    }

    private static class LayoutFlexAlignSelf implements IKzViewTask {
        @Override
        public void execute(KaizenView target, Val val) {
            KzFlexLayoutLayoutParams layoutParams = (KzFlexLayoutLayoutParams) target.getLayoutParams();
            layoutParams.setAlignSelf(val.getInt());
        }
    }

    /**
     * Only type 7 applies. A byte of 1 means true, and every other byte, such as 0 or 2, means
     * false.
     */
    private static class LayoutWrapBefore implements IKzViewTask {
        @Override
        public void execute(KaizenView target, Val val) {
            if (val.getType() != 7) {
                return;
            }
            KzLayoutParams layoutParams = target.getLayoutParams();
            if (val.getByte() == 1) {
                ((KzFlexLayoutLayoutParams) layoutParams).setWrapBefore(true);
            } else {
                ((KzFlexLayoutLayoutParams) layoutParams).setWrapBefore(false);
            }
        }

    }
}
