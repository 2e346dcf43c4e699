/*
 * Drives a video block on block_type_439. It lazily builds the playback data for the block's
 * video, then, after the base binding, styles the video area using the poster image's item class
 * and the root's layout size. The nested ViewHolder keeps the meta view and a shadow view in step
 * with playback. The meta view is hidden before play, on warning, on error and while playing, and
 * shown again on finish or reset. The shadow hides with the poster and comes back on reset.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.video.policy.VideoPolicyMaskWindow;
import org.velreren.video.card.R;

public class Block439Model extends AbsVideoBlockModel {
	public Block439Model(AbsRowModel rowModel, CardLayout.CardRow card,
			Block block, BlockParams params) {
		super(rowModel, card, block, params);
	}

	@Override
	public int getLayoutId(Block block) {
		return R.layout.block_type_439;
	}

	@Override
	protected CardV3VideoData obtainVideoData(Video video) {
		// Created once per model and reused on later binds, with self loop play set at creation. A
		// null video returns the existing data, which may still be null.
		if (mVideoData == null && video != null) {
			mVideoData = new CardV3VideoData(video,
					new VideoPolicyMaskWindow(video), 32);
			mVideoData.setLoopPlaySelf(true);
		}
		return mVideoData;
	}

	protected ViewHolder newViewHolder(View rootView) {
		return new ViewHolder(rootView);
	}

	@Override
	public void onBindViewData(RowViewHolder rowViewHolder,
			AbsVideoBlockViewHolder viewHolder, ICardHelper helper) {
		// Both inherited overloads cast and forward here. The cast relies on holders created by
		// onCreateViewHolder.
		onBindViewData(rowViewHolder, (ViewHolder) viewHolder, helper);
	}

	@Override
	public void onBindViewData(RowViewHolder rowViewHolder,
			BlockViewHolder viewHolder, ICardHelper helper) {
		onBindViewData(rowViewHolder, (ViewHolder) viewHolder, helper);
	}

	public void onBindViewData(RowViewHolder rowViewHolder,
			ViewHolder viewHolder, ICardHelper helper) {
		super.onBindViewData(rowViewHolder, viewHolder, helper);
		// Styling needs both a poster image, for its item_class, and the video area. The root must
		// already have layout params, since their height and width are read.
		if (mPosterImage != null && viewHolder.videoArea != null) {
			renderVideoArea(helper, theme, mPosterImage.item_class,
					viewHolder.videoArea,
					viewHolder.mRootView.getLayoutParams().height,
					viewHolder.mRootView.getLayoutParams().width);
		}
	}

	@Override
	protected BlockViewHolder onCreateViewHolder(View rootView) {
		return newViewHolder(rootView);
	};

	@Override
	protected void renderVideoArea(ICardHelper helper, Theme theme,
			String itemClass, View videoArea, int bkHeight, int bkWidth) {
		// Skipped when the helper has no style renderer. This method receives height before width,
		// while render takes width before height, so the order is swapped back here.
		if (helper.getViewStyleRender() != null) {
			helper.getViewStyleRender().render(theme, itemClass, mBlock,
					videoArea, bkWidth, bkHeight);
		}
	}

	public static class ViewHolder extends AbsVideoBlockViewHolder {

		MetaView mMetaView;
		ViewGroup videoArea;
		View videoShadow;

		public ViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Empty body, so scroll state changes trigger nothing for this holder.
		 */
		@Override
		public void onScrollStateChanged(ViewGroup parent, int newState) {
		}

		@Override
		public void reset() {
			super.reset();
			visibileViews(mMetaView);
			visibileView(videoShadow);
		}

		@Override
		protected void initViews() {
			// videoArea is read by the model's bind, and videoShadow by reset and gonePoster.
			videoArea = (ViewGroup) findViewById(R.id.video_area);
			videoShadow = findViewById(R.id.video_shadow);
		}

		@Override
		protected List<MetaView> onCreateMetaViewList() {
			// Also stores the meta view in mMetaView so the playback callbacks can hide it
			// directly.
			metaViewList = new ArrayList<MetaView>(1);
			mMetaView = (MetaView) findViewById(R.id.meta1);
			metaViewList.add(mMetaView);
			return metaViewList;
		}

		@Override
		protected void checkAutoPlay() {
		}

		@Override
		protected void onBeforDoPlay(CardVideoPlayerAction action) {
			super.onBeforDoPlay(action);
			goneView(mMetaView);
		}

		@Override
		protected void onWarnBeforePlay(CardVideoPlayerAction action) {
			super.onWarnBeforePlay(action);
			goneView(mMetaView);
		}

		@Override
		protected void onError(CardVideoPlayerAction action) {
			super.onError(action);
			goneView(mMetaView);
		}

		@Override
		protected void onFinished(CardVideoPlayerAction action,
				boolean isOrderFinish, CardVideoWindowMode mode) {
			showPoster();
			visibileViews(btnPlay, mMetaView);
		}

		@Override
		protected void onPlaying() {
			super.onPlaying();
			goneView(mMetaView);
		}

        @Override
        protected void gonePoster() {
            super.gonePoster();
            goneView(videoShadow);
        }

    }

}
