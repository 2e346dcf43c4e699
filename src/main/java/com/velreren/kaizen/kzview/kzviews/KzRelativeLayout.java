/*
 * Maps Kaizen view attributes onto an Android RelativeLayout: the container's gravity and each
 * child's relative-position rules. Attribute tasks (the Gravity task and the Layout* tasks) take a
 * parsed Val, translate its code into an android Gravity value or a RelativeLayout verb, and store
 * it on the view model while raising a dirty bit. At bind time, onBindView runs the inherited
 * alignment binding and then bindGravity, while the child params' onBindView copies the stored
 * rule array into the real RelativeLayout.LayoutParams. Each bind step first checks its dirty bit
 * and then compares against the live view or the holder's previous model, so unchanged values are
 * not re-applied.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.kaizen.kzview.KzContext;
import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.utils.KzLog;
import com.velreren.kaizen.kzview.val.Val;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * V is the RelativeLayout type produced by createLayout; the casts to V in the bind methods depend
 * on the bound view having come from that method.
 */
public class KzRelativeLayout<V extends RelativeLayout, B extends IDataBinder> extends KzViewGroup {
    /**
     * Value 2 in mDirtyFlags, set by setGravity and tested by bindGravity; once set, it stays set
     * within this class, so every later bind goes on to compare gravity values.
     */
    private static final long GRAVITY_DIRTYFLAG = 1 << 1;
    private static final String TAG = "KzRelativeLayout";

    /**
     * Attribute-id to task table shared by all instances; id 10001 selects the Gravity task below.
     */
    private static final Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(8);
    private long mDirtyFlags = 0;

    /**
     * Integer.MIN_VALUE marks gravity as never set; no code the Gravity task produces equals it,
     * so the first value it delivers always marks gravity dirty.
     */
    private int mGravity = Integer.MIN_VALUE;

    static {
        mTaskMap.put(10001, new Gravity());
    }

    public KzRelativeLayout() {

    }

    /**
     * createLayout is protected, so a subclass that overrides it changes the native view created
     * here.
     */
    @Override protected View newView(final Context context, final ViewGroup parent) {
        return createLayout(context, parent);
    }

    /**
     * Narrows the ViewGroup to V and forwards to the typed overload below.
     */
    @Override protected void onBindInnerAlign(final ViewGroup view, final ViewGroup.LayoutParams lp, final KzViewHolder holder) {
        onBindInnerAlign((V)view, lp, holder);
    }

    /**
     * The inherited alignment binding runs first, then gravity; both receive the same holder so
     * each can compare against the previously bound model.
     */
    protected void onBindInnerAlign(final V view, final ViewGroup.LayoutParams lp, final KzViewHolder holder) {
        super.onBindInnerAlign(view, lp, holder);
        bindGravity(view, holder);
    }

    /**
     * The default builds a plain RelativeLayout; a subclass with a narrower V must override this
     * so the view matches the casts to V in the bind methods.
     */
    protected V createLayout(final Context context, final ViewGroup parent) {
        return (V)new RelativeLayout(context);
    }

    /**
     * Children of this container get KzRelativeLayoutParams, which hold the rules the Layout*
     * tasks fill in.
     */
    @Override public KzViewGroup.KzLayoutParams generateLayoutParams() {
        return new KzRelativeLayoutParams();
    }

    /**
     * Sets gravity on the view only when the gravity bit is dirty and the value differs from what
     * is shown. From API 16 (JELLY_BEAN) RelativeLayout has getGravity, so the live view is
     * compared directly; on older platforms the model stored in the holder is compared instead,
     * and a missing model counts as a change.
     */
    private void bindGravity(final V view, final KzViewHolder holder) {
        if ((mDirtyFlags & GRAVITY_DIRTYFLAG) == 0) {
            return;
        }

        boolean bind = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (view.getGravity() != mGravity) {
                bind = true;
            }
        } else {
            // The cast assumes the holder's view model is a KzRelativeLayout and fails for any
            // other model type.
            KzRelativeLayout relativeLayout = (KzRelativeLayout)holder.getViewModel();
            if (relativeLayout == null || (relativeLayout.getGravity() != getGravity())) {
                bind = true;
            }
        }

