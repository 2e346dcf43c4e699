/*
 * Lists recommendation items in a RecyclerView, each with an icon, a title and a subtitle. The
 * title joins meta[0].extra.txt and meta[1].text, and the extra text is drawn on a rounded
 * background through RadiusBackgroundSpan. The layout is found by name through
 * ResourcesToolForPlugin, and a tap reports the view and the holder's current adapter position to
 * StarInfluenceClickListener.
 */
package com.iqiyi.qyplayercardview.view;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.tools.PlayTools;
import org.velreren.basecore.card.model.item._B;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitIMallMoreItemAdapter extends RecyclerView.Adapter<PortraitIMallMoreItemAdapter.ViewHolder> {

    /**
     * List given to the constructor; getItemCount reads it directly.
     */
    private List<_B> mBList;
    private ResourcesToolForPlugin mResourcesToolForPlugin;
    private StarInfluenceClickListener mListener;

    public PortraitIMallMoreItemAdapter(ResourcesToolForPlugin rTool, List<_B> data,
                                        StarInfluenceClickListener listener) {
        mResourcesToolForPlugin = rTool;
        mBList = data;
        mListener = listener;
    }

    /**
     * 构造 SpannableString 字符串
     *
     * @param s      构建字符串
     * @param mCount 需要在开头设置背景
     * @return
     */
    private SpannableString invokeString(String s, int mCount) {
        // For s "New Shirt" with mCount 3, the background covers "New"; with mCount 0, the text is
        // returned unstyled.
        SpannableString spanString = new SpannableString(s);
        // 前几个字需要设置背景
        if (mCount == 0) {
            return spanString;
        }

        // The three sizes are converted from dp to pixels before being passed to the span.
        RadiusBackgroundSpan span = new RadiusBackgroundSpan(Color.parseColor("#fd7b7b"),
                Color.parseColor("#ffffff"), PlayTools.dpTopx(6), PlayTools.dpTopx(13),
                PlayTools.dpTopx(9));
        spanString.setSpan(span, 0, mCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public int getItemCount() {
        return mBList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions past the list end leave the holder untouched.
        if (position >= mBList.size()) {
            return;
        }
        _B item = mBList.get(position);
        if (item == null) {
            return;
        }

        // The image is set only for a non-empty URL; otherwise a recycled holder keeps its
        // previous picture.
        if (!StringUtils.isEmptyStr(item.img)) {
            holder.mIPImg.setImageURI(item.img);
        }

        if (item.meta != null) {
            StringBuilder s = new StringBuilder();
            // Length of the prefix to highlight; it stays 0 when there is no extra text, so no
            // span is applied.
            int extraTL = 0;
            if (item.meta.size() > 0) {
                if (item.meta.get(0) .extra != null && !StringUtils.isEmptyStr(item.meta.get(0).extra.txt)) {
                    s.append(item.meta.get(0).extra.txt);
                    extraTL = item.meta.get(0).extra.txt.length();
                }
            }
            // With extra "New" and meta[1] "Shirt", the title is "New Shirt" and the first three
            // characters are highlighted; with a single meta entry, only the extra text is shown.
            if (item.meta.size() > 1) {
                s.append(" ");
                s.append(item.meta.get(1).text);
            }
            holder.mIPTitle.setText(invokeString(s.toString(), extraTL));

            // The subtitle is set only when there are three meta entries; otherwise it keeps its
            // earlier text.
            if (item.meta.size() > 2) {
                holder.mIPSubTitle.setText(item.meta.get(2).text);
            }
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the position at click time, so it follows later inserts or removals.
                    mListener.onStarItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is resolved by name from the plugin resources.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                mResourcesToolForPlugin.getResourceIdForLayout(
                        "player_dianshang_recommend_more_item"), parent, false);
        return new ViewHolder(view, mResourcesToolForPlugin);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private PlayerDraweView mIPImg;
        private TextView mIPTitle;
        private TextView mIPSubTitle;
        private ImageView mIPAction;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView);

            rootView = (RelativeLayout) itemView.findViewById(R.id.ip_item);
            mIPImg = (PlayerDraweView) itemView.findViewById(R.id.ip_icon);
            mIPTitle = (TextView) itemView.findViewById(R.id.ip_title);
            mIPSubTitle = (TextView) itemView.findViewById(R.id.ip_subTitle);
            mIPAction = (ImageView) itemView.findViewById(R.id.ip_action);
        }
    }
}
