/*
 * Describes a frame container whose only extra property is a child's gravity. The LayoutGravity
 * task decodes a numeric gravity code and stores it in KzFrameLayoutParams, which marks it dirty.
 * When the child is bound, the stored gravity is written to the child's FrameLayout.LayoutParams.
 * Lookups try the local id map first and then KzViewGroup's.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.val.Val;

import java.util.HashMap;
import java.util.Map;

public class KzFrameLayout<V extends FrameLayout, B extends IDataBinder> extends KzViewGroup {

    @Override
    protected View newView(Context context, ViewGroup parentView) {
        return createFrameLayout(context, parentView);
    }

    /**
     * A subclass whose V is a FrameLayout subtype must override this, because the default builds a
     * plain FrameLayout.
     */
    protected V createFrameLayout(Context context, ViewGroup parentView) {
        return (V) new FrameLayout(context);
    }


    @Override
    public KzLayoutParams generateLayoutParams() {
        return new KzFrameLayoutParams();
    }


    @Override
    public int getKzTagId() {
        return 2;
    }

    /**
     * Only id 8 is local. KzFrameLayoutParams registers its own LayoutGravity instance under the
     * same id.
     */
    private static final Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(2);

    static {
        mTaskMap.put(8, new LayoutGravity());
    }

    /**
     * Codes are matched against a fixed list, not bit by bit. For example, 9 (1|8) gives LEFT|TOP,
     * but 36 (4|32) is not listed and falls to NO_GRAVITY, as do 0 and any negative value.
     */
    static final class LayoutGravity implements IKzViewTask {
        @Override
        public final void execute(KaizenView target, Val val) {
            // The params are read before the type check but used only after it. The final cast
            // requires them to be KzFrameLayoutParams, or ClassCastException is thrown.
            KzLayoutParams layoutParams = target.getLayoutParams();
            if (val.getType() != 1) {
                return;
            }
            // the value combines bits: 1 left, 2 right, 4 horizontal center, 8 top, 16 bottom, 32 vertical center, 64 center
            int gravity = Gravity.NO_GRAVITY;
            // A gravity is stored for every type 1 value, so an unknown code replaces the previous
            // gravity with NO_GRAVITY instead of keeping it.
            switch (val.getInt()) {
                case 1:
                    gravity = Gravity.LEFT;
                    break;
                case 2:
                    gravity = Gravity.RIGHT;
                    break;
                case 4:
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case 8:
                    gravity = Gravity.TOP;
                    break;
                case 9:
                    gravity = Gravity.LEFT | Gravity.TOP;
                    break;
                case 10:
                    gravity = Gravity.RIGHT | Gravity.TOP;
                    break;
                case 12:
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    break;
                case 16:
                    gravity = Gravity.BOTTOM;
                    break;
                case 17:
                    gravity = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                case 18:
                    gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    break;
                case 20:
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    break;
                case 32:
                    gravity = Gravity.CENTER_VERTICAL;
                    break;
                case 33:
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    break;
                case 34:
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
                case 64:
                    gravity = Gravity.CENTER;
                    break;
                default:
                    gravity = Gravity.NO_GRAVITY;
                    break;
            }
            ((KzFrameLayoutParams) layoutParams).setGravity(gravity);
        }
    }

    @Override
    public IKzViewTask getKzViewTask(int viewTagId) {
        IKzViewTask iKzViewTask = mTaskMap.get(viewTagId);
        return iKzViewTask == null ? super.getKzViewTask(viewTagId) : iKzViewTask;
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzFrameLayout<V, B>();
    }


    public static class KzFrameLayoutParams extends KzLayoutParams {

        /**
         * Only bit 1 is used. It records that setGravity stored a new value.
         */
        private long mDirtyFlags;

        /**
         * Starts at 0, which equals Gravity.NO_GRAVITY. Setting NO_GRAVITY on fresh params is
         * therefore a no-op, and binding then leaves the platform params' gravity untouched.
         */
        private int mLayoutGravity;

        private static final long LAYOUTGRAVITY_DIRTYFLAG = 1;

        private static final Map<Integer, IKzViewTask> LAYOUTTASKMAP;

        static {
            LAYOUTTASKMAP = new HashMap<>(2);
            LAYOUTTASKMAP.put(8, new LayoutGravity());
        }

        public KzFrameLayoutParams() {
            mDirtyFlags = 0;
        }

        /**
         * Unlike the flex binds, once the bit is set the gravity is assigned without comparing it
         * to the current value.
         */
        private void bindLayoutGravity(FrameLayout.LayoutParams layoutParams) {
            if ((mDirtyFlags & LAYOUTGRAVITY_DIRTYFLAG) == 0) {
                return;
            }
            layoutParams.gravity = mLayoutGravity;
        }

        @Override
        protected void onBindView(View view, ViewGroup.LayoutParams layoutParams, KzViewHolder kzViewHolder) {
            this.bindFrameLayoutParams(view, (FrameLayout.LayoutParams) layoutParams, kzViewHolder);
        }


        /**
         * The base class binds first, then gravity. The cast in onBindView requires the child's
         * params to be FrameLayout.LayoutParams.
         */
        protected void bindFrameLayoutParams(View view, FrameLayout.LayoutParams layoutParams, KzViewHolder kzViewHolder) {
            super.onBindView(view, layoutParams, kzViewHolder);
            bindLayoutGravity(layoutParams);
        }

        @Override
        public IKzViewTask getLayoutKzTask(int viewTagId) {
            IKzViewTask kzViewTask = LAYOUTTASKMAP.get(viewTagId);
            return kzViewTask == null ? super.getLayoutKzTask(viewTagId) : kzViewTask;
        }

        /**
         * The equality check and the field write are outside the lock; only the flag update is
         * locked.
         */
        public void setGravity(int gravity) {
            if (this.mLayoutGravity == gravity) {
                return;
            }
            synchronized (this) {
                this.mDirtyFlags |= LAYOUTGRAVITY_DIRTYFLAG;
            }
            this.mLayoutGravity = gravity;
        }


    }
}
