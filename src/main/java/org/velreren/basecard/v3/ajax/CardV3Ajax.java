/*
 * Extends the common Ajax type so a request can also carry the card adapter it acts on; the
 * context-only constructor leaves the adapter null.
 */
package org.velreren.basecard.v3.ajax;

import android.content.Context;

import org.velreren.basecard.common.ajax.Ajax;
import org.velreren.basecard.v3.adapter.ICardAdapter;

public class CardV3Ajax extends Ajax {
    protected ICardAdapter mAdapter;

    public CardV3Ajax(Context context) {
        super(context);
    }

    public CardV3Ajax(Context context, ICardAdapter adapter) {
        super(context);
        this.mAdapter = adapter;
    }

    public ICardAdapter getCardAdapter() {
        return mAdapter;
    }
}
