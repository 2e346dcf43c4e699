/*
 * Wraps an Android HorizontalScrollView in the frame-layout view model and holds two properties:
 * which scroll bars are shown, and whether content is stretched to fill the viewport. Value tasks,
 * looked up by id in the static task map, call the setters. A setter stores the value and sets a
 * dirty bit only when the value changes. During binding, onBindView reaches onBindInnerAlign,
 * which runs the frame-layout binding first and then pushes each dirty property onto the real
 * view.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.val.Val;

import java.util.HashMap;
import java.util.Map;

/** 水平滚动视图
 *
 */
public class KzHScrollView<V extends HorizontalScrollView, B extends IDataBinder>
        extends KzFrameLayout {
    private final static long BARENABLED_DIRTYFLAG = 2L;
    private final static long FILLVIEWPORT_DIRTYFLAG = 1L;
    /**
     * Shared by all instances; ids not found here fall through to the parent's lookup in
     * getKzViewTask.
     */
    private final static Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(4);

    static {
        mTaskMap.put(10002, new FillViewport());
        mTaskMap.put(10001, new Scrollbars());
    }

    /**
     * Bar显示方案
     */
    static final class Scrollbars implements IKzViewTask<KzHScrollView> {
        @Override
        public final void execute(KzHScrollView scrollView, Val val) {
            if (val.getType() == 1) {
                int barEnabled = val.getInt();
                scrollView.setBarEnabled(barEnabled);
            }
        }
    }

    /**
     * 是否拉伸内容以填满视口
     */
    static final class FillViewport implements IKzViewTask<KzHScrollView> {
        @Override
        public final void execute(KzHScrollView scrollView, Val val) {
            // Only type 7 is accepted, and only the byte 1 means true, so 0, 2 or any other byte
            // turns filling off.
            if (val.getType() == 7) {
                scrollView.setFillViewport(val.getByte() == 1);
            }
        }
    }

    private long mDirtyFlags = 0L;
    private int mBarEnabled;
    private boolean mFillViewport;

    private void bindBarEnabled(V view, KzViewHolder holder) {
        if ((mDirtyFlags & BARENABLED_DIRTYFLAG) == 0L) {
            return;
        }

        KaizenView viewModel = holder.getViewModel();
        // Any previous model in the holder is assumed to be a KzHScrollView. With no previous
        // model, or a different bar setting, the bar state is applied; otherwise nothing is done.
        if (viewModel == null || ((KzHScrollView)viewModel).getBarEnabled() != mBarEnabled) {
            // 0: 全部关闭, 1: 显示纵向, 2: 显示横向
            switch (mBarEnabled) {
                // Cases 1 and 2 each switch one bar on and leave the other bar as it was; values
                // outside 0 to 2 change nothing.
                case 0:
                    view.setVerticalScrollBarEnabled(false);
                    view.setHorizontalScrollBarEnabled(false);
                    break;
                case 1:
                    view.setVerticalScrollBarEnabled(true);
                    break;
                case 2:
                    view.setHorizontalScrollBarEnabled(true);
                    break;
            }
        }

    }

    private void bindFillViewport(V view) {
        if ((mDirtyFlags & FILLVIEWPORT_DIRTYFLAG) == 0L) {
            return;
        }

        // Compared with the live view rather than the holder's model, so setFillViewport runs only
        // when the view actually differs.
        if (view.isFillViewport() != mFillViewport) {
            view.setFillViewport(mFillViewport);
        }
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return newScrollView(context, parent);
    }

    @Override
    protected void onBindInnerAlign(ViewGroup view, ViewGroup.LayoutParams params, KzViewHolder holder) {
        onBindInnerAlign((V) view, params, holder);
    }

    protected void onBindInnerAlign(V view, ViewGroup.LayoutParams params, KzViewHolder holder) {
        super.onBindInnerAlign(view, params, holder);
        // When no setter has recorded a change, both bind steps are skipped after the parent
        // binding.
        if (mDirtyFlags == 0L) {
            return;
        }

        bindBarEnabled(view, holder);
        bindFillViewport(view);
    }

    @Override
    protected FrameLayout createFrameLayout(Context context, ViewGroup parent) {
        return newScrollView(context, parent);
    }

    /**
     * Both newView and createFrameLayout delegate here, so a subclass that overrides this one
     * method changes the view created on both paths.
     */
    protected V newScrollView(Context context, ViewGroup parent) {
        return (V) new HorizontalScrollView(context);
    }

    public int getBarEnabled() {
        return mBarEnabled;
    }

    @Override
    public int getKzTagId() {
        return 5;
    }

    @Override
    public IKzViewTask getKzViewTask(int taskId) {
        IKzViewTask kzTask = mTaskMap.get(taskId);
        return (kzTask == null) ? super.getKzViewTask(taskId) : kzTask;
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzHScrollView<>();
    }

    public boolean isFillViewport() {
        return mFillViewport;
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams params, KzViewHolder holder) {
        onBindInnerAlign((V) view, params, holder);
    }

    public void setBarEnabled(int barEnabled) {
        if (mBarEnabled != barEnabled) {
            synchronized (this) {
                mDirtyFlags |= BARENABLED_DIRTYFLAG;
            }
            mBarEnabled = barEnabled;
        }
    }

    public void setFillViewport(boolean fillViewport) {
        if (mFillViewport != fillViewport) {
            synchronized (this) {
                mDirtyFlags |= FILLVIEWPORT_DIRTYFLAG;
            }
            mFillViewport = fillViewport;
        }
    }
}
