/*
 * Binds a list of VideoBean items into grid cells sized so that a fixed number of rows and columns
 * fill the parent grid. getView recycles cells through ViewHolder and sizes each cell from the
 * parent's current dimensions. It then loads the poster and fills in the title, a 1-based rank and
 * a category-specific caption. The category passed to the constructor selects the caption: a
 * score, an episode update count or a date-derived issue label.
 */
package com.velreren.video.speaker.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.view.MyGridView;

import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.speaker.net.VideoBean;
import org.velreren.speaker.util.ScreenUtils;
import org.velreren.speaker.util.StringUtils;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<VideoBean> mDatas;
	/**
	 * Selects the caption style in getView: 0 shows the score, 1, 3 and 4 show the update count,
	 * and 2 shows the date label. Other values leave both caption views as inflated.
	 */
	private int mCategory;

	public GridViewAdapter(Context context, List<VideoBean> data, int category) {
		inflater = LayoutInflater.from(context);
		mDatas = data;
		this.mCategory = category;
	}

	@Override
	public int getCount() {
		return mDatas.size() > 0 ? mDatas.size() : 0;
	}

	@Override
	public VideoBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_item, parent,
					false);
			holder = new ViewHolder();
			holder.img_sv = (SimpleDraweeView) convertView
					.findViewById(R.id.category_item_im);
			holder.score_tv = (TextView) convertView
					.findViewById(R.id.category_item_score);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.category_item_title);
			holder.num_tv = (TextView) convertView
					.findViewById(R.id.category_item_num);
			holder.category_item_episodes = (TextView) convertView.findViewById(R.id.category_item_episodes);

			holder.vip_icon = (ImageView) convertView.findViewById(R.id.category_vip_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cell size is recomputed on every call from the parent's current size, so a parent that
		// has not been laid out yet (size 0) yields zero-sized cells. The parent width minus its
		// 1/37 share is divided by the column count. For example, a 1850 px wide parent with 6
		// columns gives (1850 - 50) / 6 = 300 px per cell.
		ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
		layoutParams.width = (parent.getWidth() - parent.getWidth() / 37)
				/ ScreenUtils.getNumColumns();
		layoutParams.height = parent.getHeight() / ScreenUtils.getNumRow();

		// The parent must be a MyGridView or this cast throws. While it reports isOnMeasure, the
		// cell is returned sized but unbound, which skips image loading and text binding during
		// measurement.
		MyGridView gridView = (MyGridView) parent;
		if (gridView.isOnMeasure) {
			return convertView;
		}

		VideoBean bean = getItem(position);
		String img = bean.getImg();
		// The image URL reaches loadImage only through the view's tag, so the tag is set first.
		holder.img_sv.setTag(StringUtils.getImgUrlRecommend(img));
		ImageLoader.loadImage(holder.img_sv);

		holder.title_tv.setText(bean.getShort_title());
		// Rank is 1-based: position 0 shows 1.
		holder.num_tv.setText("" + (position + 1));
		if (mCategory == 0) {
			holder.score_tv.setVisibility(View.VISIBLE);
			holder.category_item_episodes.setVisibility(View.INVISIBLE);
			String scode_str = bean.getSns_score();
			if (StringUtils.isEmpty(scode_str)) {
				holder.score_tv.setVisibility(View.GONE);
			} else {
				holder.score_tv.setVisibility(View.VISIBLE);
				holder.score_tv.setText(scode_str);
			}
		} else if (mCategory == 1 || mCategory == 4
				|| mCategory == 3) {
			holder.score_tv.setVisibility(View.INVISIBLE);
			holder.category_item_episodes.setVisibility(View.VISIBLE);
			String uploadNum = bean.getUpdate_num();
			// An item whose p_type is "1" never shows the update count, even when update_num is
			// set.
			if (StringUtils.isEmpty(uploadNum) || bean.getP_type().equals("1")) {
				holder.category_item_episodes.setVisibility(View.INVISIBLE);
			} else {
				holder.category_item_episodes.setVisibility(View.VISIBLE);
				holder.category_item_episodes.setText("更新到"+uploadNum+"集");
			}
		} else if (mCategory == 2) {
			holder.score_tv.setVisibility(View.INVISIBLE);
			holder.category_item_episodes.setVisibility(View.VISIBLE);
			String dates_format = bean.getDate_format();
			if (StringUtils.isEmpty(dates_format)) {
				holder.category_item_episodes.setVisibility(View.INVISIBLE);
			} else {
				// Takes the second and third dash-separated fields of date_format and appends the
				// issue suffix. indexes 1 and 2 require the value to contain at least two dashes.
				String temp = dates_format.split("-")[1] + "-" + dates_format.split("-")[2] + "期";
				holder.category_item_episodes.setVisibility(View.VISIBLE);
				holder.category_item_episodes.setText(temp);
			}
		}

		// An is_vip value of "1" shows the VIP badge; any other value hides the badge but keeps
		// its space.
		if (bean.getIs_vip().equals("1")) {
			holder.vip_icon.setVisibility(View.VISIBLE);
		} else {
			holder.vip_icon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public SimpleDraweeView img_sv;
		public TextView score_tv;
		public TextView title_tv;
		public TextView num_tv;
		public TextView category_item_episodes;

		public ImageView vip_icon;
	}
}
