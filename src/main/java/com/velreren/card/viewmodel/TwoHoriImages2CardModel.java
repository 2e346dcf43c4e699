/*
 * Binds up to two list entries into a card of two poster slots, each with a poster, a title and a
 * sub-title. ViewHolder looks up both slots by name once. bindViewData shows or hides each slot
 * depending on whether an entry exists for it, then fills the shown slots in list order and binds
 * each one to the click data of its index.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TwoHoriImages2CardModel extends AbstractCardItem<TwoHoriImages2CardModel.ViewHolder> {

	public TwoHoriImages2CardModel(CardStatistics statistics, List<_B> list, CardModelHolder cardModelHolder) {
		super(statistics, list, cardModelHolder);
	}

	@Override
	public int getModelType() {
		return 103;
	}

	@Override
	public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, holder, mResourceTool, dependence);
		setPadding(context, holder.mRootView, -23, -23, -23, -23);

		// A null list returns before any visibility changes, leaving the state of the previous
		// bind.
		if (mBList == null) {
			return;
		}

		// Caps at both the slot count and the list size. Extra items are ignored, and slots
		// without an item are hidden.
		int count = Math.min(holder.subViewHolders.length, mBList.size());
		for (int i = 0; i < holder.subViewHolders.length; i++) {
			if (holder.subViewHolders[i].layout != null) {
				// INVISIBLE keeps an empty slot's space, so the filled slot does not shift.
				holder.subViewHolders[i].layout.setVisibility(i < count ? View.VISIBLE : View.INVISIBLE);
			}
		}
		for (int i = 0; i < count; i++) {
			_B model = mBList.get(i);
			SubViewHolder subView = holder.subViewHolders[i];

			// A single meta entry lets the title use two lines; with two or more it is held to one
			// so the sub-title has room. A null meta keeps the line limit from the previous bind.
			if (model.meta != null) {
				if (model.meta.size() == 1) {
					setMaxLine(subView.title, 2);
				} else {
					setMaxLine(subView.title, 1);
				}
			}
			setPoster(model, subView.poster);
			setMeta(model, mResourceTool, subView.title, subView.subTitle);
			setMarks(this, holder, model, subView.layout, subView.poster, mResourceTool, dependence);
			holder.bindClickData(subView.layout, getClickData(i));
		}

	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
		return inflateView(parent, mResourceTool, "card_two_hori_images2");
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
		return new ViewHolder(convertView, mResourceTool);
	}

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		SubViewHolder[] subViewHolders = new SubViewHolder[2];

		public ViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
			super(convertView, mResourceTool);

			for (int i = 0; i < 2; i++) {// 理论上肯定有两个。
				// A SubViewHolder is created for both indexes even when its layout is missing, so
				// the array never holds null; only the inner view lookups are skipped.
				subViewHolders[i] = new SubViewHolder();
				subViewHolders[i].layout = (RelativeLayout) mRootView.findViewById(mResourceTool.getResourceIdForID("poster_layout_" + (i + 1)));
				if (subViewHolders[i].layout != null) {
					subViewHolders[i].poster = (ImageView) subViewHolders[i].layout.findViewById(mResourceTool.getResourceIdForID("poster"));
					subViewHolders[i].title = (TextView) subViewHolders[i].layout.findViewById(mResourceTool.getResourceIdForID("meta_title"));
					subViewHolders[i].subTitle = (TextView) subViewHolders[i].layout.findViewById(mResourceTool.getResourceIdForID("meta_sub_title"));
				}
			}
		}
	}

	public static class SubViewHolder {
		RelativeLayout layout;
		ImageView poster;
		TextView title;
		TextView subTitle;
	}
}
