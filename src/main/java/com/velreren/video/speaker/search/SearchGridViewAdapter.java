/*
 * Shows one page of a shared video list as grid cells, where page curIndex covers the items
 * starting at curIndex*pageSize. getCount, getItem, getItemId and getView each turn a page-local
 * position into a list index by adding curIndex*pageSize. Each cell is sized from the parent
 * grid's pixel size and ScreenUtils.getNumColumns(). A ViewHolder kept in the cell's tag lets
 * recycled cells skip the child lookups.
 */
package com.velreren.video.speaker.search;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.video.speaker.R;

import java.util.List;

import org.velreren.speaker.net.VideoBean;
import org.velreren.speaker.util.ScreenUtils;
import org.velreren.speaker.util.StringUtils;

public class SearchGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<VideoBean> mDatas;
    /**
     * curIndex is the zero-based page number and pageSize is the number of items per page; the
     * last two values are the grid's width and height in pixels.
     */
    private int curIndex, pageSize, mParentWidth, mParentHeight;

    public SearchGridViewAdapter(Context context, List<VideoBean> mDatas,
                           int curIndex, int pageSize, int gridWidth, int gridHeight) {
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
        mParentWidth = gridWidth;
        mParentHeight = gridHeight;

    }

    /**
     * Splits the grid height evenly across the rows of one page, using integer division. For
     * example, pageSize 8 with 4 columns gives 2 rows, so a 600 px grid makes 300 px cells.
     */
    private int getHeight() {
        int height = (mParentHeight) / (pageSize /ScreenUtils.getNumColumns());
        return height ;
    }

    /**
     * Takes 1/37 of the grid width off as spacing and divides the rest among the columns. For
     * example, a 740 px grid with 4 columns gives (740 - 20) / 4 = 180 px.
     */
    private int getViewWidth() {
        int viewWidth = (mParentWidth - mParentWidth / 37) / (ScreenUtils.getNumColumns() );
        return viewWidth;
    }

    @Override
    public int getCount() {
        // Every page is full except the last one. With 10 items and pageSize 8, page 0 gives 8 (10
        // > 8), and page 1 gives 10 - 8 = 2 because 10 > 16 is false.
        return mDatas.size() > ((curIndex + 1) * pageSize) ? pageSize :
                (mDatas.size() - (curIndex * pageSize));
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute list index, so it stays unique across pages.
        return position + curIndex * pageSize;
    }

    class ViewHolder {
        public ImageView vip_icon;
        public SimpleDraweeView img_sv;
        public TextView score_tv;
        public TextView category_item_episodes;
        public TextView num_tv;
        public TextView title_tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Passing the parent with attach set to false still creates layout params, and the
            // sizing below depends on them.
            convertView = inflater.inflate(R.layout.category_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_sv = (SimpleDraweeView)
                    convertView.findViewById(R.id.category_item_im);
            viewHolder.score_tv = (TextView) convertView.findViewById(R.id.category_item_score);
            viewHolder.title_tv = (TextView) convertView.findViewById(R.id.category_item_title);
            viewHolder.num_tv = (TextView) convertView.findViewById(R.id.category_item_num);
            viewHolder.category_item_episodes = (TextView) convertView.findViewById(R.id.category_item_episodes);
            viewHolder.vip_icon = (ImageView) convertView.findViewById(R.id.category_vip_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The size is applied on every bind, so recycled cells also get the current dimensions.
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        lp.width = getViewWidth();
        lp.height = getHeight();
        int realPosition = position + curIndex * pageSize;
        String imgUrl = mDatas.get(realPosition).getImg();
        // The stored image path goes through StringUtils.getImgUrlRecommend before it is parsed
        // into a Uri.
        viewHolder.img_sv.setImageURI(Uri.parse(StringUtils.getImgUrlRecommend(imgUrl)));
        viewHolder.title_tv.setText(mDatas.get(realPosition).getShort_title());
        // The shown number is page-local and 1-based, so it starts again at 1 on each page.
        viewHolder.num_tv.setText("" + (position + 1));
        // The visibilities are reset here because a recycled cell may still carry the previous
        // item's settings; the episodes label is always hidden in this adapter.
        viewHolder.score_tv.setVisibility(View.VISIBLE);
        viewHolder.category_item_episodes.setVisibility(View.INVISIBLE);
        //score handle
        String score= mDatas.get(realPosition).getSns_score();
        // An empty score removes the label from the layout (GONE) instead of leaving a blank gap.
        if(StringUtils.isEmpty(score))
            viewHolder.score_tv.setVisibility(View.GONE);
        else {
            viewHolder.score_tv.setVisibility(View.VISIBLE);
            viewHolder.score_tv.setText(score);
        }
        //vip handle
        if(mDatas.get(realPosition).getIs_vip().equals("1"))
            viewHolder.vip_icon.setVisibility(View.VISIBLE);
        else
            viewHolder.vip_icon.setVisibility(View.INVISIBLE);
        return convertView;
    }
}
