/*
 * RecyclerView adapter that lists RateOption entries as text rows and highlights the row whose
 * rate equals the selected rate. Each row carries its rate as the view tag, and every row shares
 * the one click listener passed in, so that listener tells the chosen rate from the tag. setItems
 * replaces both the list contents and the selected rate.
 */
package speedrate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.RateViewHolder> {
    private List<RateOption> items;

    private WeakReference<Activity> activityRef;
    private final String tag = "PlayerRatePopAdapter";
    private View.OnClickListener clickListener;
    /**
     * The rate highlighted until setItems supplies one.
     */
    private int selectedRate=100;

    public RateAdapter(Activity a, View.OnClickListener listener) {
        activityRef = new WeakReference<Activity>(a);
        this.clickListener=listener;
    }

    /**
     * Returns null before the first setItems; after that, an index out of range throws from
     * List.get.
     */
    public RateOption getItem(int _index) {
        if (items != null) {
            return items.get(_index);
        }
        return null;
    }

    @Override public void onBindViewHolder(RateViewHolder rateViewHolder, int i) {
        RateOption rateItemData = getItem(i);
        rateViewHolder.titleView.setText(rateItemData.label);
        rateViewHolder.titleView.setSelected(rateItemData.rate==selectedRate);
        // Stored as a boxed Integer, which the shared listener reads back from the clicked view.
        rateViewHolder.itemView.setTag(rateItemData.rate);
        rateViewHolder.itemView.setOnClickListener(clickListener);
    }

    @Override public RateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        View view = inflater.inflate(LayoutResIds.rateItem, viewGroup, false);
        return new RateViewHolder(view);
    }

    static class RateViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public RateViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(IdResIds.rateItemText);
        }
    }

    /**
     * Entries are copied into the adapter's own list, so a null or empty list simply clears it. No
     * notify call is made here, so the owner has to refresh the RecyclerView afterwards.
     */
    public void setItems(List<RateOption> list,int currentRate) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
        }
        this.selectedRate=currentRate;
    }

    @Override public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }
}
