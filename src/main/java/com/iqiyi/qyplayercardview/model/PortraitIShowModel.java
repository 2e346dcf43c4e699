/*
 * Binds up to three image tiles from a list of _B entries; each tile shows the entry's image and
 * the text of its first meta entry. bindViewData handles positions 0, 1 and 2 with the same steps.
 * It sets the title, loads the image, binds the tile's click to an ISHOW_IMG_CLICK_PINGBACK local
 * event and then calls setMarks for that tile. After the tiles, a single ISHOW_SHOW_PINGBACK event
 * is forwarded. The holder finds each tile's image and title by the same IDs inside three separate
 * item containers.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitIShowModel extends AbstractPlayerCardModel<PortraitIShowModel.ViewHolder>{

    /**
     * The list is read by position; entries past index 2 are never shown.
     */
    List<_B> mData;

    public PortraitIShowModel(CardStatistics cardStatistics, CardModelHolder cardModelHolder, List<_B> data, CardMode cardMode) {
        super(cardStatistics, cardModelHolder, cardMode);
        this.mData = data;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    private void onModelShow(){
        forwardInnerEvent(LocalEventConstants.Event.ISHOW_SHOW_PINGBACK, null);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin rtPlugin, IDependenceHandler mDependenceHandler) {
        super.bindViewData(context, holder, rtPlugin, mDependenceHandler);

        // A null list returns before the show event is sent. An empty list still sends it, with
        // all tiles left untouched.
        if(mData == null){
            return;
        }

        // Tiles are filled only for positions that exist. For example, with two entries, tiles 1
        // and 2 are bound and tile 3 keeps whatever it showed before.
        if(mData.size() > 0){

            // When the entry has no meta, its title is left unchanged, but its image and click are
            // still bound.
            if (mData.get(0).meta != null && mData.get(0).meta.size() > 0){
                holder.mIshowTitle1.setText(mData.get(0).meta.get(0).text);
            }

            holder.mIshowImg1.setImageURI(mData.get(0).img);

            EventData data = new EventData(this,mData.get(0));
            holder.bindOutterLocalEvent(data,LocalEventConstants.Event.ISHOW_IMG_CLICK_PINGBACK,mData.get(0));
            holder.bindClickData(holder.mItem1,data, -1000000);

            // setMarks is called with this tile's container and image view, after the tile's click
            // binding.
            setMarks(mData.get(0),context,holder.mItem1,holder.mIshowImg1,rtPlugin,mDependenceHandler);

        }
        // Repeats the same steps for the second entry, using the second tile's views.
        if(mData.size() > 1){

            if (mData.get(1).meta != null && mData.get(1).meta.size() > 0) {
                holder.mIshowTitle2.setText(mData.get(1).meta.get(0).text);
            }

            holder.mIshowImg2.setImageURI(mData.get(1).img);

            EventData data = new EventData(this,mData.get(1));
            holder.bindOutterLocalEvent(data,LocalEventConstants.Event.ISHOW_IMG_CLICK_PINGBACK,mData.get(1));
            holder.bindClickData(holder.mItem2,data, -1000000);

            setMarks(mData.get(1),context,holder.mItem2,holder.mIshowImg2,rtPlugin,mDependenceHandler);

        }
        // Repeats the same steps for the third entry, using the third tile's views.
        if(mData.size() > 2){

            if (mData.get(2).meta != null && mData.get(2).meta.size() > 0) {
                holder.mIshowTitle3.setText(mData.get(2).meta.get(0).text);
            }

            holder.mIshowImg3.setImageURI(mData.get(2).img);

            EventData data = new EventData(this,mData.get(2));
            holder.bindOutterLocalEvent(data,LocalEventConstants.Event.ISHOW_IMG_CLICK_PINGBACK,mData.get(2));
            holder.bindClickData(holder.mItem3,data, -1000000);

            setMarks(mData.get(2),context,holder.mItem3,holder.mIshowImg3,rtPlugin,mDependenceHandler);

        }

        // One show event is sent per bind, however many tiles were filled.
        onModelShow();
    }

    @Override
    public View createView(ViewGroup viewGroup,ResourcesToolForPlugin resourcesToolForPlugin) {
        // Inflated with a null root, so the layout's root gets no layout params from the parent at
        // this point.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_ishow_model, null);
    }

    @Override
    public int getModelType() {
        // Constant model type 239.
        return 239;
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{

        private RelativeLayout mItem1;
        private RelativeLayout mItem2;
        private RelativeLayout mItem3;
        private PlayerDraweView mIshowImg1;
        private PlayerDraweView mIshowImg2;
        private PlayerDraweView mIshowImg3;
        private TextView mIshowTitle1;
        private TextView mIshowTitle2;
        private TextView mIshowTitle3;

        /**
         * Each tile's image and title are looked up inside its own container, because the three
         * containers reuse the same child IDs.
         */
        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mItem1 = rootView.findViewById(R.id.ishow_item1);
            mItem2 = rootView.findViewById(R.id.ishow_item2);
            mItem3 = rootView.findViewById(R.id.ishow_item3);
            mIshowImg1 = mItem1.findViewById(R.id.ishow_proper_img);
            mIshowImg2 = mItem2.findViewById(R.id.ishow_proper_img);
            mIshowImg3 = mItem3.findViewById(R.id.ishow_proper_img);
            mIshowTitle1 = mItem1.findViewById(R.id.ishow_proper_title);
            mIshowTitle2 = mItem2.findViewById(R.id.ishow_proper_title);
            mIshowTitle3 = mItem3.findViewById(R.id.ishow_proper_title);
        }
    }
}
