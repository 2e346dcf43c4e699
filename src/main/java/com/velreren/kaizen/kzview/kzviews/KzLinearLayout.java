/*
 * Wraps an Android LinearLayout in the view-group model. It keeps orientation, weight sum and
 * content gravity for the container, and weight and gravity for each child in
 * KzLinearLayoutParams. Value tasks are looked up by id in static maps, with fallback to the
 * parent's lookup; they convert incoming values and call setters, and each setter stores its value
 * and sets a dirty bit only on change. At bind time the parent binding runs first. Then each dirty
 * property is compared with the live view or the holder's previous model and written only when it
 * differs.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.kaizen.kzview.exceptions.KzRunntimeException;
import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.val.Val;

import java.util.HashMap;
import java.util.Map;

/** 线性布局
 *
 */
public class KzLinearLayout<V extends LinearLayout, B extends IDataBinder> extends KzViewGroup {
    /**
     * Per-child parameters for children of this container, adding weight and gravity to the
     * generic align handling and writing them into LinearLayout.LayoutParams during binding.
     */
    public static class KzLinearLayoutParams
            extends KzViewGroup.KzLayoutParams<LinearLayout.LayoutParams> {
        static final class LayoutGravity implements IKzViewTask {
            @Override
            public final void execute(KaizenView kzView, Val val) {
                // The child's params must be KzLinearLayoutParams, as produced by
                // generateLayoutParams of the linear layout, or the later cast fails.
                KzViewGroup.KzLayoutParams layoutParams = kzView.getLayoutParams();

                // Only type 1 is read, and its inputs combine like bits translated to
                // android.view.Gravity values. For example, 9 (8 plus 1) gives 51, TOP (48) with
                // LEFT (3), and 34 (32 plus 2) gives 21, CENTER_VERTICAL (16) with RIGHT (5). Any
                // unlisted input leaves 0, which is still passed to setGravity.
                if (val.getType() == 1) {
                    int alignValue = val.getInt();
                    int gravityValue = 0;
                    // 映射为 android.view.Gravity 的取值
                    switch (alignValue) {
                        case 1:
                            gravityValue = 3;
                            break;
                        case 2:
                            gravityValue = 5;
                            break;
                        case 4:
                            gravityValue = 1;
                            break;
                        case 8:
                            gravityValue = 48;
                            break;
                        case 9:
                            gravityValue = 51;
                            break;
                        case 10:
                            gravityValue = 53;
                            break;
                        case 12:
                            gravityValue = 49;
                            break;
                        case 16:
                            gravityValue = 80;
                            break;
                        case 17:
                            gravityValue = 83;
                            break;
                        case 18:
                            gravityValue = 85;
                            break;
                        case 20:
                            gravityValue = 81;
                            break;
                        case 32:
                            gravityValue = 16;
                            break;
                        case 33:
                            gravityValue = 19;
                            break;
                        case 34:
                            gravityValue = 21;
                            break;
                        case 64:
                            gravityValue = 17;
                            break;
                    }

                    ((KzLinearLayoutParams) layoutParams).setGravity(gravityValue);
                }
            }
        }
        /**
         * Reads the value as an int without checking its type, and, like LayoutGravity, needs the
         * child's params to be KzLinearLayoutParams.
         */
        static final class LayoutWeight implements IKzViewTask {
            @Override
            public final void execute(KaizenView kzView, Val val) {
                ((KzLinearLayoutParams) kzView.getLayoutParams()).setWeight(val.getInt());
            }
        }

        private final static long WEIGHT_DIRTYFLAG = 1L;
        private final static long LAYOUTGRAVITY_DIRTYFLAG = 2L;

        private final static SparseArray<IKzViewTask> sLayoutTaskMap = new SparseArray<>(8);
        static {
            sLayoutTaskMap.put(8, new LayoutGravity());
            sLayoutTaskMap.put(4, new LayoutWeight());
        }

        private long mDirtyFlags = 0L;
        /**
         * Starts at Integer.MIN_VALUE so the first real weight passed to setWeight differs and
         * marks weight dirty. mLayoutGravity starts at 0, so a first setGravity(0) marks nothing.
         */
        private int mWeight = Integer.MIN_VALUE;
        private int mLayoutGravity;

        /**
         * Returns true only when it writes gravity into the params; a clear gravity bit or null
         * params return false with no change.
         */
        private boolean bindGrivity(LinearLayout.LayoutParams layoutParams, KzViewHolder holder) {
            if ((mDirtyFlags & LAYOUTGRAVITY_DIRTYFLAG) == 0L) {
                return false;
            }

            if (layoutParams == null) {
                return false;
            }

            final KzLinearLayoutParams holderLayoutParams = (KzLinearLayoutParams) getHolderLayoutParams(
                    holder);

            // With no previous params in the holder, gravity is always written; otherwise it is
            // written only when the current value differs.
            if (holderLayoutParams == null || layoutParams.gravity != mLayoutGravity) {
                layoutParams.gravity = mLayoutGravity;
                return true;
            }

            return false;
        }

        private boolean bindWeight(LinearLayout.LayoutParams layoutParams, KzViewHolder holder) {
            if ((mDirtyFlags & WEIGHT_DIRTYFLAG) == 0L) {
                return false;
            }

            if (layoutParams == null) {
                return false;
            }

            final KzLinearLayoutParams holderLayoutParams = (KzLinearLayoutParams) getHolderLayoutParams(
                    holder);

            // The float weight in the params is compared with the int mWeight, so a stored 2
            // matches 2.0f and is not rewritten.
            if (holderLayoutParams == null || layoutParams.weight != mWeight) {
                layoutParams.weight = mWeight;
                return true;
            }

            return false;
        }

        @Override
        protected boolean applyAlign(LinearLayout.LayoutParams params, KzViewHolder holder) {
            if (params == null) {
                return false;
            }

            // getAlign values 0 to 4 map to LEFT, RIGHT, CENTER, TOP and BOTTOM; any other align
            // returns true without touching the params.
            int gLevel;
            switch (getAlign()) {
                case 0:
                    gLevel = 3;
                    break;
                case 1:
                    gLevel = 5;
                    break;
                case 2:
                    gLevel = 17;
                    break;
                case 3:
                    gLevel = 48;
                    break;
                case 4:
                    gLevel = 80;
                    break;
                default:
                    return true;
            }

            // When the holder had previous params and the gravity already matches, false signals
            // that nothing changed.
            if (getHolderLayoutParams(holder) != null && params.gravity == gLevel) {
                return false;
            }

            params.gravity = gLevel;
            return true;
        }

        public int getLayoutGravity() {
            return mLayoutGravity;
        }

        @Override
        public IKzViewTask getLayoutKzTask(int taskId) {
            IKzViewTask rst = sLayoutTaskMap.get(taskId);
            return rst == null ? super.getLayoutKzTask(taskId) : rst;
        }

        public int getWeight() {
            return mWeight;
        }

        @Override
        public void onBindView(View view, LinearLayout.LayoutParams params, KzViewHolder holder) {
            // Generic params binding runs first, then weight and then gravity; their boolean
            // results are not used here.
            super.onBindView(view, params, holder);

            bindWeight(params, holder);
            bindGrivity(params, holder);
        }

        public void setGravity(int gravity) {
            if (mLayoutGravity != gravity) {
                synchronized (this) {
                    mDirtyFlags |= LAYOUTGRAVITY_DIRTYFLAG;
                }
                mLayoutGravity = gravity;
            }
        }

        public void setWeight(int weight) {
            if (mWeight != weight) {
                synchronized (this) {
                    mDirtyFlags |= WEIGHT_DIRTYFLAG;
                }
                mWeight = weight;
            }
        }
    }

