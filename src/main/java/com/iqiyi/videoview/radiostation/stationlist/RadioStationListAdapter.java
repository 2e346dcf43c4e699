/*
 * Binds station cards into RecyclerView rows. Each row shows a rank and name from the card's first
 * meta entry, plus two schedule lines chosen by comparing later entries' start times with the
 * current clock. A row whose album id matches the current id held by RadioStationDataController is
 * highlighted and gets no click listener. Every other row carries its card as the view tag and
 * shares one click listener, which reads that tag. Callers replace the data with setItems and must
 * then notify the adapter themselves.
 */
package com.iqiyi.videoview.radiostation.stationlist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.radiostation.RadioStationDataController;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.model.item._B;
import org.velreren.context.QyContext;

public class RadioStationListAdapter extends RecyclerView.Adapter<RadioStationListAdapter.ViewHolder> {

    /**
     * Typed as Object but filled only with _B cards through setItems, which is why
     * onBindViewHolder can cast each entry back.
     */
    private List<Object> mEpisodes = new ArrayList<>();
    private View.OnClickListener mClickListener;

    /**
     * These two fields are one-shot overrides for setSelected. When a bind hits the stored
     * position, the value is reset to -1 and the row is forced selected or cleared, whatever the
     * album-id check said.
     */
    private int selectedPos = -1;
    private int clearPos = -1;

    public RadioStationListAdapter(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(QyContext.sAppContext).inflate(R.layout.radio_station_grid_item, parent, false));
    }

    /**
     * Joins the entry's start and desc with one space, using empty strings for nulls, so an entry
     * with neither gives a single space. The caller must make sure extra is non-null.
     */
    private String getText(_B card, int position) {
        String start = card.meta.get(position).extra.start != null ? card.meta.get(position).extra.start : "";
        String end = card.meta.get(position).extra.desc != null ? card.meta.get(position).extra.desc : "";
        return start + " " + end;
    }

    /**
     * All four views are blanked first because holders are recycled, and a card with missing meta
     * must not show an earlier card's text.
     */
    private void setMetaInfo(TextView titleIconView, TextView titleView, TextView itemAView, TextView itemBView, _B card) {
        titleIconView.setText("");
        titleView.setText("");
        itemAView.setText("");
        itemBView.setText("");
        if (card.meta != null) {
            int size = card.meta.size();
            titleView.setMaxLines(1);
            if (size == 0) {
                return;
            }
            if (card.meta.get(0).extra != null) {
                String titleIcon = card.meta.get(0).extra.rank != null ? card.meta.get(0).extra.rank : "";
                titleIconView.setText(titleIcon);
                String title = card.meta.get(0).extra.name != null ? card.meta.get(0).extra.name : "";
                titleView.setText(title);
            }

            // The play icon is removed here and added back by setSelected, which runs after this
            // during a bind.
            itemAView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            long time = System.currentTimeMillis();
            // Finds the first entry after index 0 whose start_time is later than now. That entry
            // becomes the second line and its predecessor the first. Example: with now = 1000 and
            // start times 500 at index 1 and 1500 at index 2, the loop stops at index 2 and shows
            // entry 1 then entry 2. If only index 1 is in the future, i > 1 fails and scanning
            // goes on. If no later entry qualifies, both lines stay empty.
            for (int i = 1; i < size; i++) {
                if (card.meta.get(i).extra != null) {
                    if (card.meta.get(i).extra.start_time > time) {
                        if (i > 1) {
                            String itemAStr = card.meta.get(i - 1).extra != null ? getText(card, i - 1) : "";
                            itemAView.setText(itemAStr);
                            String itemBStr = getText(card, i);
                            itemBView.setText(itemBStr);
                            break;
                        }
                    }
                }

            }
        }
    }


    private void setMetaInfo(RadioStationListAdapter.ViewHolder holder, _B card) {
        setMetaInfo(holder.mTitleIcon, holder.mTitleTxt, holder.mMeta1Txt, holder.mMeta2Txt, card);
    }

    @Override
    public void onBindViewHolder(RadioStationListAdapter.ViewHolder holder, int position) {
        _B card = (_B) mEpisodes.get(position);
        setMetaInfo(holder, card);

        // Missing click data gives an empty id, which matches only when the current id is also
        // empty.
        String aid = card.click_event != null && card.click_event.data != null ? card.click_event.data.album_id : "";
        boolean isSelected = aid.equals(RadioStationDataController.getInstance().getCurrentTId());
        if(isSelected) {
            setSelected(holder,true,position);
            // The current card's row gets no listener, so tapping it does nothing. Unselected rows
            // get the card as their tag for the view's click handler.
            holder.mRootView.setOnClickListener(null);
        }else {
            setSelected(holder,false,position);
            holder.mRootView.setTag(card);
            holder.mRootView.setOnClickListener(mClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return mEpisodes == null ? 0 : mEpisodes.size();
    }

    /**
     * Copies the cards into the adapter's own list. It does not notify, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(List<_B> episodes) {
        mEpisodes.clear();
        mEpisodes.addAll(episodes);
    }


    /**
     * Applies any pending one-shot override before styling. Then it sets the activated state of
     * all four texts and shows the play icon on the first schedule line only when selected.
     */
    public void setSelected(final RadioStationListAdapter.ViewHolder holder, boolean selected, int position){
        if(holder != null && holder.mRootView !=null){
            if(clearPos == position){
                clearPos = -1;
                selected = false;
            }
            if(selectedPos == position){
                selectedPos = -1;
                selected = true;
            }
            holder.mTitleIcon.setActivated(selected);
            holder.mMeta1Txt.setActivated(selected);
            holder.mMeta2Txt.setActivated(selected);
            holder.mTitleTxt.setActivated(selected);
            if(selected){
                holder.mMeta1Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_station_episode_play_icon,0,0,0);
            }else{
                holder.mMeta1Txt.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRootView;
        public TextView mTitleIcon;
        public TextView mTitleTxt;
        public TextView mMeta1Txt;
        public TextView mMeta2Txt;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.blockLayout);
            mTitleIcon = (TextView) itemView.findViewById(R.id.album_meta_icon);
            mTitleTxt = (TextView) itemView.findViewById(R.id.album_meta0);
            mMeta1Txt = (TextView) itemView.findViewById(R.id.album_meta1);
            mMeta2Txt = (TextView) itemView.findViewById(R.id.album_meta2);
        }
    }
}
