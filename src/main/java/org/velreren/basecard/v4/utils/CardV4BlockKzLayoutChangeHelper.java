/*
 * Switches dynamic blocks in a card adapter to a named Kaizen layout. It walks every adapter item,
 * and in each DynamicRowModel gives every DynamicBlockModel the view that OnlineLayoutManager
 * returns for targetLayoutName. It then flags that row as changed.
 */
package org.velreren.basecard.v4.utils;

import com.velreren.kaizen.kzview.kzviews.KaizenView;

import java.util.List;

import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v4.layout.OnlineLayoutManager;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;

/**
 * layout为kaizen的block model切换布局
 *
 */
public class CardV4BlockKzLayoutChangeHelper {

    public void changeBlockKzLayout(ICardAdapter cardAdapter, String targetLayoutName) {
        int dataCount = cardAdapter.getDataCount();

        IViewModel iViewModel;
        for (int i = 0; i < dataCount; i++) {
            iViewModel = cardAdapter.getItemAt(i);
            if (iViewModel instanceof DynamicRowModel) {
                //遍历block切换布局
                List<AbsBlockModel> blockModels = ((DynamicRowModel) iViewModel).getBlockModelList();
                int blockModelToShowCount = blockModels.size();
                boolean isModelChanged = false;
                for (int blockIndex=0; blockIndex < blockModelToShowCount; blockIndex++){
                    AbsBlockModel blockModel = blockModels.get(blockIndex);
                    if (blockModel instanceof DynamicBlockModel) {
                        // The view is fetched once per block rather than once per call, and the
                        // result is cast to KaizenView before it is set.
                        KaizenView kaizenView = (KaizenView) OnlineLayoutManager.get().getKaizenView(targetLayoutName);
                        ((DynamicBlockModel) blockModel).setBlockKzView(kaizenView);
                        isModelChanged = true;
                    }
                }

                //标记对应DynamicRowModel数据已变化
                if (isModelChanged) {
                    // Only rows with at least one switched block are flagged. Rows without dynamic
                    // blocks, and items of other types, keep their current change state.
                    iViewModel.setModelDataChanged(isModelChanged);
                }
            }
        }
    }

}
