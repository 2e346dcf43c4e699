/*
 * Shows a header with two text labels filled from a list of strings given at construction. The
 * list is stored as passed and is read on every bind, after the base class binds its part. The
 * first entry goes to the left label and the second to the right, and the holder finds both labels
 * by resource name.
 */
package com.velreren.card.viewmodel.special;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VoteForMusicTopHeaderCardModel extends AbstractCardHeader<VoteForMusicTopHeaderCardModel.ViewHolder> {

    List<String> mList;
    public VoteForMusicTopHeaderCardModel(List<String> list,CardModelHolder cardModelHolder) {
        // No statistics or top banner are passed, so the string list is the only data this card
        // has.
        super(null,null,cardModelHolder);
        mList=list;

    }

    @Override
    public int getModelType() {
        return 155;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(parent, resourcesToolForPlugin, "vote_for_music_top_header");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin
     resourcesToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependence);

        // A missing list or one with fewer than two entries skips both labels and leaves their
        // previous text in place, and any entries beyond the second are ignored.
        if (mList == null || mList.size() < 2) {
            return;
        }
        holder.textLeft.setText(mList.get(0));
        holder.textRight.setText(mList.get(1));
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView textLeft;
        TextView textRight;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            textLeft = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("text1"));
            textRight = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("text2"));
        }
    }
}
