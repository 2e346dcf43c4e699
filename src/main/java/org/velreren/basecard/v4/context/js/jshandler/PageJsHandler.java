/*
 * Exposes a page to a JavaScript engine. getRows and getCards return JSON arrays of JS data
 * strings, one per row or card, and getAttr reads one field of the page. Row data comes from the
 * RowJsHandler each DynamicRowModel already holds. Card data comes from a CardJsHandler built here
 * for each card of the page. Both string lists, and the handlers behind them, are built on the
 * first call and kept for later calls.
 */
package org.velreren.basecard.v4.context.js.jshandler;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v4.context.js.IJsEngine;
import org.velreren.basecard.v4.context.js.JsMethod;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;

public class PageJsHandler extends JsHandler {
    /**
     * Source of the cards and of the getAttr fields. getCards iterates its card list directly, so
     * the page must be set before getCards runs.
     */
    private Page mPage;

    private List<IViewModel> mViewModels;

    /**
     * Cached JS data strings, filled lazily. The matching handler list keeps the handlers whose
     * data produced each string.
     */
    private List<String> mCards, mRows;
    private List<CardJsHandler> mCardJsHandlers;
    private List<RowJsHandler> mRowJsHandlers;

    public PageJsHandler(@NonNull IJsEngine jsEngine, Page page, List<IViewModel> viewModels) {
        super(jsEngine);
        mPage = page;
        mViewModels = viewModels;
    }

    @JsMethod
    public String getRows() {
        if (mViewModels == null) {
            return "";
        }

        // The cache is rebuilt while it is null or empty, so a page with no usable dynamic rows
        // rescans the view models on every call.
        if (mRows == null || mRows.isEmpty()) {
            mRows = new ArrayList<>();
            mRowJsHandlers = new ArrayList<>();

            for (IViewModel iViewModel : mViewModels) {
                if (iViewModel instanceof DynamicRowModel) {
                    DynamicRowModel rowModel = (DynamicRowModel) iViewModel;
                    RowJsHandler handler = rowModel.getRowJsHandler();
                    // A row model without a handler adds nothing, so the JSON array can hold fewer
                    // entries than there are dynamic rows.
                    if (handler == null) {
                        continue;
                    }
                    mRowJsHandlers.add(rowModel.getRowJsHandler());
                    mRows.add(handler.getJsData());
                }
            }
        }

        return GsonParser.getInstance().toJson(mRows);
    }

    @JsMethod
    public String getCards() {
        // Unlike rows, only a null cache triggers a build, so an empty card list is built once and
        // reused.
        if (mCards == null) {
            mCards = new ArrayList<>();
            mCardJsHandlers = new ArrayList<>();

            for (Card card : mPage.getCards()) {
                CardJsHandler cardJsHandler = new CardJsHandler(getJsEngine(), card);
                mCardJsHandlers.add(cardJsHandler);
                mCards.add(cardJsHandler.getJsData());
            }
        }
        return GsonParser.getInstance().toJson(mCards);
    }

    @JsMethod
    public Object getAttr(String key) {
        return getFieldJson(mPage, key);
    }

    @Override
    public Object getInitData() {
        return null;
    }
}
