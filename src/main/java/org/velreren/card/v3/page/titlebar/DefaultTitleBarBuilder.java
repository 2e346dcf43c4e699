/*
 * Fills the title bar with one view per view model, following holder order and then model order
 * within each holder. It flattens the holders and appends each created view directly to the title
 * bar.
 */
package org.velreren.card.v3.page.titlebar;

import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * tiltebar构造器
 */

public class DefaultTitleBarBuilder extends TitlebarBuilder {

    public DefaultTitleBarBuilder(ViewGroup titleLayout) {
        super(titleLayout);
    }
    @Override
    protected void buildTitleViews(List<CardModelHolder> titlebarModelHolder, ViewGroup titlebar, ICardAdapter adapter) {
        List<IViewModel> pageModelList = convertViewModel(titlebarModelHolder);
        for (IViewModel viewModel : pageModelList) {
            titlebar.addView(createItemView(viewModel, titlebar, adapter));
        }
    }

}
