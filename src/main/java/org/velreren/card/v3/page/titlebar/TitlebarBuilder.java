/*
 * Builds the page title area inside one layout. buildTabBar clears the layout and lets a subclass
 * add views created from card view models. buildTitleBar inflates a default title layout only
 * while the area is still empty and can set the page name into it. The class also acts as a click
 * listener that goes back from the hosting activity.
 */
package org.velreren.card.v3.page.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * tiltebar构造器
 */

public abstract class TitlebarBuilder implements View.OnClickListener {
    private ViewGroup mTitleLayout;

    public TitlebarBuilder(ViewGroup titleLayout) {
        mTitleLayout = titleLayout;
    }

    /**
     * Creates the view, builds its holder through the adapter and binds it with the CardHelper
     * singleton.
     */
    protected View createItemView(IViewModel viewModel, ViewGroup container, ICardAdapter adapter) {
        View view = viewModel.createView(container);
        viewModel.onBindViewData(viewModel.createViewHolder(adapter, view), CardHelper.getInstance());
        return view;
    }

    protected abstract void buildTitleViews(List<CardModelHolder> titlebarModelHolder, ViewGroup titlebar, ICardAdapter adapter);

    /**
     * Does nothing for a null or empty list or a missing layout. Otherwise existing children are
     * removed first, so repeated calls replace the bar rather than stacking views.
     */
    public void buildTabBar(List<CardModelHolder> cardModels, ICardAdapter adapter) {
        if (CollectionUtils.isNullOrEmpty(cardModels)) {
            return;
        }
        if (mTitleLayout == null) {
            return;
        }
        mTitleLayout.removeAllViews();
        buildTitleViews(cardModels, mTitleLayout, adapter);

    }

    public void buildTitleBar() {
        // Skips when the layout already has children, so it never replaces views built by
        // buildTabBar or by an earlier call.
        if (mTitleLayout == null || mTitleLayout.getChildCount() != 0 || mTitleLayout.getContext() == null) {
            return;
        }
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(mTitleLayout.getContext()).inflate(ResourcesTool.getResourceIdForLayout("card_page_default_title"), mTitleLayout, false);
        mTitleLayout.addView(itemView);
    }

    public void buildTitleBar(Page page) {
        buildTitleBar();
        String pageName = (page == null || page.pageBase == null ? "" : page.pageBase.page_name);
        // The lookup runs even when the default layout was not inflated, so it finds phoneTitle
        // only if some existing child has that id. A null page or page base gives an empty name,
        // which keeps the existing title text.
        TextView textView = mTitleLayout != null ? mTitleLayout.findViewById(ResourcesTool.getResourceIdForID("phoneTitle")) : null;
        if (textView != null && !StringUtils.isEmpty(pageName)) {
            textView.setText(pageName);
        }

    }

    /**
     * Flattens the holders' model lists in order, skipping null or empty ones. The argument itself
     * must not be null.
     */
    public List<IViewModel> convertViewModel(List<CardModelHolder> mTitlebarModelHolder) {
        List<IViewModel> arrViewModel = new ArrayList<IViewModel>();
        for (int i = 0; i < mTitlebarModelHolder.size(); i++) {
            CardModelHolder cardModelHolder = mTitlebarModelHolder.get(i);

            if (!CollectionUtils.isNullOrEmpty(cardModelHolder.getModelList())) {
                arrViewModel.addAll(cardModelHolder.getModelList());
            }
        }
        return arrViewModel;
    }

    @Override
    public void onClick(View view) {
        if (view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            // onBackPressed is tried first, and finishing the activity is the fallback if it
            // throws. Views whose context is not an Activity are ignored.
            try {
                activity.onBackPressed();
            } catch (Exception e) {
                activity.finish();
            }
        }
    }
}
