package org.velreren.basecard.v3.init;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * The page wrapper of a card page shown in a ListView. There is no default list adapter: the page
 * config's adapter factory gives one, which must be a ListAdapter to be set on the ListView.
 */
public class CardPageListViewWrapper extends CardPageWrapper {

    public CardPageListViewWrapper(ICardPageDelegate cardPageDelegate, CardPageContext cardContext) {
        super(cardPageDelegate, cardContext);
    }

    @Override
    protected ICardAdapter createDefaultCardAdapter() {
        return null;
    }

    @Override
    protected void attachAdapter(View view, ICardAdapter cardAdapter) {
        if (view instanceof ListView && cardAdapter instanceof ListAdapter) {
            ((ListView) view).setAdapter((ListAdapter) cardAdapter);
        }
    }

    /**
     * Hook for subclasses that follow the visible items of the list.
     */
    public void onScroll(ListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * A change of the list's scroll position, passed on as a scroll by the difference.
     */
    public void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (view instanceof ListView) {
            onScrolled((ListView) view, scrollX - oldScrollX, scrollY - oldScrollY);
        }
    }
}
