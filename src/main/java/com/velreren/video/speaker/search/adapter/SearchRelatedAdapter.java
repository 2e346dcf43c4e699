/*
 * Feeds a ListView with search suggestions. setData stores the list and the current query, then
 * calls notifyDataSetChanged. getView then binds each row: it colours every match of the query
 * inside the suggestion name, and it rebuilds the row's tag strip from the suggestion's
 * presentation data. Text tags come from an inflated layout. Icon tags come from the
 * DynamicIconResolver cache, and their images are sized once the bitmap loads. Rows reuse a
 * ViewHolder kept in the view tag, so each bind has to reset visibility and clear old child views.
 */
package com.velreren.video.speaker.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.galroto.GalroToUIUtil;
import com.velreren.video.speaker.galroto.GalroToUtil;
import com.velreren.video.speaker.search.bean.SearchSuggestNode;

import java.util.List;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.speaker.util.DensityUtils;

public class SearchRelatedAdapter extends BaseAdapter {
	private static final String TAG = "SearchRelated";


	private static class ViewHolder {
		TextView title;
		TextView showReason;
		LinearLayout mTagsRoot;
	}

	/**
	 * Null until setData runs; getCount reports 0 for a null or empty list, but getItem does not
	 * check.
	 */
	private List<SearchSuggestNode> mRelatedData;

	private final Context mContext;

	/**
	 * The query used for highlighting; setData may replace the initial empty string with null.
	 */
	private String mKey = "";

	public SearchRelatedAdapter(Context context) {
		mContext = context;
	}


	@Override
	public int getCount() {
		if (StringUtils.isEmptyList(mRelatedData)) {
			return 0;
		}
		return mRelatedData.size();
	}

	@Override
	public SearchSuggestNode getItem(int position) {
		return mRelatedData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("SetTextI18n")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already holds its ViewHolder in its tag, so the view lookups run only for
		// newly inflated rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_related_item, parent, false);
			holder.title = convertView.findViewById(R.id.name);
			holder.showReason = convertView.findViewById(R.id.show_reason);
			holder.mTagsRoot = convertView.findViewById(R.id.suggest_tags);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// If highlighting throws, for example with a null query where indexOf(null) raises
		// NullPointerException, the name is shown uncoloured instead.
		try {
			highlightText(holder.title, this.getItem(position).name, this.mKey);
		} catch (Exception e) {
			holder.title.setText(this.getItem(position).name);
		}

		showTagsAndReason(getItem(position), holder);
		return convertView;
	}

	private void showTagsAndReason(SearchSuggestNode suggestNode, ViewHolder viewHolder) {
		// Both views are hidden here because a recycled row may still show the previous
		// suggestion's tags or reason.
		if (suggestNode.presentation == null) {
			viewHolder.mTagsRoot.setVisibility(View.GONE);
			viewHolder.showReason.setVisibility(View.GONE);
			return;
		}

		List<SearchSuggestNode.Tag> tagsData = suggestNode.presentation.tags;
		if (tagsData != null && !tagsData.isEmpty()) {
			viewHolder.mTagsRoot.setVisibility(View.VISIBLE);
			// Clearing first is required; without it the tags of earlier rows bound to this view
			// would pile up.
			viewHolder.mTagsRoot.removeAllViews();
			for (SearchSuggestNode.Tag tag : suggestNode.presentation.tags) {
				if ("icon".equals(tag.tagStyle)) {
					// An icon tag is drawn only if its style is already cached; an uncached icon
					// is skipped with no placeholder.
					DynamicIconResolver.CachedIcon cachedIcon = DynamicIconResolver.getCachedIcon(mContext, tag.style);
					if (cachedIcon != null) {
						renderImageTag(cachedIcon, viewHolder);
					}
				} else {
					renderNormalTag(tag, viewHolder);
				}
			}
		} else {
			viewHolder.mTagsRoot.setVisibility(View.GONE);
		}

		if (StringUtils.isEmpty(suggestNode.presentation.showReason)) {
			viewHolder.showReason.setVisibility(View.GONE);
		} else {
			viewHolder.showReason.setVisibility(View.VISIBLE);
			viewHolder.showReason.setText(suggestNode.presentation.showReason);
		}
	}

	@SuppressLint("SetTextI18n")
	private void renderNormalTag(SearchSuggestNode.Tag tag, ViewHolder viewHolder) {
		// Inflated with no parent, so the layout gets no parent params; margin params are set
		// explicitly to give a 4dp gap between tags.
		ViewGroup tagLayout = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.search_related_item_normal_tag, null, false);
		ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		marginLayoutParams.leftMargin = DensityUtils.dpToPx(4.0F);
		tagLayout.setLayoutParams(marginLayoutParams);
		// 标签名
		TextView tvName = tagLayout.findViewById(R.id.tag_name);
		GalroToUIUtil.setViewWithRoundCorner(tvName, 4);
		tvName.setText(tag.tagName);
		viewHolder.mTagsRoot.addView(tagLayout);
	}

	@SuppressLint("InflateParams")
	private void renderImageTag(DynamicIconResolver.CachedIcon icon, ViewHolder viewHolder) {
		if (icon == null) {
			return;
		}

		ViewGroup imageTagLayout = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.search_related_item_icon_tag, null, true);
		ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		marginLayoutParams.leftMargin = DensityUtils.dpToPx(4.0F);
		imageTagLayout.setLayoutParams(marginLayoutParams);
		QiyiDraweeView imageIcon = imageTagLayout.findViewById(R.id.image_tag);
		GalroToUIUtil.setViewWithRoundCorner(imageIcon, 4);
		imageIcon.setImageURI(icon.url);
		ImageLoader.loadImage(QyContext.getAppContext(), icon.url, new AbstractImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(int httpCode) {
			}

			@Override
			public void onSuccessResponse(Bitmap result, String url) {
				// Height is fixed and width follows the bitmap's aspect ratio; a 48x24 bitmap
				// gives ratio 2.0, so at 3x density 24dp becomes 72px tall and 144px wide.
				int targetHeight = GalroToUtil.dp2px(24);
				// 按固定高度等比缩放宽度
				float ratio = result.getWidth() * 1.0f / result.getHeight();
				int targetWidth = (int) (targetHeight * ratio);
				ViewGroup.LayoutParams param = imageIcon.getLayoutParams();
				param.width = targetWidth;
				param.height = targetHeight;
				imageIcon.setImageBitmap(result);
			}
		});

		viewHolder.mTagsRoot.addView(imageTagLayout);
	}

	private void highlightText(TextView textView, String text, String highlightText) {
		SpannableString spannable = new SpannableString(text);
		int indexEnd;
		// Matches are found one after another without overlap, each search starting at the
		// previous end: "abab" with key "ab" yields spans [0,2) and [2,4). The empty-key check
		// stops the loop at once, because an empty key would match at the same index forever.
		for(int indexStart = text.indexOf(highlightText); indexStart != -1 && !highlightText.isEmpty(); indexStart = text.indexOf(highlightText, indexEnd)) {
			indexEnd = indexStart + highlightText.length();
			// The colour string parses to a green, and 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
			spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0AB707")), indexStart, indexEnd, 33);
		}
		textView.setText(spannable);
	}


	/**
	 * The list reference is kept as given, not copied; passing null shows zero rows.
	 */
	public void setData(List<SearchSuggestNode> data, String currentQuery) {
		mRelatedData = data;
		this.mKey = currentQuery;
		notifyDataSetChanged();
	}
}
