/*
 * A tips card that shows title and subtitle text, an optional icon and a labeled button, all from
 * the first entry of mBList. createView inflates the layout, onCreateViewHolder finds the four
 * views, and bindViewData fills them and wires the button to click data 0. getModelType returns a
 * fixed number for the card kind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.card.R;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipMessageTipsCardModel extends AbstractCardItem<VipMessageTipsCardModel.ViewHolder> {

	public VipMessageTipsCardModel(CardStatistics statistics, List<_B> eventList, CardModelHolder holder) {
        super(statistics, eventList, holder);
    }

    @Override
    public int getModelType() {
        return 342;
    }


    @Override
    public View createView(final ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // Inflated against parent without attaching, so the root's layout attributes become params
        // while attaching is left to the caller.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_message_tips, parent, false);
    }

    @Override
    public VipMessageTipsCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new VipMessageTipsCardModel.ViewHolder(itemView, resourceTool);
    }

	@Override
	public void bindViewData(Context context, VipMessageTipsCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence){
        super.bindViewData(context, holder, resourceTool, dependence);
	    // With no items, nothing is bound and the views keep their previous content.
	    if (CollectionUtils.isNullOrEmpty(mBList)) {
		    return;
	    }

	    _B item = mBList.get(0);
	    setMeta(item, resourceTool, holder.mMeta, holder.mSubMeta);
	    // The icon URI is set only for a non-empty img, and the icon is hidden otherwise, so a
	    // bind without an image does not show an earlier one.
	    if (!StringUtils.isEmpty(item.img)) {
		    holder.mIcon.setImageURI(Uri.parse(item.img), null);
	    }
	    holder.mIcon.setVisibility(StringUtils.isEmpty(item.img) ? View.GONE : View.VISIBLE);

		// The button is bound only when click data 0 exists; otherwise it keeps its earlier
		// binding and text. An event with a null txt clears the label.
		if (getClickData(0) != null) {
			holder.bindClickData(holder.mButton, getClickData(0));
			if (getClickData(0).event != null) {
				holder.mButton.setText(getClickData(0).event.txt);
			}
		}
	}

    /**
     * Holds the two text views, the button and the icon, found by resource ID.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder{
        TextView mMeta;
	    TextView mSubMeta;
	    TextView mButton;
	    QiyiDraweeView mIcon;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
	        mMeta = (TextView) mRootView.findViewById(R.id.meta);
	        mSubMeta = (TextView) mRootView.findViewById(R.id.sub_meta);
	        mButton = (TextView) mRootView.findViewById(R.id.button);
	        mIcon = (QiyiDraweeView) mRootView.findViewById(R.id.icon);
        }
    }
}