    static final class Orientation implements IKzViewTask<KzLinearLayout> {
        @Override
        public final void execute(KzLinearLayout linearLayout, Val val) {
            if (val.getType() == 1) {
                int orientation = val.getInt();
                // Input 0 selects LinearLayout.VERTICAL and 1 selects HORIZONTAL, so the stored
                // number is the reverse of the input: 0 stores 1 and 1 stores 0. Other inputs and
                // non-int values are ignored.
                switch (orientation) {
                    case 0:
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        break;
                    case 1:
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    static final class WeightSum implements IKzViewTask<KzLinearLayout> {
        @Override
        public final void execute(KzLinearLayout linearLayout, Val val) {
            float weightSum;
            // Type 1 gives an int widened to float and type 2 gives a float; any other type
            // returns before the setter is called.
            switch (val.getType()) {
                case 1:
                    weightSum = val.getInt();
                    break;
                case 2:
                    weightSum = val.getFloat();
                    break;
                default:
                    return;
            }

            linearLayout.setWeightSum(weightSum);
        }
    }
    static final class Gravity implements IKzViewTask<KzLinearLayout> {
        @Override
        public final void execute(KzLinearLayout linearLayout, Val val) {
            // Uses the same bit-to-Gravity mapping as the child LayoutGravity task but sets the
            // container's own gravity. For example, 64 gives 17 (CENTER) and 12 gives 49, TOP with
            // CENTER_HORIZONTAL.
            if (val.getType() == 1) {
                int alignValue = val.getInt();
                int gravityValue = 0;
                // 映射为 android.view.Gravity 的取值
                switch (alignValue) {
                    case 1:
                        gravityValue = 3;
                        break;
                    case 2:
                        gravityValue = 5;
                        break;
                    case 4:
                        gravityValue = 1;
                        break;
                    case 8:
                        gravityValue = 48;
                        break;
                    case 9:
                        gravityValue = 51;
                        break;
                    case 10:
                        gravityValue = 53;
                        break;
                    case 12:
                        gravityValue = 49;
                        break;
                    case 16:
                        gravityValue = 80;
                        break;
                    case 17:
                        gravityValue = 83;
                        break;
                    case 18:
                        gravityValue = 85;
                        break;
                    case 20:
                        gravityValue = 81;
                        break;
                    case 32:
                        gravityValue = 16;
                        break;
                    case 33:
                        gravityValue = 19;
                        break;
                    case 34:
                        gravityValue = 21;
                        break;
                    case 64:
                        gravityValue = 17;
                        break;
                }

                linearLayout.setGravity(gravityValue);
            }
        }
    }

    private final static long WEIGHTSUM_DIRTYFLAG = 1L;
    private final static long GRAVITY_DIRTYFLAG = 2L;
    private final static long ORIENTATION_DIRTYFLAG = 4L;
    private final static Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(8);
    static {
        mTaskMap.put(10001, new Orientation());
        mTaskMap.put(10002, new WeightSum());
        mTaskMap.put(10003, new Gravity());
    }

    private long mDirtyFlags = 0L;
    /**
     * Integer.MIN_VALUE start values make a first setter call with any real value differ and set
     * its dirty bit.
     */
    private float mWeightSum = Integer.MIN_VALUE;
    private int mGravity = Integer.MIN_VALUE;
    private int mOrientation = Integer.MIN_VALUE;
    public KzLinearLayout() {
    }

    private void bindGrivity(V linearLayout, KzViewHolder holder) {
        if ((mDirtyFlags & GRAVITY_DIRTYFLAG) == 0L) {
            return;
        }

        // LinearLayout.getGravity is only available from Android N (API 24), so earlier versions
        // compare against the gravity stored in the holder's previous model instead of the live
        // view. A null model always applies the gravity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (linearLayout.getGravity() == mGravity) {
                return;
            }
        } else {
            KzLinearLayout klinLayout = (KzLinearLayout) holder.getViewModel();
            if (klinLayout != null && klinLayout.getGravity() == mGravity) {
                return;
            }
        }

        linearLayout.setGravity(mGravity);
    }

    /**
     * Maps the inner align to Gravity: 0 gives 19 (CENTER_VERTICAL with LEFT), 1 gives 21 (with
     * RIGHT), 2 CENTER, 3 TOP and 4 BOTTOM. Any other value leaves the view's gravity unchanged.
     * No dirty bit is checked, so this runs on every call.
     */
    private void bindInnerAlign(V view, int align) {
        int level;

        // 映射为 android.view.Gravity 的取值
        switch (align) {
            case 0:
                level = 19;
                break;
            case 1:
                level = 21;
                break;
            case 2:
                level = 17;
                break;
            case 3:
                level = 48;
                break;
            case 4:
                level = 80;
                break;
            default:
                return;
        }
        view.setGravity(level);
    }

    /**
     * The lint warning is suppressed because mOrientation is a plain int rather than an annotated
     * orientation constant.
     */
    @SuppressLint("WrongConstant")
    private void bindOrientation(V linearLayout) {
        if ((mDirtyFlags & ORIENTATION_DIRTYFLAG) == 0) {
            return;
        }

        if (linearLayout.getOrientation() != mOrientation) {
            linearLayout.setOrientation(mOrientation);
        }
    }

    private void bindWeightNum(V linearLayout) {
        if ((mDirtyFlags & WEIGHTSUM_DIRTYFLAG) == 0L) {
            return;
        }

        // Compared with the live view's value, so an equal weight sum skips the call.
        if (linearLayout.getWeightSum() != mWeightSum) {
            linearLayout.setWeightSum(mWeightSum);
        }
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return newLinearLayout(context, parent);
    }

    @Override
    protected void onBindInnerAlign(View view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        // This View overload binds through bindChildViews, which runs the parent's ViewGroup
        // binding and then applies the inner-align gravity.
        bindChildViews((V) view, layoutParams, holder);
    }

    @Override
    protected void onBindInnerAlign(ViewGroup view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        onBindInnerAlign((V) view, layoutParams, holder);
    }

    protected void onBindInnerAlign(V view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        super.onBindInnerAlign(view, layoutParams, holder);
        // With no dirty bit set, the three property steps are skipped after the parent binding.
        // Otherwise they run in the order weight sum, gravity, orientation, each checking its own
        // bit.
        if (mDirtyFlags == 0L) {
            return;
        }

        bindWeightNum(view);
        bindGrivity(view, holder);
        bindOrientation(view);
    }

    protected void bindChildViews(V vg, ViewGroup.LayoutParams params, KzViewHolder holder) {
        super.onBindInnerAlign(vg, params, holder);
        bindInnerAlign(vg, getInnerAlign());
    }

    protected V newLinearLayout(Context context, ViewGroup parent) {
        return (V) new LinearLayout(context);
    }

    @Override
    public KzViewGroup.KzLayoutParams generateLayoutParams() {
        return new KzLinearLayoutParams();
    }

    public int getGravity() {
        return mGravity;
    }

    @Override
    public int getKzTagId() {
        return 4;
    }

    @Override
    public IKzViewTask getKzViewTask(int taskId) {
        // Container tasks 10001 to 10003 are resolved here first; other ids go to the parent.
        IKzViewTask kzTask = mTaskMap.get(taskId);
        return (kzTask == null) ? super.getKzViewTask(taskId) : kzTask;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public float getWeightSum() {
        return mWeightSum;
    }

    @Override
    protected IKaizenView createCopy() {
        // Returns a fresh instance with default fields; no property values are carried over.
        return new KzLinearLayout<>();
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        onBindInnerAlign((V) view, layoutParams, holder);
    }

    /**
     * 为容器内容定义重心对齐方式。
     *
     * @param gravity Int
     */
    public void setGravity(int gravity) {
        // The dirty bit is set only on a real change, so repeating the same gravity leaves the
        // bind step skipped.
        if (mGravity != gravity) {
            synchronized (this) {
                mDirtyFlags |= GRAVITY_DIRTYFLAG;
            }
            mGravity = gravity;
        }
    }

    /**
     * 设置容器方向建议，或者横向或者纵向
     *
     * @param orientation Int
     */
    public void setOrientation(int orientation) {
        if (mOrientation != orientation) {
            synchronized (this) {
                mDirtyFlags |= ORIENTATION_DIRTYFLAG;
            }
            mOrientation = orientation;
            // Only 0 and 1, which are LinearLayout.HORIZONTAL and VERTICAL, are accepted; anything
            // else throws KzRunntimeException.
            switch (orientation) {
                case 0:
                case 1:
                    break;
                default:
                    throw new KzRunntimeException("orientation must be 0 or 1");
            }
        }
    }

    /**
     * 所有子项目权重的总和。此数应大于0。
     *
     * @param weightSum Float
     */
    public void setWeightSum(float weightSum) {
        // Exact float comparison, so only a value that differs marks the weight sum dirty.
        if (mWeightSum != weightSum) {
            synchronized (this) {
                mDirtyFlags |= WEIGHTSUM_DIRTYFLAG;
            }
            mWeightSum = weightSum;
        }
    }
}
