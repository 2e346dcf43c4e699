/*
 * Contract for presenters that drive one block: hooks to create its model, holder and views, bind
 * data from a row holder and card helper, and swap in new Block data, plus view lookup by CSS name
 * and an optional custom text width for metas.
 */
package org.velreren.basecard.v3.blockpresenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.AbsUniversalBlockModel;

public interface IBlockPresenter<VH extends AbsUniversalBlockModel.AbsUniversalViewHolder> {
    void onCreateBlockModel();

    void onCreateView(ViewGroup parent, VH blockViewHolder);

    VH onCreateViewHolder(View itemView);

    void onBindViewData(RowViewHolder rowViewHolder, VH blockViewHolder, ICardHelper cardHelper);

    void bindBlockModel(AbsBlockModel blockModel);

    boolean isCustomTextMaxShowWidth();

    int getTextMaxShowWidth(Context context, Meta display, int maxWidth);

    View findViewById(String viewId);

    void setViewId(String viewId, View object);

    void switchData(Context context, Block block);
}
