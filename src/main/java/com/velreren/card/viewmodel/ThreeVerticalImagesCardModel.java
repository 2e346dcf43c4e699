/*
 * Binds up to three list entries into a row of three poster slots, each with a poster, a title and
 * a sub-title. createView picks one of two layouts from the first entry's card bg_mode, and
 * ViewHolder resolves the three slots once. bindViewData fills the slots in list order, hides
 * slots that have no entry, and then posts a pass that sizes the shared meta area once the text
 * has been laid out. On a search page, the constructor builds a bundle of click parameters, and
 * every click binding in the card carries it.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ThreeVerticalImagesCardModel extends AbstractCardItem<ThreeVerticalImagesCardModel.ViewHolder> {

	/**
	 * Extra click parameters passed with every slot's click binding; stays null unless initExtra
	 * ran on a search page.
	 */
	Bundle bundle = null;

	/**
	 * Sub-meta icon, loaded on the first bind that gets past the null-list check and then reused
	 * for every slot and every later bind of this model.
	 */
	private Drawable icon;
	private List<_B> localBList;

	public ThreeVerticalImagesCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(statistics, bList, cardModelHolder);
		localBList = bList;
		initExtra();
	}

	@Override
	public int getModelType() {
		return 46;
	}

	/**
	 * Runs from the constructor, so it sees isInSearchPage and ptype as the superclass constructor
	 * left them. The bundle is built once, so later changes to either value do not reach it.
	 */
	protected void initExtra() {
		if (isInSearchPage) {
			bundle = new Bundle();
			bundle.putString("CLICK_PTYPE", "1-16-1");
			// Only the s_ptype value depends on this card, through ptype; the other keys hold
			// constants.
			bundle.putString("s_ptype", "1-" + ptype + "-1");
			bundle.putString("CLICK_CPOS", "1");
		}
	}

	@Override
	public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, holder, mResourceTool, dependence);
		setPadding(context, holder.mRootView, -23, 0, -23, 0);

		if (mBList != localBList) {
			localBList = mBList;
		}

		// A null list returns before any slot is touched and before the height pass is posted, so
		// the views keep the state of the previous bind.
		if (mBList == null) {
			return;
		}
		if (icon == null) {
			icon = ContextCompat.getDrawable(context, mResourceTool.getResourceIdForDrawable("qixiu_user_icon"));
		}
		// Slots are filled by index, so slot i shows entry i. A list of two fills slots 0 and 1
		// and hides slot 2, and entries past the third are never shown.
		for (int i = 0; i < holder.subViewHolders.size(); i++) {
			SubViewHolder subViewHolder = holder.subViewHolders.get(i);
			if (i < mBList.size()) {
				_B movie = mBList.get(i);
				subViewHolder.mPosterLayout.setVisibility(View.VISIBLE);
				setPoster(movie, subViewHolder.mPoster);
				setMeta(movie, mResourceTool, subViewHolder.mMeta, subViewHolder.mSubMeta);
				setMarks(this, holder, movie, subViewHolder.mPosterLayout, subViewHolder.mPoster, mResourceTool, dependence);
				// Poster, title and sub-title of one slot share the click data for index i and the
				// same bundle, so a tap anywhere in the slot acts alike.
				holder.bindClickData(subViewHolder.mPosterLayout, getClickData(i), bundle);
				holder.bindClickData(subViewHolder.mMeta, getClickData(i), bundle);
				holder.bindClickData(subViewHolder.mSubMeta, getClickData(i), bundle);
				if (StringUtils.isEmptyList(movie.meta, 2)) {
					// 只显示meta
					setMaxLine(subViewHolder.mMeta, 2);
				} else {
					// The second meta entry's extra_type picks the sub-title style: 10 selects the
					// icon style below, and any other value selects the plain style.
					if (movie.meta.get(1).extra_type == 10) {
						setMeta(movie, mResourceTool, subViewHolder.mMeta, subViewHolder.mSubMeta);
						subViewHolder.mSubMeta.setOuterFrameType(OuterFrameTextView.FrameType.NON);
						// 这里meta展示一行
						setMaxLine(subViewHolder.mMeta, 1);
						subViewHolder.mMeta.setEllipsize(TextUtils.TruncateAt.END);
						subViewHolder.mSubMeta.setTextColor(0xff666666);
						// setCompoundDrawables draws the drawable with the bounds it already has,
						// so the shared icon gets 12dp square bounds before it is attached.
						icon.setBounds(0, 0, UIUtils.dip2px(context, 12), UIUtils.dip2px(context, 12));
						subViewHolder.mSubMeta.setCompoundDrawables(icon, null, null, null);
						subViewHolder.mSubMeta.setCompoundDrawablePadding(UIUtils.dip2px(context, 5));
						subViewHolder.mSubMeta.setPostDrawListener(null);
					} else {
						// With more than one meta entry, the title is held to one line to leave
						// room for the sub-title; otherwise it may use two.
						boolean hasSubMeta = movie.meta.size() > 1;
						if (hasSubMeta) {
							setMaxLine(subViewHolder.mMeta, 1);
						} else {
							setMaxLine(subViewHolder.mMeta, 2);
						}
						// Holders are reused across binds, so this removes an icon that an earlier
						// icon-style bind left on the sub-title.
						subViewHolder.mSubMeta.setCompoundDrawables(null, null, null, null);
					}
				}
			} else {
				// INVISIBLE rather than GONE keeps the empty poster's space, so the filled slots
				// keep their positions in the row.
				subViewHolder.mPosterLayout.setVisibility(View.INVISIBLE);
				subViewHolder.mMeta.setVisibility(View.GONE);
				subViewHolder.mSubMeta.setVisibility(View.GONE);
			}
		}

		// Posted so it runs after the text views are laid out; before layout, getLineCount does
		// not reflect the wrapped text.
		holder.metaLayout.post(new Runnable() {
			@Override
			public void run() {
				// 避免meta，sub_meta 换行出现的中间大空隙
				boolean empty = true;
				for (int i = 0; i < holder.subViewHolders.size(); i++) {
					SubViewHolder subViewHolder = holder.subViewHolders.get(i);
					// A slot counts as compact when its sub-title is empty and its title uses at
					// most one line. The first slot that is not compact ends the scan.
					if ((subViewHolder.mSubMeta.getText() == null || subViewHolder.mSubMeta.getText().length() <= 0) && subViewHolder.mMeta.getLineCount() <= 1) {
						continue;
					} else {
						empty = false;
						break;
					}
				}

				ViewGroup.LayoutParams layoutParams = holder.metaLayout.getLayoutParams();
				// Example: three one-line titles with no sub-titles give 45dp, while a single
				// two-line title or any non-empty sub-title gives 60dp.
				layoutParams.height = empty ? UIUtils.dip2px(45) : UIUtils.dip2px(60);
				holder.metaLayout.requestLayout();
			}
		});
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
		// Falls back to the standard layout when the list is empty, the first entry has no card,
		// or that card's bg_mode is empty.
		String type = "";
		if (CollectionUtils.valid(mBList)) {
			Card card = mBList.get(0).card;
			if (card != null && !StringUtils.isEmpty(card.bg_mode)) {
				type = card.bg_mode;
			}
		}

		// Only a bg_mode of exactly "1" selects the alternate layout; any other value uses the
		// standard one.
		String layoutName = "1".equals(type) ? "card_three_vertical_images_qx" : "card_three_vertical_images";

		return inflateView(parent, mResourceTool, layoutName);
	}

	@Override
	public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
		return new ViewHolder(convertView, mResourceTool);
	}

	/**
	 * Resolves the meta area and the three slots once per inflated view, so binds reach the views
	 * only through these fields.
	 */
	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		View metaLayout;
		List<SubViewHolder> subViewHolders;

		public ViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
			super(convertView, mResourceTool);

			// metaLayout comes from the compiled R ids, while the slot views are looked up by name
			// through the resource tool.
			metaLayout = mRootView.findViewById(R.id.metaLayout);
			subViewHolders = new ArrayList<>(3);

			SubViewHolder subViewHolder1 = new SubViewHolder();
			subViewHolder1.mPosterLayout = (RelativeLayout) mRootView.findViewById(mResourceTool.getResourceIdForID("poster_layout_1"));
			// Each slot's image shares the id "poster", so the lookup is scoped to that slot's own
			// poster layout.
			subViewHolder1.mPoster = (ImageView) subViewHolder1.mPosterLayout.findViewById(mResourceTool.getResourceIdForID("poster"));
			subViewHolder1.mMeta = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("meta1"));
			subViewHolder1.mSubMeta = (OuterFrameTextView) mRootView.findViewById(mResourceTool.getResourceIdForID("sub_title1"));
			subViewHolders.add(subViewHolder1);

			SubViewHolder subViewHolder2 = new SubViewHolder();
			subViewHolder2.mPosterLayout = (RelativeLayout) mRootView.findViewById(mResourceTool.getResourceIdForID("poster_layout_2"));
			subViewHolder2.mPoster = (ImageView) subViewHolder2.mPosterLayout.findViewById(mResourceTool.getResourceIdForID("poster"));
			subViewHolder2.mMeta = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("meta2"));
			subViewHolder2.mSubMeta = (OuterFrameTextView) mRootView.findViewById(mResourceTool.getResourceIdForID("sub_title2"));
			subViewHolders.add(subViewHolder2);

			SubViewHolder subViewHolder3 = new SubViewHolder();
			subViewHolder3.mPosterLayout = (RelativeLayout) mRootView.findViewById(mResourceTool.getResourceIdForID("poster_layout_3"));
			subViewHolder3.mPoster = (ImageView) subViewHolder3.mPosterLayout.findViewById(mResourceTool.getResourceIdForID("poster"));
			subViewHolder3.mMeta = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("meta3"));
			subViewHolder3.mSubMeta = (OuterFrameTextView) mRootView.findViewById(mResourceTool.getResourceIdForID("sub_title3"));
			subViewHolders.add(subViewHolder3);

		}
	}

	/**
	 * Views of one slot, filled by the ViewHolder constructor and read by bindViewData.
	 */
	public static class SubViewHolder {
		ImageView mPoster;
		TextView mMeta;
		OuterFrameTextView mSubMeta;
		RelativeLayout mPosterLayout;
	}

}
