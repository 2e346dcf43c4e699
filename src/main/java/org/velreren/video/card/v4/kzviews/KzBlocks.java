/*
 * Exposes a contiguous slice of a row's block models through IBlockCollection, while its own view
 * is only a ViewStub with nothing to bind. Kaizen tasks 10001 and 10002 set the start index and
 * the maximum count. bindData then cuts the slice from the row's block list, so those tasks must
 * have run before it. getBlockModels returns the slice, or null when the row has no valid block
 * list.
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
import com.velreren.kaizen.kzview.val.Val;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v4.viewmodel.IRowViewDataBinder;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;
import org.velreren.basecard.v4.viewmodel.row.IBlockCollection;

public class KzBlocks extends KaizenView<View, IRowViewDataBinder> implements IBlockCollection {

    List<AbsBlockModel> blockModels;
    DynamicRowModel mDynamicRowModel;

    @Override
    protected View newView(Context context, ViewGroup group) {
        return new ViewStub(context);
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzBlocks();
    }

    @Override
    public void bindData(IRowViewDataBinder iRowViewDataBinder) {
        super.bindData(iRowViewDataBinder);
        mDynamicRowModel = iRowViewDataBinder.getRowModel();
        List<AbsBlockModel> models = iRowViewDataBinder.getRowModel().getBlockModelList();
        if (!CollectionUtils.valid(models)) {
            // An invalid block list leaves blockModels null, not empty, so callers of
            // getBlockModels must handle null.
            blockModels =  null;
        } else {
            int startId = getStartId();
            int blockNum = getMaxBlockNum();

            // Take 6 models with start 2 and a maximum of 3: endId = min(5, 6) = 5, giving blocks
            // 2..4. With no maximum set, endId is 6, giving 2..5. The MAX_VALUE check comes before
            // the addition, so the default never overflows.
            int endId = blockNum == Integer.MAX_VALUE ? models.size() : Math.min(blockNum + startId, models.size());

            List<AbsBlockModel> blockModelList = CollectionUtils.subList(models, startId, endId);
            blockModels = blockModelList;
        }
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams params, KzViewHolder holder) {

    }

    @Override
    public List<AbsBlockModel> getBlockModels() {
        return blockModels;
    }

    /**
     * Start index into the row's block list; 0 until task 10001 sets it.
     */
    private int mStartId;
    protected int getStartId() {
        return mStartId;
    }

    private static class StartBlockIdTask implements IKzViewTask<KzBlocks> {

        @Override
        public void execute(KzBlocks kzView, Val val) {
            kzView.mStartId = val.getInt();
        }
    }

    /**
     * Integer.MAX_VALUE means no limit, and bindData tests for that exact value.
     */
    private int mMaxBlockNum = Integer.MAX_VALUE;
    protected int getMaxBlockNum() {
        return mMaxBlockNum;
    }

    private static class MaxBlockNumTask implements IKzViewTask<KzBlocks> {

        @Override
        public void execute(KzBlocks kzView, Val val) {
            kzView.mMaxBlockNum = val.getInt();
        }
    }

    /**
     * Static and shared by every instance: 10001 sets the start and 10002 sets the maximum count.
     */
    private static Map<Integer, IKzViewTask> mTaskMap = new HashMap<>();


    static {
        mTaskMap.put(10001, new StartBlockIdTask());
        mTaskMap.put(10002, new MaxBlockNumTask());
    }

    @Override
    public IKzViewTask getKzViewTask(int id) {
        IKzViewTask task = mTaskMap.get(id);
        if (task == null) {
            // Ids not in the table fall back to the base view's tasks.
            return super.getKzViewTask(id);
        } else {
            return task;
        }
    }
}
