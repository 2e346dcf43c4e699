/*
 * A card that shows the selected item's text in a folded row and, when the row is tapped, opens a
 * bottom popup listing every item in the card's list. The ViewHolder owns the row views, a popup
 * content view inflated once per holder, and the PopupWindow, which is built lazily on first show.
 * DateAdapter holds the list and the current selection and binds each popup row. bindViewData
 * attaches one adapter per holder, points it at this model's list, then writes the selected item's
 * text into the row. The selection is stored on the shared items themselves through is_default,
 * and dismissing the popup unchecks the checkbox so the two stay in step.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RankDateListFoldCardModel extends BaseCardItem<RankDateListFoldCardModel.ViewHolder> {

	/**
	 * Parent of the card's root view, captured once by the delayed runnable in bindViewData and
	 * held on the model, so later binds hand the same view to whichever holder is bound.
	 */
	private View parentView;

	public RankDateListFoldCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder holder) {
		super(statistics, bList, holder);
		// When the holder's card has float_type 1, the model type field is overridden here;
		// otherwise it is left as it was.
		if (getCardModeHolder().mCard.float_type == 1) {
			mModelType = 28;
		}
	}

	@Override
	public RankDateListFoldCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
		return new RankDateListFoldCardModel.ViewHolder(convertView, resourceTool);
	}


	/**
	 * Holds the folded row views and the popup pieces; oldderListPop stays null until
	 * showDateListPop first runs.
	 */
	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		private ListView topDateList;

		private PopupWindow oldderListPop;
		private CheckBox checkBoxSpread;
		private TextView meta;

		public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
			super(view, resourceTool);
			checkBoxSpread = (CheckBox) findViewById("cb_spread");
			meta = (TextView) findViewById("meta");

			// The popup content is inflated with no parent, so listview and top_container are
			// looked up inside it, not in the card's root.
			proupView = (ViewGroup) View.inflate(view.getContext(), resourceTool.getResourceIdForLayout("card_layout_date_list"), null);
			topDateList = (ListView) findViewById(proupView,"listview");
			topView = findViewById(proupView,"top_container");
			// The checkbox state drives the popup: checked shows it, unchecked dismisses it.
			checkBoxSpread.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					showDateListPop(mRootView, isChecked);
				}
			});

			// A tap anywhere on the row toggles the checkbox, which in turn fires the listener
			// above.
			mRootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBoxSpread.toggle();
				}
			});


		}

		private ViewGroup  proupView ;
		private View topView ;


		private DateAdapter adapter ;
		public void setAdapter(DateAdapter adapter) {
			this.adapter = adapter ;
			topDateList.setAdapter(adapter);
		}

		/**
		 * Expects showDateListPop to have run at least once, since that is the only place
		 * oldderListPop is created.
		 */
		public void setSelectB(_B b) {
			adapter.setSelectB(b);
			oldderListPop.dismiss();
		}

		public void setViewParent(View root) {
			this.viewParent=root ;
		}

		private View viewParent ;
		/**
		 * Builds the popup on first use only. viewParent is set by the delayed runnable in
		 * bindViewData, or taken from the anchor's parent before that has run.
		 */
		protected void showDateListPop(final View mAnchor, boolean show) {
			if (viewParent == null && mAnchor.getParent() instanceof View) {
				viewParent = (View) mAnchor.getParent();
			}
			if(oldderListPop == null){
				Context ctx = mAnchor.getContext() ;
				oldderListPop = new PopupWindow(proupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Measurements are read once, when the popup is first built, so later layout
				// changes do not resize it. For example, a 1920 px screen, a 1200 px parent, a 100
				// px anchor and a 60 px status bar give top_container 1920 - 1200 + 100 - 60 = 760
				// px.
				int height = ScreenTool.getHeight(ctx) - viewParent.getMeasuredHeight() + mAnchor.getMeasuredHeight() - ScreenTool.getStatusBarHeight(ctx);
				topView.getLayoutParams().height = height;
				// An empty ColorDrawable background is set together with outside-touchable so that
				// a touch outside the popup dismisses it.
				oldderListPop.setBackgroundDrawable(new ColorDrawable());
				oldderListPop.setOutsideTouchable(true);
				// Whatever closes the popup (outside touch, content tap, selection), this unchecks
				// the checkbox, so the next row tap opens it again.
				oldderListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						checkBoxSpread.setChecked(false);
					}
				});
				// A tap that reaches the content view itself also closes the popup.
				proupView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						oldderListPop.dismiss();
					}
				});
			}
			if(show){
				// Shown full width at the bottom of the window that holds viewParent.
				oldderListPop.showAtLocation(viewParent.getRootView(), Gravity.BOTTOM, 0, 0);
			} else {
				oldderListPop.dismiss();
			}
		}

		static class SubViewHolder {
			TextView meta;
		}
	}

	@Override
	public void bindViewData(Context mContext, final ViewHolder viewHolder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
		super.bindViewData(mContext, viewHolder, mResourcesTool, dependence);
		// With an empty list, only the superclass binding runs; the adapter and the row text are
		// left untouched.
		if (StringUtils.isEmpty(mBList)) {
			return;
		}
		// The adapter is created once per holder and reused when the holder is bound again;
		// setData decides whether the previous selection survives.
		if (viewHolder.adapter == null) {
			viewHolder.setAdapter(new DateAdapter());
		}


		// The root's parent is read 200 ms after binding, not during it. Until the runnable runs,
		// showDateListPop falls back to the anchor's own parent.
		viewHolder.mRootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(parentView==null){
					parentView = (View) viewHolder.mRootView.getParent() ;
				}
				viewHolder.setViewParent(parentView);
			}
		},200);



		viewHolder.adapter.setData(mResourcesTool, viewHolder, this);
		// The row shows the item getSelectB resolves, which may be computed here for the first
		// time.
		setMeta(viewHolder.adapter.getSelectB(), mResourcesTool, viewHolder.meta);
	}

	@Override
	public int getModelType() {
		return 131;
	}

	@Override
	@NonNull
	public String getViewLayoutString() {
		return "card_layout_rank_date_list_fold";
	}


	/**
	 * Needs setData before rows are drawn, because getView uses mViewHolder, mModel and
	 * mResourcesTool, which only setData assigns.
	 */
	static class DateAdapter extends BaseAdapter {

		RankDateListFoldCardModel.ViewHolder mViewHolder;
		private List<_B> mBlist;
		RankDateListFoldCardModel mModel;
		private _B mSelectB;
		private ResourcesToolForPlugin mResourcesTool;

		@Override
		public int getCount() {
			return mBlist == null ? 0 : mBlist.size();
		}

		@Override
		public _B getItem(int position) {
			return mBlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Resolves the selection in this order: the cached choice, then the first item with
		 * is_default 1, then the first item. Flags [0,1,1] give index 1 and flags [0,0] give index
		 * 0. A null or empty list gives null. Once cached, the choice holds until setData brings
		 * in a new list or setSelectB replaces it.
		 */
		public _B getSelectB() {
			if (StringUtils.isEmpty(mBlist)) {
				return null;
			}

			if (mSelectB == null) {
				for (_B b : mBlist) {
					if (b.is_default == 1) {
						mSelectB = b;
						break;
					}
				}
				if (mSelectB == null) {
					mSelectB = mBlist.get(0);
				}
			}
			return mSelectB;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RankDateListFoldCardModel.ViewHolder.SubViewHolder subViewHolder = null;
			// Recycled rows carry their SubViewHolder in the view tag, so the lookup runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflateView(parent, mResourcesTool, "card_layout_rank_date_list_item");
				subViewHolder = new RankDateListFoldCardModel.ViewHolder.SubViewHolder();
				subViewHolder.meta = (TextView) mViewHolder.findViewById(convertView, "meta");
				convertView.setTag(subViewHolder);
			} else {
				subViewHolder = (RankDateListFoldCardModel.ViewHolder.SubViewHolder) convertView.getTag();
			}

			_B item = getItem(position);
			// Only the first meta text is shown. Rows without meta keep their space because they
			// are made INVISIBLE, not GONE.
			if (!StringUtils.isEmpty(item.meta)) {
				TEXT m = item.meta.get(0);
				subViewHolder.meta.setVisibility(View.VISIBLE);
				subViewHolder.meta.setText(m.text);
			} else {
				subViewHolder.meta.setVisibility(View.INVISIBLE);
			}


			mViewHolder.bindClickData(convertView, mModel.getClickData(position));

			// Items flagged is_default get the pressed green colour and all others a fixed dark
			// grey. Because setSelectB moves the flag, the highlight follows the selection.
			if (item.is_default == 1) {
				subViewHolder.meta.setTextColor(convertView.getResources().getColor(mResourcesTool.getResourceIdForColor("card_text_pressed_green")));
			} else {
				subViewHolder.meta.setTextColor(0xFF333333);
			}
			return convertView;
		}

		public void setData(ResourcesToolForPlugin mResourcesTool, RankDateListFoldCardModel.ViewHolder viewHolder, RankDateListFoldCardModel rankDateListFoldCardModel) {
			this.mResourcesTool = mResourcesTool;
			this.mViewHolder = viewHolder;
			mModel = rankDateListFoldCardModel;
			// Lists are compared by reference. Rebinding with the same list keeps the selection,
			// while a different list instance clears it so it is worked out again from the flags.
			if (mBlist != mModel.mBList) {
				mSelectB = null;
			}
			mBlist = mModel.mBList;
			notifyDataSetChanged();
		}

		/**
		 * Moves the is_default flag from the previous selection to b by writing to the shared item
		 * objects, so the flag stays in the model's data. A null b clears the flag and leaves no
		 * cached choice, so the next getSelectB call falls back to the flags or the first item.
		 */
		public void setSelectB(_B b) {
			if (mSelectB != null) {
				mSelectB.is_default = 0;
			}
			CardLog.e("CardVideoPlayer","mSelectB index",mBlist.indexOf(mSelectB));
			mSelectB = b;
			if (mSelectB != null) {
				mSelectB.is_default = 1;
			}
			CardLog.e("CardVideoPlayer","selectB index",mBlist.indexOf(b));
			notifyDataSetChanged();
		}
	}


}