        if (bind) {
            // Example: after the Gravity task receives 9, mGravity is TOP|LEFT, and a view
            // currently showing any other gravity is updated here.
            view.setGravity(mGravity);
        }
    }

    /**
     * Private, so only the nested Gravity task reaches it. Setting the same value again leaves the
     * dirty bit untouched; the bit is raised under this object's lock before the new value is
     * stored.
     */
    private void setGravity(int gravity) {
        if (mGravity == gravity) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= GRAVITY_DIRTYFLAG;
        }
        mGravity = gravity;
    }

    public int getGravity() {
        return mGravity;
    }

    @Override public int getKzTagId() {
        return 3;
    }

    /**
     * Returns a fresh instance in default state: gravity unset and no dirty bits, since nothing
     * from this object is passed to it.
     */
    @Override protected IKaizenView createCopy() {
        return new KzRelativeLayout();
    }

    /**
     * Bind entry point; the typed alignment path covers both the parent class's alignment binding
     * and gravity.
     */
    @Override protected void onBindView(View view, ViewGroup.LayoutParams lp, KzViewHolder holder) {
        onBindInnerAlign((V)view, lp, holder);
    }

    static final class Gravity implements IKzViewTask<KzRelativeLayout> {
        public final void execute(KzRelativeLayout kzView, Val val) {
            // Only integer values (type 1) are handled; any other type leaves gravity unchanged.
            // The code combines a horizontal bit with a vertical one, e.g. 18 = 16|2 gives
            // BOTTOM|RIGHT.
            if (val.getType() == 1) {
                int v;
                // Kaizen gravity flags: 1 left, 2 right, 4 center horizontal, 8 top,
                // 16 bottom, 32 center vertical, 64 center
                switch (val.getInt()) {
                    case 1:
                        v = android.view.Gravity.LEFT;
                        break;
                    case 2:
                        v = android.view.Gravity.RIGHT;
                        break;
                    case 4:
                        v = android.view.Gravity.CENTER_HORIZONTAL;
                        break;
                    case 8:
                        v = android.view.Gravity.TOP;
                        break;
                    case 9:
                        v = android.view.Gravity.TOP | android.view.Gravity.LEFT;
                        break;
                    case 10:
                        v = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
                        break;
                    case 12:
                        v = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
                        break;
                    case 16:
                        v = android.view.Gravity.BOTTOM;
                        break;
                    case 17:
                        v = android.view.Gravity.BOTTOM | android.view.Gravity.LEFT;
                        break;
                    case 18:
                        v = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
                        break;
                    case 20:
                        v = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
                        break;
                    case 32:
                        v = android.view.Gravity.CENTER_VERTICAL;
                        break;
                    case 33:
                        v = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT;
                        break;
                    case 34:
                        v = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT;
                        break;
                    case 64:
                        v = android.view.Gravity.CENTER;
                        break;
                    // Codes not listed, such as 0 or 36 (32|4), map to NO_GRAVITY, which is still
                    // stored and applied like any other value.
                    default:
                        v = android.view.Gravity.NO_GRAVITY;
                }
                // Goes through the private setter so the dirty bit is raised only when the value
                // actually changes.
                kzView.setGravity(v);
            }
        }
    }

    /**
     * Holds its own rule array (verb index to anchor id or RelativeLayout.TRUE) for one child. The
     * Layout* tasks write into it through addRule, and onBindView copies the whole array into the
     * real RelativeLayout.LayoutParams when it differs from the holder's previous params.
     */
    public static class KzRelativeLayoutParams extends KzLayoutParams<RelativeLayout.LayoutParams> {
        /**
         * Same index as RelativeLayout.LEFT_OF, the first verb in the rule array.
         */
        public static final int LEFT_OF = 0;
        /**
         * Value 1 in this class's mDirtyFlags, set by addRule and checked by onBindRules.
         */
        private static final long RULE_DIRTYFLAG = 1 << 0;

        /**
         * Layout attribute id to task; getLayoutKzTask searches this table before falling back to
         * the parent class's lookup.
         */
        private static final Map<Integer, IKzViewTask> sLayoutTaskMap = new HashMap<>(15);

        private long mDirtyFlags = 0;

        private int[] mRules;
        /**
         * Built once only so its rule array length can be read; VERB_COUNT then matches the length
         * lp.getRules() returns on the running platform, which the arraycopy in onBindRules relies
         * on.
         */
        private static final RelativeLayout.LayoutParams PARAMS = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        private static final int VERB_COUNT = PARAMS.getRules().length;

        static {
            sLayoutTaskMap.put(28, new LayoutToLeftOf());
            sLayoutTaskMap.put(29, new LayoutToRightOf());
            sLayoutTaskMap.put(9, new LayoutAbove());
            sLayoutTaskMap.put(10, new LayoutBelow());
            sLayoutTaskMap.put(14, new LayoutAlignLeft());
            sLayoutTaskMap.put(11, new LayoutAlignRight());
            sLayoutTaskMap.put(12, new LayoutAlignTop());
            sLayoutTaskMap.put(13, new LayoutAlignBottom());
            sLayoutTaskMap.put(20, new LayoutCenterHorizontal());
            sLayoutTaskMap.put(22, new LayoutCenterVertical());
            sLayoutTaskMap.put(21, new LayoutCenterInParent());
            sLayoutTaskMap.put(16, new LayoutAlignParentLeft());
            sLayoutTaskMap.put(17, new LayoutAlignParentRight());
            sLayoutTaskMap.put(18, new LayoutAlignParentTop());
            sLayoutTaskMap.put(15, new LayoutAlignParentBottom());
        }

        public KzRelativeLayoutParams() {
            // Every entry starts at 0, which RelativeLayout treats as no rule for that verb.
            mRules = new int[VERB_COUNT];
        }

        /**
         * verb is a RelativeLayout verb constant used as an index; a value outside 0 to
         * VERB_COUNT-1 throws ArrayIndexOutOfBoundsException before the dirty bit is set. A later
         * call for the same verb replaces the earlier anchor.
         */
        public void addRule (int verb, int anchor) {
            mRules[verb] = anchor;
            synchronized (this) {
                mDirtyFlags |= RULE_DIRTYFLAG;
            }
        }

        /**
         * Returns the live array itself; onBindRules compares it element by element against
         * another instance's array.
         */
        public int[] getRules() {
            return mRules;
        }

        /**
         * Maps the align code to one parent-relative verb and adds it with RelativeLayout's
         * one-argument addRule, which stores TRUE. Acts only when lp is present and the align
         * differs from the holder's previous params, or there are none. Example: align 4 adds
         * ALIGN_PARENT_BOTTOM, align 2 adds CENTER_HORIZONTAL; rules already in lp stay in place.
         */
        @Override protected boolean applyAlign(RelativeLayout.LayoutParams lp, KzViewHolder holder) {
            boolean bind = false;
            // Null when the holder has no previous params; the cast assumes any previous params
            // are of this type.
            KzRelativeLayoutParams kzLp = (KzRelativeLayoutParams)getHolderLayoutParams(holder);
            if ((kzLp == null || kzLp.getAlign() != getAlign()) && lp != null) {
                bind = true;

                int verb;
                switch (getAlign()) {
                    case 0:
                        verb = RelativeLayout.ALIGN_PARENT_LEFT;
                        break;
                    case 1:
                        verb = RelativeLayout.ALIGN_PARENT_RIGHT;
                        break;
                    case 2:
                        verb = RelativeLayout.CENTER_HORIZONTAL;
                        break;
                    case 3:
                        verb = RelativeLayout.ALIGN_PARENT_TOP;
                        break;
                    case 4:
                        verb = RelativeLayout.ALIGN_PARENT_BOTTOM;
                        break;
                    default:
                        // unknown align: reported as bound without adding a rule
                        return bind;
                }

                lp.addRule(verb);
            }

            return bind;
        }

        /**
         * In the code shown, only RULE_DIRTYFLAG is ever set in this field; the outer view's
         * gravity bit lives in a separate field.
         */
        @Override public long getDirtyFlags() {
            return mDirtyFlags;
        }

        @Override
        public IKzViewTask getLayoutKzTask(int layoutTaskId) {
            // The local table is checked first, so ids registered here take precedence over any
            // the parent class maps.
            IKzViewTask task = sLayoutTaskMap.get(layoutTaskId);
            return task != null ? task : super.getLayoutKzTask(layoutTaskId);
        }

        /**
         * The parent class's binding always runs first. With no flag set, the method stops there;
         * otherwise a changed rule set is written back with setLayoutParams, which makes the view
         * request a new layout.
         */
        @Override public <V extends View> void onBindView(V v, RelativeLayout.LayoutParams lp, final KzViewHolder holder) {
            super.onBindView(v, lp, holder);
            if (mDirtyFlags == 0) {
                return;
            }

            boolean bind = onBindRules(lp, holder);
            if (bind) {
                v.setLayoutParams(lp);
            }
        }

        /**
         * Returns true only when rules are dirty and differ element by element from the holder's
         * previous params, or there are no previous params. Because the full array is copied,
         * every verb in lp is overwritten, so a rule lp held that is 0 here is cleared.
         */
        private boolean onBindRules(RelativeLayout.LayoutParams lp, final KzViewHolder holder) {
            if ((mDirtyFlags & RULE_DIRTYFLAG) == 0) {
                return false;
            }
            boolean dirty = true;
            KzRelativeLayoutParams oldLp = (KzRelativeLayoutParams)getHolderLayoutParams(holder);
            if (oldLp != null && Arrays.equals(mRules, oldLp.getRules())) {
                dirty = false;
            }
            if (!dirty) {
                return false;
            }
            int[] rules = lp.getRules();
            try {
                // Copies VERB_COUNT entries, the length read from PARAMS, into the array
                // lp.getRules() returned.
                System.arraycopy(mRules, 0, rules, 0, VERB_COUNT);
            } catch (Exception e) {
                // Debug builds rethrow so a copy failure surfaces at once; other builds log it and
                // still return true, so setLayoutParams runs anyway.
                if (KzContext.isDebug()) {
                    throw e;
                } else {
                    KzLog.e(TAG, e);
                }
            }
            return true;
        }
    }

    /**
     * Type 1 takes the anchor from val.getId(), type 11 from a resource's id; other types add no
     * rule. The cast requires the view's params to be KzRelativeLayoutParams.
     */
    static final class LayoutToLeftOf implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 1:
                    lp.addRule(RelativeLayout.LEFT_OF, val.getId());
                    break;
                case 11:
                    lp.addRule(RelativeLayout.LEFT_OF, val.getRes().getResId());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same anchor handling as LayoutToLeftOf, writing the RIGHT_OF verb.
     */
    static final class LayoutToRightOf implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 1:
                    lp.addRule(RelativeLayout.RIGHT_OF, val.getId());
                    break;
                case 11:
                    lp.addRule(RelativeLayout.RIGHT_OF, val.getRes().getResId());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same anchor handling as LayoutToLeftOf, writing the ABOVE verb.
     */
    static final class LayoutAbove implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 1:
                    lp.addRule(RelativeLayout.ABOVE, val.getId());
                    break;
                case 11:
                    lp.addRule(RelativeLayout.ABOVE, val.getRes().getResId());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same anchor handling as LayoutToLeftOf, writing the BELOW verb.
     */
    static final class LayoutBelow implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 1:
                    lp.addRule(RelativeLayout.BELOW, val.getId());
                    break;
                case 11:
                    lp.addRule(RelativeLayout.BELOW, val.getRes().getResId());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same anchor handling as LayoutToLeftOf, writing the ALIGN_LEFT verb.
     */
    static final class LayoutAlignLeft implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 1:
                    lp.addRule(RelativeLayout.ALIGN_LEFT, val.getId());
                    break;
                case 11:
                    lp.addRule(RelativeLayout.ALIGN_LEFT, val.getRes().getResId());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same anchor handling as LayoutToLeftOf, writing the ALIGN_RIGHT verb.
     */
    static final class LayoutAlignRight implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 1:
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, val.getId());
                    break;
                case 11:
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, val.getRes().getResId());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same anchor handling as LayoutToLeftOf, writing the ALIGN_TOP verb.
     */
    static final class LayoutAlignTop implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 1:
                    lp.addRule(RelativeLayout.ALIGN_TOP, val.getId());
                    break;
                case 11:
                    lp.addRule(RelativeLayout.ALIGN_TOP, val.getRes().getResId());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same anchor handling as LayoutToLeftOf, writing the ALIGN_BOTTOM verb.
     */
    static final class LayoutAlignBottom implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 1:
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, val.getId());
                    break;
                case 11:
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, val.getRes().getResId());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Boolean attribute: type 7 with byte 1 sets CENTER_HORIZONTAL to TRUE. A byte of 0 adds
     * nothing, so it does not clear a rule set earlier on the same params.
     */
    static final class LayoutCenterHorizontal implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 7:
                    if (val.getByte() == 1) {
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same boolean handling as LayoutCenterHorizontal, for CENTER_VERTICAL.
     */
    static final class LayoutCenterVertical implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 7:
                    if (val.getByte() == 1) {
                        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same boolean handling as the other centering tasks; other types simply fall out of the
     * switch and add no rule.
     */
    static final class LayoutCenterInParent implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 7:
                    if (val.getByte() == 1) {
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    }
            }
        }
    }

    /**
     * Same boolean handling as LayoutCenterHorizontal, for ALIGN_PARENT_LEFT.
     */
    static final class LayoutAlignParentLeft implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 7:
                    if (val.getByte() == 1) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same boolean handling as LayoutCenterHorizontal, for ALIGN_PARENT_RIGHT.
     */
    static final class LayoutAlignParentRight implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 7:
                    if (val.getByte() == 1) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Unlike the other parent-align tasks, this reads an integer value (type 1) and needs it to
     * equal 1; a type 7 byte value adds no rule here.
     */
    static final class LayoutAlignParentTop implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 1:
                    if (val.getInt() == 1) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same boolean handling as LayoutCenterHorizontal, for ALIGN_PARENT_BOTTOM.
     */
    static final class LayoutAlignParentBottom implements IKzViewTask<KaizenView> {
        public final void execute(KaizenView kzView, Val val) {
            final int type = val.getType();
            final KzRelativeLayoutParams lp = (KzRelativeLayoutParams)kzView.getLayoutParams();
            switch (type) {
                case 7:
                    if (val.getByte() == 1) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    }
                    break;
                default:
                    return;
            }
        }
    }
}
