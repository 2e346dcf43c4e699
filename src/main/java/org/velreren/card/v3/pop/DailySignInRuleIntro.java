/*
 * Shows a 270dp-wide dialog explaining daily sign-in rules, built from one block's metas. The base
 * class inflates the layout and calls initViews. bindData then splits the metas into a title (the
 * first), three closing lines (the last three) and a middle run that DailySinInAdapter shows in a
 * two-column grid. show opens the dialog only for a MetaView trigger. The cancel icon and
 * dismissPopWindow both close the dialog when it is showing.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class DailySignInRuleIntro extends AbsCardPopWindow  {
	private RecyclerView mRecyclerView;
	private ImageView mImgCancel;
	private TextView mTitleTex;
	private TextView mContent1;
	private TextView mContent2;
	private TextView mContent3;
	private Dialog mDialog;

	public DailySignInRuleIntro(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
		super(context, cardAdapter, viewHolder, data);
		mDialog = new Dialog(context, R.style.MyPointDialog);

		if (mContentView != null) {
			mDialog.setContentView(mContentView);
		}
		mDialog.setCanceledOnTouchOutside(true);
		Window wd = mDialog.getWindow();
		if(wd != null) {
			// Converts the 270dp width to pixels; the height follows the content.
			int width = UIUtils.dip2px(context, 270);
			wd.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	private boolean isMetaValid(Meta meta) {
		return meta.id != null && meta.id.startsWith("bottom_meta");
	}

	@Override
	protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
		Block block = obtainBlock(data);
		if (block == null) {
			return false;
		}
		List<Meta> metas = block.metaItemList;
		// Needs at least four metas, for the title and the three trailing lines. With 10 metas,
		// the title is metas[0], content1 to content3 are metas[7] to metas[9], and the grid shows
		// metas[1] to metas[6].
		if (CollectionUtils.valid(metas)) {
			mTitleTex.setText(metas.get(0).text);
			int size = metas.size();
			mContent3.setText(metas.get(size-1).text);
			mContent2.setText(metas.get(size-2).text);
			mContent1.setText(metas.get(size-3).text);
			mRecyclerView.setAdapter(new DailySinInAdapter(metas));
			mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
		} else {
			// An empty or missing meta list binds nothing and reports false.
			return false;
		}
		return true;
	}

	@Override
	protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	@Override
	protected int getLayoutIdInt() {
		return R.layout.card_mypoiint_daily_sign_in_rule_intro;
	}

	@Override
	protected void initViews(View cardView) {
		mTitleTex = (TextView) cardView.findViewById(org.velreren.card.v3.R.id.title);
		mRecyclerView = (RecyclerView) cardView.findViewById(org.velreren.card.v3.R.id.recycler_view);
		mContent1 = (TextView) cardView.findViewById(R.id.content1);
		mContent2 = (TextView) cardView.findViewById(R.id.content2);
		mContent3 = (TextView) cardView.findViewById(R.id.content3);

		mImgCancel = (ImageView) cardView.findViewById(R.id.img_cancel);
		mImgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		});
	}

	@Override
	public boolean shouldPauseVideoOnShow() {
		return false;
	}

	@Override
	public boolean show(View view) {
		if (mDialog != null && view instanceof MetaView) {
			mDialog.show();
			return true;
		}
		return false;
	}
	private class DailyViewHolder extends RecyclerView.ViewHolder {
		public TextView item;
		public DailyViewHolder(View itemView) {
			super(itemView);
			item = (TextView) itemView.findViewById(R.id.item);
		}
	}
	/**
	 * Holds the full meta list and skips its first entry and its last three. The item count is
	 * therefore size minus four, and position p shows metas[p+1].
	 */
	private class DailySinInAdapter extends RecyclerView.Adapter<DailyViewHolder> {
		private List<Meta> mDataList ;
		public DailySinInAdapter(List<Meta> list) {
			mDataList = list;
		}

		@Override
		public int getItemCount() {
			return mDataList.size()-4;
		}

		@Override
		public void onBindViewHolder(DailyViewHolder viewHolder, int position) {
			// The first two cells, which make up the grid's top row, are set bold.
			if (position  < 2 ) {
				viewHolder.item.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			// With two columns, positions 0, 1, 4, 5, 8, 9 and so on form every other row,
			// starting with the top row, and get the first background. The rest get the second
			// background, so every cell has its background set on each bind.
			if (position%4 == 0 || (position-1)%4 == 0) {
				viewHolder.item.setBackgroundColor(Color.parseColor("#FAFAFA"));
			} else{
				viewHolder.item.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}

			String txt = mDataList.get(position+1).text;
			viewHolder.item.setText(txt);
		}

		@Override
		public DailyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with the parent so it gets layout params, but not attached; the
			// RecyclerView attaches it.
			View view =  LayoutInflater.from(mContext).inflate(R.layout.card_mypoint_daily_sign_in_rule_intro_item, parent, false);
			return new DailyViewHolder(view);
		}
	}

}
