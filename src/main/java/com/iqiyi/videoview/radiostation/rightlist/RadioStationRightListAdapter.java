/*
 * Adapter for the radio station side list. It binds each _B item's meta entries into a title row
 * and two program lines, one current and one next. Each bind marks an item as playing when its
 * album id equals the data controller's current id, and that row gets no click listener. Other
 * rows get the shared click listener and carry their model as the root view's tag, which the list
 * view reads back on click. Items come from setItems, and the caller must notify the adapter of
 * the change.
 */
package com.iqiyi.videoview.radiostation.rightlist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.radiostation.RadioStationDataController;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.model.item._B;
import org.velreren.context.QyContext;

public class RadioStationRightListAdapter extends RecyclerView.Adapter<RadioStationRightListAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mRootView;
        public TextView mTitleTxt;
        public TextView mTitleIcon;
        public TextView mMeta1Txt;
        public TextView mMeta2Txt;
        public TextView mSubMeta1Txt;
        public TextView mSubMeta2Txt;

        public ViewHolder(View view) {
            super(view);
            mRootView = (LinearLayout) view.findViewById(R.id.blockLayout);
            mTitleIcon = (TextView) view.findViewById(R.id.album_meta_icon);
            mTitleTxt = (TextView) view.findViewById(R.id.album_meta0);
            mMeta1Txt = (TextView) view.findViewById(R.id.album_meta1);
            mMeta2Txt = (TextView) view.findViewById(R.id.album_meta2);
            mSubMeta1Txt = (TextView) view.findViewById(R.id.sub_album_meta1);
            mSubMeta2Txt = (TextView) view.findViewById(R.id.sub_album_meta2);
        }
    }

    /**
     * Holds Object items, and onBindViewHolder casts each one back to _B.
     */
    private List<Object> mEpisodes = new ArrayList<>();
    /**
     * One-shot position overrides for setSelected, where -1 means none. When a position matches,
     * the override wins over the computed state and is then reset to -1.
     */
    private int selectedPos = -1;
    private int clearPos = -1;
    private View.OnClickListener mClickListener;

    /**
     * Returns {start, desc} for one meta entry with nulls turned into "". Callers show index 1 as
     * the main line and index 0 as the sub line.
     */
    private String[] getText(_B model, int metaPos) {
        return new String[]{
                model.meta.get(metaPos).extra.start != null ? model.meta.get(metaPos).extra.start : "",
                model.meta.get(metaPos).extra.desc != null ? model.meta.get(metaPos).extra.desc : ""
        };
    }

    private void setMetaInfo(TextView titleIcon, TextView titleTxt, TextView meta1Txt, TextView meta2Txt, TextView subMeta1Txt, TextView subMeta2Txt, _B model) {
        // meta[0] feeds the title row, and the later entries feed the two program lines. A null
        // meta leaves all texts empty, so a recycled row shows nothing of its previous item.
        titleIcon.setText("");
        titleTxt.setText("");
        meta1Txt.setText("");
        subMeta1Txt.setText("");
        meta2Txt.setText("");
        subMeta2Txt.setText("");
        if ((model.meta != null)) {
            int size = model.meta.size();
            // 标题先只显示一行
            titleTxt.setMaxLines(1);
            if (size == 0) {
                return;
            }
            if (model.meta.get(0).extra != null) {
                // A meta[0] without extra leaves the title row empty, but the program lines below
                // are still filled.
                titleIcon.setText(model.meta.get(0).extra.rank != null ? model.meta.get(0).extra.rank : "");
                titleTxt.setText(model.meta.get(0).extra.name != null ? model.meta.get(0).extra.name : "");
            }
            // 默认不显示图标
            meta1Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            long currentTimeMillis = System.currentTimeMillis();
            // The first entry from index 2 on whose start_time lies after now is shown as next,
            // and the entry before it as current. For example, start times past, past, future at
            // indexes 1..3 show entries 2 and 3. If no entry qualifies, the meta texts stay empty.
            for (int i = 1; i < size; i++) {
                if (model.meta.get(i).extra != null && model.meta.get(i).extra.start_time > currentTimeMillis && i > 1) {
                    meta1Txt.setText(getText(model, i - 1)[1]);
                    subMeta1Txt.setText(getText(model, i - 1)[0]);
                    meta2Txt.setText(getText(model, i)[1]);
                    subMeta2Txt.setText(getText(model, i)[0]);
                    return;
                }
            }
            return;
        }
    }

    private void setMetaInfo(ViewHolder holder, _B model) {
        setMetaInfo(holder.mTitleIcon, holder.mTitleTxt, holder.mMeta1Txt, holder.mMeta2Txt, holder.mSubMeta1Txt, holder.mSubMeta2Txt, model);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list even though mEpisodes is created at declaration and only
        // cleared and refilled after that.
        return mEpisodes == null ? 0 : mEpisodes.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        _B model = (_B) mEpisodes.get(position);
        setMetaInfo(viewHolder, model);

        // A missing click_event or data compares "" with the current id. A match highlights the
        // row and removes its click listener, so the playing item cannot be chosen again.
        if ((model.click_event != null && model.click_event.data != null ? model.click_event.data.album_id : "").equals(RadioStationDataController.getInstance().getCurrentTId())) {
            setSelected(viewHolder, true, position);
            viewHolder.mRootView.setOnClickListener(null);
        } else {
            setSelected(viewHolder, false, position);
            viewHolder.mRootView.setOnClickListener(mClickListener);
        }

        // The tag is set on every bind because rows are recycled, and the click handler reads the
        // model from it.
        viewHolder.mRootView.setTag(model);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the application context and attachToRoot false, since RecyclerView
        // attaches the item view itself.
        View view = LayoutInflater.from(QyContext.sAppContext).inflate(R.layout.radio_station_right_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setItems(List<_B> list) {
        mEpisodes.clear();
        // Copies the given list into the adapter's own list, and a null list would throw in
        // addAll.
        mEpisodes.addAll(list);
    }

    public void setSelected(ViewHolder viewHolder, boolean isSelected, int pos) {
        if (viewHolder == null || viewHolder.mRootView == null) {
            return;
        }

        // The clear override is checked before the select override, so if both match one position
        // the row ends up selected.
        if (clearPos == pos) {
            isSelected = false;
            clearPos = -1;
        }

        if (selectedPos == pos) {
            isSelected = true;
            selectedPos = -1;
        }

        // The activated state drives the highlighted look, and the sub-meta texts keep their
        // normal state.
        viewHolder.mTitleIcon.setActivated(isSelected);
        viewHolder.mMeta1Txt.setActivated(isSelected);
        viewHolder.mMeta2Txt.setActivated(isSelected);
        viewHolder.mTitleTxt.setActivated(isSelected);

        if (isSelected) {
            // The play icon on the current-program line replaces the empty drawable set in
            // setMetaInfo, and that empty drawable also clears the icon when a row is recycled.
            viewHolder.mMeta1Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_station_episode_play_icon, 0, 0, 0);
        } else {
            viewHolder.mMeta1Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
