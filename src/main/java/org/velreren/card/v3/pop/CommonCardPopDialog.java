/*
 * Shows a list of card blocks in a popup placed beside the tapped view. The base class inflates
 * the layout and calls initViews, which connects a RecyclerView to SimpleAdapter. bindData then
 * passes the event's block list to that adapter. Row views and their content come from an
 * OnBindDataListener, which must be set through setBindListener before rows are created. show
 * chooses the anchor, and pop measures the content to place it above or below the anchor's parent.
 * A row click fires the block's click event and then dismisses the popup, and onDismiss forwards
 * that to the base class's dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

public class CommonCardPopDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
	protected org.velreren.basecard.v3.widget.PopupWindow mPopupWindow;
	protected ViewGroup mContainer;
	protected RecyclerView mListView;
	protected SimpleAdapter simpleAdapter;
	protected OnBindDataListener bindDataListener;

	public CommonCardPopDialog(Context context, ICardAdapter cardAdapter,
							   AbsViewHolder viewHolder, EventData data, boolean createContentView) {
		super(context, cardAdapter, viewHolder, data, createContentView);
		// Wrap-content window; its content, focus, outside-touch dismissal and dismiss callback
		// are set only when the base constructor produced mContentView.
		mPopupWindow = new org.velreren.basecard.v3.widget.PopupWindow(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		if(mContentView != null ){
			mPopupWindow.setContentView(mContentView);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopupWindow.setOnDismissListener(this);
		}
	}

	@Override
	public boolean shouldPauseVideoOnShow() {
		return false;
	}

	@Override
	protected int getLayoutIdInt() {
		return R.layout.card_common_pop_dialog;

	}

	@Override
	protected void initViews(View cardView) {
		mListView = (RecyclerView) cardView.findViewById(R.id.dialog_list_view);
		RecyclerView.LayoutManager layoutManager =  new LinearLayoutManager(mContext);
		mListView.setLayoutManager(layoutManager);
		simpleAdapter = new SimpleAdapter();
		mListView.setAdapter(simpleAdapter);
		mContainer = (ViewGroup) cardView.findViewById(R.id.container);
	}

	@Override
	protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {

		if (data != null && data.getEvent() != null) {
			Event.Data dat = data.getEvent().data;
			// Returns false when the event or its data is missing, or when initViews has not yet
			// created the adapter.
			if (dat != null && simpleAdapter != null) {
				// setBlocks appends to the adapter's current list rather than replacing it.
				simpleAdapter.setBlocks(dat.blockList);
				simpleAdapter.notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss(this);
		}
	}

	@Override
	public boolean show(View view) {
		// The button's first icon becomes the anchor only when it is visible; otherwise the whole
		// ButtonView stays the anchor. In both cases pop positions the popup from the anchor's
		// parent.
		if (view instanceof ButtonView) {
			//若ButtonView的第一个图标可见，则以它作为PopupWindow的锚点
			ImageView imgView = ((ButtonView) view).getFirstIcon();
			if (imgView.getVisibility() == View.VISIBLE) {
				view = imgView;
			}
		}
		return pop(view);
	}

	@Override
	protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	protected boolean pop(View view) {
		// canPop comes from the base class and gates showing. The anchor must have a ViewGroup
		// parent, because that parent's screen position, top margin and height drive the
		// placement.
		if (mPopupWindow != null && canPop() && view != null) {
			int[] locations = new int[2];
			((ViewGroup)view.getParent()).getLocationOnScreen(locations);
			int[] screenSize = ScreenUtils.getScreenSize(mContext);
			//判断要显示在view的上方还是下方
			boolean isBottomPart = locations[1] > screenSize[1] / 2;
			int padding = UIUtils.dip2px(12);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) view.getParent()).getLayoutParams();
			mContainer.setPadding(padding, padding, padding, padding);
			mContainer.setBackgroundResource(getBackgroundResource());
			// Measuring before showing gives the content's natural size, which the right-aligned x
			// and the upward y below both need.
			mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// Right-aligns the popup to the screen edge: a 1080-pixel-wide screen minus a
			// 400-pixel measured width gives x=680.
			int popX = screenSize[0] - mContentView.getMeasuredWidth();
			// Downward case: the popup starts 7dp below the parent's top, shifted up by the
			// parent's top margin.
			int popY = locations[1] - layoutParams.topMargin + UIUtils.dip2px(7);
			// Upward case: the popup's bottom sits 11dp above the parent's bottom. With top 1200,
			// parent height 300, content height 400 and 11dp=33px at density 3, y =
			// 1200+300-400-33 = 1067.
			int popYBottom = locations[1] + ((ViewGroup) view.getParent()).getMeasuredHeight() - mContentView.getMeasuredHeight() - UIUtils.dip2px(11);
			if(isBottomPart){
				mPopupWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
				mPopupWindow.showAtLocation(view, 0, popX, popYBottom);
			}else{
				mPopupWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
				mPopupWindow.showAtLocation(view, 0, popX, popY);

			}
			mPopupWindow.update();
			return true;
		}
		return false;
	}
	/**
	 * Subclasses can override this to change the container background that pop applies.
	 */
	protected int getBackgroundResource(){
		return R.drawable.popupwindow_video_shadow_around;
	}
	public void setBindListener(OnBindDataListener bindDataListener){
		this.bindDataListener = bindDataListener;
	}

	public class SimpleAdapter extends RecyclerView.Adapter {
		/**
		 * Null until the first non-null setBlocks; getItemCount counts that as zero rows.
		 */
		private List<Block> mBlocks;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			RecyclerView.ViewHolder viewHolder = null;
			// getAdapterContentView is called twice here and only the second result is used. With
			// no listener or a null view, no holder is created.
			if (bindDataListener != null && bindDataListener.getAdapterContentView(mListView) != null) {
				View contentView = bindDataListener.getAdapterContentView(mListView);
				contentView.setBackgroundResource(R.drawable.card_video_more_icon_selector);
				viewHolder = new BaseViewHolder(contentView);
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// Skips binding for the null holder that onCreateViewHolder returns when no view was
			// supplied.
			if (viewHolder == null) {
				return;
			}
			final Block block = mBlocks.get(position);
			if (block.actions != null && block.actions.get("click_event") != null) {
				final Event clickEvent = block.actions.get("click_event");
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the block's click event to the base class's handler with the card
						// adapter, view holder and event data this popup was created with, then
						// closes the popup.
						onViewClick(v,mAdapter,mViewHolder,"click_event",clickEvent, block, null,mEventData, null, 0);
						try {
							dismissPopWindow(DismissFromType.CLICK);
						} catch (Exception e) {
							// A failed dismiss is rethrown only in debug builds and ignored
							// otherwise.
							if (CardContext.isDebug()) {
								throw e;
							}
						}
					}
				});
			}
			// Runs after the click listener is attached, so the listener's bindData can replace
			// that listener.
			if (bindDataListener != null) {
				bindDataListener.bindData(viewHolder.itemView, block, position);
			}
		}

		@Override
		public int getItemCount() {
			return mBlocks == null ? 0 : mBlocks.size();
		}

		public void setBlocks(List<Block> list) {
			// A null list is ignored and leaves the existing blocks in place.
			if (list == null) {
				return;
			}
			if (mBlocks == null) {
				mBlocks = new LinkedList<>();
			}
			mBlocks.addAll(list);
		}

		private class BaseViewHolder extends RecyclerView.ViewHolder {
			public BaseViewHolder(View itemView) {
				super(itemView);
			}

		}

	}

	/**
	 * Supplies the view for each row and fills it for its block; rows appear only when this
	 * listener is set.
	 */
	public interface OnBindDataListener {
		View getAdapterContentView(RecyclerView parent);

		void bindData(View itemView, Block block, int pos);
	}

}
