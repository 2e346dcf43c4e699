/*
 * Supplies a divider row for the card list. It registers its own view type and inflates the
 * card_divider layout. On bind it lets the card helper's style renderer apply the theme style
 * named by the key given at construction. The theme and key are fixed per instance, so every bind
 * renders the same style, and a holder without the divider view is skipped.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CustomDividerRowModel extends CustomADModel<CustomDividerRowModel.ViewHolder, ICardHelper, ICardAdapter>
{

    private Theme mTheme;
    private String mStyleKey;

    public CustomDividerRowModel(Theme theme, String styleKey)
    {
        mTheme = theme;
        mStyleKey = styleKey;
    }

    @Override
    public int getModelType()
    {
        // A value of 0 means no type yet. The first call asks ViewTypeContainer for a type under
        // this class name and stores it in the shared ModelType field, so later calls and other
        // instances reuse that number.
        if (ModelType.MODELTYPE_TAB_DIVIDER == 0)
        {
            ModelType.MODELTYPE_TAB_DIVIDER = ViewTypeContainer.getNoneCardRowModelType("CustomDividerRowModel");
        }
        return ModelType.MODELTYPE_TAB_DIVIDER;
    }

    @Override
    public boolean isSameAd(CustomADModel model)
    {
        // Any two divider models count as the same, whatever their theme or style key.
        return model instanceof CustomDividerRowModel;
    }

    @Override
    public void onBindViewData(CustomDividerRowModel.ViewHolder holder, ICardHelper cardHelper)
    {
        if (holder == null || holder.mView == null)
        {
            return;
        }

        // No Card is passed, so styling comes only from the theme and key; the view is sized to
        // match the parent's width and wrap its content.
        cardHelper.getViewStyleRender().render(mTheme, mStyleKey, (Card) null, holder.mView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool)
    {
        // With a null parent the root's layout_ attributes in the XML are not applied, which is
        // why the render call sets the size explicitly.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.card_divider, null);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool)
    {
        return new ViewHolder(rootView, resourceTool);
    }

    public static class ViewHolder extends CustomADModel.ViewHolder
    {
        /**
         * Found by string id when the holder is built; it may be null, which onBindViewData checks
         * before rendering.
         */
        private View mView = findViewByIdString("dividerView");

        public ViewHolder(View rootView, ResourcesToolForPlugin plugin)
        {
            super(rootView, plugin);
        }

        @Override
        public boolean supportVideo()
        {
            return false;
        }
    }

}
