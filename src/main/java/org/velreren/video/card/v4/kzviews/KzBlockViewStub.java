/*
 * Stands in for one block of a dynamic row. The kaizen task with id 10001 stores a block index,
 * and bindData picks the model at that index from the row's block list. Inflation then uses that
 * block model's own view in place of a ViewStub, and binding is delegated to the row model. The
 * task must run before bindData, and bindData must run before inflateView and onBindView, because
 * each step reads what the previous one stored.
 */
package org.velreren.video.card.v4.kzviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.IKzViewTask;
import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.record.KzViewHolderUtils;
import com.velreren.kaizen.kzview.val.Val;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v4.viewmodel.IRowViewDataBinder;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;

public class KzBlockViewStub extends KaizenView<View, IRowViewDataBinder> {

    @Override
    protected View newView(Context context, ViewGroup group) {
        return new ViewStub(context);
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzBlockViewStub();
    }

    private AbsBlockModel mBlockModel;
    private DynamicRowModel mDynamicRowModel;

    /**
     * Index into the row's block list, written by BlockIdTask. It is 0 until set, so with blocks
     * [a, b, c] and a value of 2, c is chosen.
     */
    private int mBlockId;

    @Override
    public void bindData(IRowViewDataBinder iRowViewDataBinder) {
        mDynamicRowModel = iRowViewDataBinder.getRowModel();
        List<AbsBlockModel> models = iRowViewDataBinder.getRowModel().getBlockModelList();
        mBlockModel = CollectionUtils.get(models, mBlockId);
    }

    private static class BlockIdTask implements IKzViewTask<KzBlockViewStub> {

        @Override
        public void execute(KzBlockViewStub kzView, Val val) {
            kzView.mBlockId = val.getInt();
        }
    }

    /**
     * A static table shared by every instance that maps kaizen task ids to handlers; only 10001 is
     * registered.
     */
    private static Map<Integer, IKzViewTask> sTasks = new HashMap<>();
    static {
        sTasks.put(10001, new BlockIdTask());
    }

    @Override
    public IKzViewTask getKzViewTask(int id) {
        IKzViewTask task = sTasks.get(id);
        if (task == null) {
            // Ids not in the table fall back to the base view's tasks.
            return super.getKzViewTask(id);
        } else {
            return task;
        }
    }

    @Override
    public View inflateView(Context context, ViewGroup parent) {
        if (mBlockModel != null) {
            View view = mBlockModel.createView(parent);
            KzViewHolder kzViewHolder = KzViewHolderUtils.getKzViewHolder(view);
            // An existing KzViewHolder on the block's view is kept; a new one is attached only
            // when none is found.
            if (kzViewHolder == null) {
                kzViewHolder = newViewHolder(view);
                KzViewHolderUtils.setKzViewHolder(view, kzViewHolder);
            }
            return view;
        }else {
            // Without a selected block the default inflation is used, and newView yields a
            // ViewStub.
            return super.inflateView(context, parent);
        }
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams params, KzViewHolder holder) {
        // mDynamicRowModel was stored in bindData, and it binds the chosen block into the inflated
        // view.
        if(mBlockModel != null) {
            mDynamicRowModel.bindBlockModel(mBlockModel, view);
        }
    }
}
