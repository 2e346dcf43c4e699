/*
 * Presents a sequence of external card adapters as one run of positions and passes their change
 * notices to the owning CardAdapter. Each lookup walks the adapters in the order they were added,
 * taking away each adapter's item count until the position falls inside one; if it never does, the
 * result is null or 0. The manager registers itself as each added adapter's outer listener.
 */
package org.velreren.basecore.card;

import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.view.AbstractCardModel;

public class ExternalCardMgr implements IExternalOutterCardListener {
    private CardAdapter mAdapter;
    private List<AbsExternalCardAdapter> mExternalCardAdapters = new ArrayList();

    public ExternalCardMgr(CardAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * A null adapter is not added, but the CardAdapter is still notified.
     */
    public void addExternalCardAdapter(AbsExternalCardAdapter adapter) {
        if (adapter != null) {
            this.mExternalCardAdapters.add(adapter);
            adapter.setmExternalOutterListener(this);
        }
        onDataChanged();
    }

    /**
     * Drops all adapters without notifying the CardAdapter; the adapters that were removed keep
     * this manager as their listener.
     */
    public void clearData() {
        this.mExternalCardAdapters.clear();
    }

    public int getCount() {
        int count = 0;
        for (int i = 0; i < this.mExternalCardAdapters.size(); i++) {
            count += this.mExternalCardAdapters.get(i).getItemCount();
        }
        return count;
    }

    /**
     * Example: adapters with 3 and 5 items and position 4 give item 1 of the second adapter. A
     * negative position is passed unchanged to the first adapter.
     */
    public AbstractCardModel getItem(int position) {
        for (int i = 0; i < this.mExternalCardAdapters.size(); i++) {
            if (position < this.mExternalCardAdapters.get(i).getItemCount()) {
                return this.mExternalCardAdapters.get(i).getItem(position);
            }
            position -= this.mExternalCardAdapters.get(i).getItemCount();
        }
        return null;
    }

    public int getItemViewType(int position) {
        for (int i = 0; i < this.mExternalCardAdapters.size(); i++) {
            if (position < this.mExternalCardAdapters.get(i).getItemCount()) {
                return this.mExternalCardAdapters.get(i).getItemViewType(position);
            }
            position -= this.mExternalCardAdapters.get(i).getItemCount();
        }
        return 0;
    }

    @Deprecated
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < this.mExternalCardAdapters.size(); i++) {
            if (position < this.mExternalCardAdapters.get(i).getItemCount()) {
                return this.mExternalCardAdapters.get(i).getView(position, convertView, parent);
            }
            position -= this.mExternalCardAdapters.get(i).getItemCount();
        }
        return null;
    }

    /**
     * The sum of every adapter's view type count.
     */
    public int getViewTypeCount() {
        int count = 0;
        for (int i = 0; i < this.mExternalCardAdapters.size(); i++) {
            count += this.mExternalCardAdapters.get(i).getViewTypeCount();
        }
        return count;
    }

    @Override
    public void onDataChanged() {
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false without asking any adapter when StringUtils.isEmpty reports the list empty.
     * Otherwise the adapters are asked in order, stopping at the first that returns true.
     */
    @Override
    public boolean onOutterEvent() {
        boolean result = false;
        if (StringUtils.isEmpty(this.mExternalCardAdapters, 1)) {
            return false;
        }
        for (int i = 0; i < this.mExternalCardAdapters.size(); i++) {
            result = this.mExternalCardAdapters.get(i).onOutterEvent();
            if (result) {
                break;
            }
        }
        return result;
    }
}
