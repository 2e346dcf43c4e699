/*
 * Supplies the ad row of the portrait tab from the player_portrait_ad_model layout and a
 * CustomADCardV3DataMgr passed at construction. Each bind runs the base binding and then fires a
 * custom tracking event carrying that data through the holder. The event therefore goes out once
 * per bind, including rebinds of a recycled view. The view type is registered once and shared
 * through ModelType.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.repositoryv3.CustomADCardV3DataMgr;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabAdModel extends CustomADModel<PortraitTabAdModel.ViewHolder, ICardHelper, ICardAdapter>
{
    private CustomADCardV3DataMgr mData;

    public static class ViewHolder extends CustomADModel.ViewHolder
    {
        private ImageView mItem;

        public ViewHolder(View rootView, ResourcesToolForPlugin plugin)
        {
            super(rootView, plugin);
            // Looked up once by resource id when the holder is created.
            mItem = (ImageView) rootView.findViewById(R.id.portrait_ad_one_px);
        }
    }

    public PortraitTabAdModel(CustomADCardV3DataMgr data)
    {
        mData = data;
    }

    private void sendShowTracking(ViewHolder viewHolder)
    {
        // Builds a custom event from the holder and attaches the model's data and id 100007. It
        // sends the event as EVENT_CUSTOM with no view or click event.
        EventData data = EventData.obtain(viewHolder);
        data.setData(mData);
        data.setCustomEventId(100007);
        viewHolder.sendEvent(null, data, null, "EVENT_CUSTOM");
    }

    @Override
    public int getModelType()
    {
        if (ModelType.MODELTYPE_TAB_AD == 0)
        {
            // Registers the type once under "PortraitTabAdModel" while the shared field is 0.
            ModelType.MODELTYPE_TAB_AD = ViewTypeContainer.getNoneCardRowModelType("PortraitTabAdModel");
        }
        return ModelType.MODELTYPE_TAB_AD;
    }

    @Override
    public PortraitTabAdModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool)
    {
        return new PortraitTabAdModel.ViewHolder(rootView, resourceTool);
    }

    @Override
    public boolean isSameAd(CustomADModel model)
    {
        // Any two such models match, whatever data they hold.
        return model instanceof PortraitTabAdModel;
    }

    @Override
    public void onBindViewData(PortraitTabAdModel.ViewHolder holder, ICardHelper mICardHelper)
    {
        super.onBindViewData(holder, mICardHelper);
        // Runs after the base binding, so tracking fires each time the row is bound.
        sendShowTracking(holder);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool)
    {

        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_ad_model, null);
    }
}
