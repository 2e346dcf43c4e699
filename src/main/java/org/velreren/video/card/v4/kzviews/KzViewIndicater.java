/*
 * Drives a ViewIndicater dot widget from values held on the Kaizen view: the point count, the
 * selected index and two colors. It implements the pager's block-select listener, so selection
 * changes arrive through setSelect and setSize. Two static tasks, looked up by id, parse color
 * strings from Val parameters into the color fields. On bind, the stored count, selection and
 * colors are pushed into the widget.
 */
package org.velreren.video.card.v4.kzviews;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.IKzViewTask;
import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.val.Val;

import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.v3.widget.ViewIndicater;

public class KzViewIndicater extends KaizenView implements KzBlocksViewPager.BlockSelectListener {
    private int mSize, mSelect;
    private int mSelectedColor, mUnSelectedColor;

    /**
     * Sets the widget's unselected color, but only when a non-transparent selected color has been
     * set.
     */
    private void bindSelectedColor(ViewIndicater indicater) {
        if (mSelectedColor != Color.TRANSPARENT) indicater.setUnSelectColor(mUnSelectedColor);
    }

    /**
     * Sets the widget's selected color. Like the method above, it is skipped while mSelectedColor
     * is still Color.TRANSPARENT, which is the field's default of 0.
     */
    private void bindUnSelectedColor(ViewIndicater indicater) {
        if (mSelectedColor != Color.TRANSPARENT) indicater.setSelectColor(mSelectedColor);
    }

    private static class SelectedColor implements IKzViewTask<KzViewIndicater> {
        @Override
        public void execute(KzViewIndicater indicater, Val param) {
            indicater.setSelectedColor(ColorUtils.parseColor(param.getString()));
        }
    }

    private static class UnSelectedColor implements IKzViewTask<KzViewIndicater> {
        @Override
        public void execute(KzViewIndicater indicater, Val param) {
            indicater.setUnSelectedColor(ColorUtils.parseColor(param.getString()));
        }
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return createViewIndicater(context, parent);
    }

    protected ViewIndicater createViewIndicater(Context context, ViewGroup parent) {
        return new ViewIndicater(context);
    }

    protected void bindIndicater(ViewIndicater view, ViewGroup.LayoutParams params, KzViewHolder holder) {
        // The base binding runs first, and the indicator-specific state is applied on top of it.
        super.onBindView(view, params, holder);
        view.setPointCount(mSize);
        view.setSelect(mSelect);
        bindSelectedColor(view);
        bindUnSelectedColor(view);
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams params, KzViewHolder holder) {
        bindIndicater((ViewIndicater) view, params, holder);
    }

    @Override
    public IKzViewTask getKzViewTask(int id) {
        // Ids in the local table win. Any other id falls back to the base class's tasks.
        IKzViewTask task = mTaskMap.get(id);
        if (task == null) {
            return super.getKzViewTask(id);
        }
        return task;
    }

    /**
     * This table is static, so all indicator instances share the same two task objects. It holds
     * only ids 10001 and 10002.
     */
    private static final SparseArray<IKzViewTask> mTaskMap = new SparseArray<>(2);

    static {
        mTaskMap.put(10001, new SelectedColor());
        mTaskMap.put(10002, new UnSelectedColor());
    }
    @Override
    protected IKaizenView createCopy() {
        return new KzViewIndicater();
    }

    @Override
    public void setSelect(int select) {
        // A refresh is requested only when the index actually changes, so repeated selection of
        // the same block is a no-op.
        if (mSelect != select) {
            mSelect = select;
            requestViewDataChange();
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    @Override
    public void setSize(int size) {
        // Unlike setSelect, this requests no refresh. A new size reaches the widget only on the
        // next bind.
        if (mSize != size) {
            mSize = size;
        }
    }

    public void setUnSelectedColor(int unSelectedColor) {
        this.mUnSelectedColor = unSelectedColor;
    }
}
