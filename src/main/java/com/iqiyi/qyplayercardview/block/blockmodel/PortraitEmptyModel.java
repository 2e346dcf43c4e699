/*
 * Supplies a placeholder row in the portrait card list that shows the player_portrait_empty_model
 * layout and binds nothing of its own. getModelType registers one view type shared by all
 * instances, onCreateView and onCreateViewHolder build a plain holder, and binding only runs the
 * base class step.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEmptyModel extends CustomADModel<PortraitEmptyModel.ViewHolder, ICardHelper, ICardAdapter>
{
    public static class ViewHolder extends CustomADModel.ViewHolder
    {
        public ViewHolder(View rootView, ResourcesToolForPlugin plugin)
        {
            super(rootView, plugin);
        }
    }

    @Override
    public int getModelType()
    {
        // Registers the type once under "PortraitEmptyModel" while the shared field is still 0;
        // later calls return the stored number.
        if (ModelType.MODELTYPE_EMPTY == 0)
        {
            ModelType.MODELTYPE_EMPTY = ViewTypeContainer.getNoneCardRowModelType("PortraitEmptyModel");
        }
        return ModelType.MODELTYPE_EMPTY;
    }

    @Override
    public PortraitEmptyModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool)
    {
        return new PortraitEmptyModel.ViewHolder(rootView, resourceTool);
    }

    @Override
    public boolean isSameAd(CustomADModel model)
    {
        // Every empty model counts as the same as any other empty model.
        return model instanceof PortraitEmptyModel;
    }

    @Override
    public void onBindViewData(PortraitEmptyModel.ViewHolder holder, ICardHelper mICardHelper)
    {
        super.onBindViewData(holder, mICardHelper);

    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool)
    {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_empty_model, null);

    }
}
