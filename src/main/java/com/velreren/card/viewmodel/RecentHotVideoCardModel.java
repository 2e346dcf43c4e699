/*
 * Shows a horizontal strip of video tiles, one per item in the card's list. The ViewHolder
 * inflates one tile layout per item and keeps a SubViewHolder with each tile's image and name.
 * bindViewData rebuilds the tiles when the item count no longer matches the tile count. It then
 * fills each tile's poster, title and click data, sizes the tiles from the screen width, and hands
 * the tile views to AverageHorizontalView.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.view.AverageHorizontalView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 近期热门卡片
 */

public class RecentHotVideoCardModel extends AbstractCardItem<RecentHotVideoCardModel.ViewHolder> {

	public RecentHotVideoCardModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder cardModeHolder) {
		super(cardStatistics, mBList, cardModeHolder);
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
		// The number of tiles built up front comes from the list size when the holder is created;
		// a later list of another size is handled by the rebuild in bindViewData.
		return new ViewHolder(convertView, resourceTool, mBList.size());
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return inflateView(parent, resourceTool, "card_recent_hot_video_layout");
	}

	@Override
	public int getModelType() {
		return 316;
	}

	public static final class SubViewHolder {
		RelativeLayout layout;
		ImageView mImage;
		TextView mName;
	}

	/**
	 * Tiles are created here but only attached to mHotVideos when bindViewData passes them to
	 * setAverageAndViews.
	 */
	static class ViewHolder extends AbstractCardModel.ViewHolder {

		AverageHorizontalView mHotVideos;
		List<SubViewHolder> scrollItems;

		public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool, int size) {
			super(convertView, resourceTool);
			mHotVideos = (AverageHorizontalView) mRootView.findViewById(resourceTool.getResourceIdForID("card_recent_hot_video"));
			createScrollItems(resourceTool, size);
		}

		private SubViewHolder createItem(RelativeLayout view, ResourcesToolForPlugin resourceTool) {
			SubViewHolder holder = new SubViewHolder();
			holder.layout = view;
			holder.mImage = (ImageView) view.findViewById(resourceTool.getResourceIdForID("hot_video_img"));
			holder.mName = (TextView) view.findViewById(resourceTool.getResourceIdForID("hot_video_name"));
			return holder;
		}

		/**
		 * Empties both the tile list and the container's children before inflating. A size of zero
		 * or less leaves both empty.
		 */
		void createScrollItems(ResourcesToolForPlugin resourceTool, int size) {

			if (scrollItems == null) {
				scrollItems = new ArrayList<SubViewHolder>();
			}
			scrollItems.clear();
			if (mHotVideos.getChildCount() > 0) {
				mHotVideos.removeAllViews();
			}
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					// Each tile is inflated with the original context and no parent, so it stays
					// detached until the container takes it.
					RelativeLayout layout = (RelativeLayout) LayoutInflater.from(ContextUtils.getOriginalContext(mRootView.getContext())).inflate(resourceTool.getResourceIdForLayout("card_recent_hot_video_adapter_layout"), null);
					// A null inflation result is skipped, so scrollItems can end up shorter than
					// size; the binding loop is bounded by both counts for that reason.
					if (layout != null) {
						scrollItems.add(createItem(layout, resourceTool));
					}

				}
			}
		}
	}

	@Override
	public void bindViewData(Context mContext, ViewHolder viewHolder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
		super.bindViewData(mContext, viewHolder, mResourcesTool, dependence);
		if (CollectionUtils.isNullOrEmpty(mBList)) {
			return;
		}
		setPadding(mContext, viewHolder.mRootView, 0, 0, 0, 0);

		int size = mBList.size();
		// A count mismatch, for example a holder built for 4 items now bound to 6, rebuilds all
		// tiles, not just the missing ones.
		if (size != viewHolder.scrollItems.size()) {
			viewHolder.createScrollItems(mResourcesTool, size);
		}

		for (int i = 0; i < size && i < viewHolder.scrollItems.size(); i++) {
			SubViewHolder holder = viewHolder.scrollItems.get(i);
			_B scroll = mBList.get(i);
			setPoster(scroll, holder.mImage);
			// The title defaults to empty, so a reused tile never keeps the previous item's name
			// when meta is missing or blank.
			String title = "";
			if (CollectionUtils.valid(scroll.meta)) {
				TEXT m = scroll.meta.get(0);
				if (!TextUtils.isEmpty(m.text)) {
					title = m.text;
				}
			}
			holder.mName.setText(title);

			viewHolder.bindClickData(holder.layout, getClickData(i));
		}

		// Each tile is screen width / 2.6 wide; a 1080 px screen gives (int) 415.38 = 415 px.
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		viewHolder.mHotVideos.setChildWidth((int) (width / 2.6));
		viewHolder.mHotVideos.setLastShowRatio(0.6f);
		viewHolder.mHotVideos.setMargin(0);
		viewHolder.mHotVideos.setShowWidth(width);

		if (CollectionUtils.valid(viewHolder.scrollItems)) {
			List<View> items = new ArrayList<>();
			for (SubViewHolder holder : viewHolder.scrollItems) {
				items.add(holder.layout);
			}
			// A fresh list of the current tile views is handed to the container on every bind.
			viewHolder.mHotVideos.setAverageAndViews(2, items);
		}

	}
}
