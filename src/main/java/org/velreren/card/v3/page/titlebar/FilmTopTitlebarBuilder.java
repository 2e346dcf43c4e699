/*
 * Lays out the title bar with the last flattened model's view first, then a full-width vertical
 * column holding views for all earlier models. After that it adds one more view for every model of
 * every holder.
 */
package org.velreren.card.v3.page.titlebar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FilmTopTitlebarBuilder extends TitlebarBuilder {

    public FilmTopTitlebarBuilder(ViewGroup titleLayout) {
        super(titleLayout);
    }

    @Override
    protected void buildTitleViews(List<CardModelHolder> titlebarModelHolder, ViewGroup titlebar, ICardAdapter adapter) {
        List<IViewModel> pageModelList = convertViewModel(titlebarModelHolder);

        Context context = titlebar.getContext();
        // Needs at least one model overall. With none, get(-1) throws, even though buildTabBar
        // only checks that the holder list is non-empty.
        titlebar.addView(createItemView(pageModelList.get(pageModelList.size() - 1), titlebar, adapter));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < pageModelList.size() - 1; i++) {
            linearLayout.addView(createItemView(pageModelList.get(i), titlebar, adapter));
        }
        titlebar.addView(linearLayout);

        // This pass creates a second, separate view for each model already placed above. Example:
        // models A, B, C give C, then a column of A and B, then A, B, C again.
        for (int i = 0; i <titlebarModelHolder.size(); i++) {
            CardModelHolder cardModelHolder = titlebarModelHolder.get(i);
            if (!CollectionUtils.isNullOrEmpty(cardModelHolder.getModelList())) {
                for (IViewModel viewModel : cardModelHolder.getModelList()) {
                    titlebar.addView(createItemView(viewModel, titlebar, adapter));
                }
            }
        }
    }
}
