package org.velreren.basecard.v3.init;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.helper.CardHelper;

/**
 * The page wrapper of a card page shown in a RecyclerView: by default a RecyclerViewCardAdapter
 * set on the RecyclerView.
 */
public class CardPageRecyclerViewWrapper extends CardPageWrapper {

    public CardPageRecyclerViewWrapper(ICardPageDelegate cardPageDelegate, CardPageContext cardContext) {
        super(cardPageDelegate, cardContext);
    }

    @Override
    protected ICardAdapter createDefaultCardAdapter() {
        return new RecyclerViewCardAdapter(mView != null ? mView.getContext() : mCardContext.getActivity(),
                CardHelper.getInstance());
    }

    @Override
    protected void attachAdapter(View view, ICardAdapter cardAdapter) {
        if (view instanceof RecyclerView && cardAdapter instanceof RecyclerView.Adapter) {
            ((RecyclerView) view).setAdapter((RecyclerView.Adapter) cardAdapter);
        }
    }
}
