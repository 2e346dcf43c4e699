/*
 * Shows a RecyclerView of education-plan albums taken from the bItems of the card held by
 * CardModelHolder. Each bind sets the title from the first meta, registers click data for the
 * image with the outer card's view holder, and loads the image. It then rewrites a top-left price
 * mark from fen into yuan text and lets the card model draw the marks. Taps on the item layout
 * send EDUCATION_PLAN_CONTENT_CLICK with the item to the card model.
 */
package com.iqiyi.qyplayercardview.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.model.AbstractPlayerCardModel;
import com.iqiyi.qyplayercardview.model.PortraitEducationPlanContentModel;

import java.text.DecimalFormat;
import java.util.Map;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEducationPlanContentAdapter extends RecyclerView.Adapter<PortraitEducationPlanContentAdapter.ViewHolder> {

    private static final String TAG = "PortraitEducationPlanContentAdapter";
    private ResourcesToolForPlugin resourcesTool;
    private CardModelHolder mCardModelHolder;
    private AbstractPlayerCardModel.ViewHolder mViewHolder;
    /**
     * Set only when the model passed in is a PortraitEducationPlanContentModel; otherwise it stays
     * null.
     */
    private PortraitEducationPlanContentModel mCardModel;

    public PortraitEducationPlanContentAdapter(CardModelHolder cardModelHolder,
                                                ResourcesToolForPlugin rTool, AbstractPlayerCardModel model, AbstractPlayerCardModel.ViewHolder holder) {
        mCardModelHolder = cardModelHolder;
        resourcesTool = rTool;
        mViewHolder = holder;

        if (model instanceof PortraitEducationPlanContentModel) {
            mCardModel = (PortraitEducationPlanContentModel) model;
        }
    }

    /**
     * Changes the "tl" mark in place, so the check for "￥" stops a second conversion when the same
     * item is bound again; a value that is not a number is logged and left as it is.
     */
    private void setMarksInfo(Map<String, _MARK> marks) {
        if (marks != null && !marks.isEmpty()) {
            _MARK cardMark = marks.get("tl");
            if (cardMark != null && cardMark.t != null && !cardMark.t.contains("￥")) {
                try {
                    // 角标数值以分为单位，转换为元
                    int tl = Integer.parseInt(cardMark.t);
                    // Whole yuan amounts use integer division, and the rest use two decimals:
                    // "1500" becomes "￥15", "1999" becomes "￥19.99" and "5" becomes "￥0.05".
                    cardMark.t = tl % 100 == 0 ? "￥" + tl / 100 : "￥" + (new DecimalFormat("0.00").format(tl / 100.0));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    DebugLog.d(TAG, "the top left corn is :", cardMark.t, " , and it isn't a number");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the card's bItems with no null checks, so the holder, card and list must exist
        // whenever the list asks for a count.
        return mCardModelHolder.mCard.bItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no card items, the holder is left unbound.
        if (mCardModelHolder == null || mCardModelHolder.mCard == null || mCardModelHolder.mCard.bItems == null ||
                mCardModelHolder.mCard.bItems.size() == 0) {
            return;
        }

        final _B item = mCardModelHolder.mCard.bItems.get(position);
        // The title is set only from the first meta entry; without meta, a recycled holder keeps
        // its old title.
        if (item.meta != null && item.meta.size() != 0) {
            holder.mTitle.setText(item.meta.get(0).text);
        }

        // The click data pairs the card model with this item and is bound to the image through the
        // outer card's view holder.
        EventData data = new EventData(mCardModel, item);
        mViewHolder.bindClickData(holder.albumImg, data, -1000000);

        holder.albumImg.setImageURI(item.img);
        if (item.marks != null) {
            // Runs before setModelMarks, so the drawn mark shows the converted price.
            setMarksInfo(item.marks);
            mCardModel.setModelMarks(item, holder.mTitle.getContext(),
                    (RelativeLayout) holder.albumImg.getParent(), holder.albumImg, resourcesTool, null);
        }
        // Replaced on each bind, so the listener always holds the item at the current position.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCardModel.onInnerEvent(LocalEventConstants.Event.EDUCATION_PLAN_CONTENT_CLICK, item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the item layout with no parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_education_album_item, null);
        return new ViewHolder(view, resourcesTool);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mLayout;
        private PlayerDraweView albumImg;
        private TextView mTitle;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView);

            mLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            mTitle = (TextView) itemView.findViewById(R.id.player_square_image_title);
            albumImg = (PlayerDraweView) itemView.findViewById(R.id.player_square_image);
        }
    }
}
