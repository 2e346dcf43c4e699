/*
 * Registers card actions by id through @ActionConfig. Actions 101 and 104 return true without
 * doing anything else, though 104 also adds a slide rseat to its pingback. Action 103 forwards the
 * event to the adapter's outside listener. Action 114 fetches a Page from a URL built from the
 * clicked card, builds card models from it, and swaps them in for the row below the clicked one.
 * If loading fails, it puts an empty-view row there instead.
 */
package org.velreren.android.card.v3.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import org.velreren.android.card.v3.utils.SearchFilterUtils;
import org.velreren.annotation.card.v3.ActionConfig;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.EmptyViewRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.page.CardBuilderHelper;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class CustomActions {

    @ActionConfig(actionId = 104)
    public static class CustomAction104 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View v, AbsViewHolder vh, ICardAdapter adapter, String aId, EventData data, int resultCode, IActionContext context) {
            return true;
        }

        @Override
        public void doPingback(IActionContext context, ICardAdapter adapter, String pingbackType, EventData data, Bundle ext, boolean multiple) {
            Card card = CardDataUtils.getCard(data);
            if (card != null && card.kvPair != null) {
                String rseat = card.kvPair.get("slide_rseat");
                if (rseat != null) {
                    ext = (ext == null) ? new Bundle() : ext;
                    ext.putString("rseat", rseat);
                    super.doPingback(context, adapter, pingbackType, data, ext, multiple);
                }
            }
        }
    }

    @ActionConfig(actionId = 103)
    public static class CustomAction103 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View v, AbsViewHolder vh, ICardAdapter adapter, String aId, EventData data, int resultCode, IActionContext context) {
            // Returns false when no outside listener is set; otherwise the listener's result
            // decides, with 103 passed as the last argument.
            IEventListener listener = adapter.getOutEventListener();
            return listener != null && listener.onEvent(v, vh, aId, data, 103);
        }
    }

    @ActionConfig(actionId = 101)
    public static class CustomAction101 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View v, AbsViewHolder vh, ICardAdapter adapter, String aId, EventData data, int resultCode, IActionContext context) {
            return true;
        }
    }

    @ActionConfig(actionId = 114)
    public static class CustomAction114 extends AbstractAction<IActionContext> {

        /**
         * Empty-view row kept on this action instance and reused across clicks, so the same model
         * is removed before it is added again.
         */
        private EmptyViewRowModel emptyViewRowModel;

        /**
         * Assumes data holds a Card. Because the request is asynchronous, this method returns
         * false at once and the list is changed later from the callbacks.
         */
        @Override
        public boolean doAction(final View v, final AbsViewHolder viewHolder, final ICardAdapter adapter, String aId, final EventData data, int resultCode, final IActionContext context) {
            Card card = (Card) data.getData();
            String filterUrl = SearchFilterUtils.getFilterSearchUrl(card);
            Request<Page> request = new Request.Builder<Page>()
                    .url(filterUrl)
                    .parser(new Parser<>(Page.class))
                    .build(Page.class);
            request.sendRequest(new IHttpCallback<Page>() {
                @Override
                public void onResponse(Page page) {
                    Bundle bundle = null;
                    if (adapter.getPingbackExtras() != null) {
                        bundle = adapter.getPingbackExtras().getValues();
                    }
                    updateCardModels(page, adapter, viewHolder, context.getContext(), bundle);
                }

                @Override
                public void onErrorResponse(HttpException e) {
                    updateErrorCardModel(adapter, viewHolder);
                }
            });
            return false;
        }

        private void updateCardModels(Page page, final ICardAdapter adapter, final AbsViewHolder viewHolder, final Context context, final Bundle bundle) {
            CardBuilderHelper helper = new CardBuilderHelper();
            // Loads the layout named by the page and builds all of the page's cards with it; the
            // callback then makes the list edits.
            helper.buildPage(LayoutLoader.loadLayout(CardBuilderHelper.getLayoutName(page)), page, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> models) {
                    if (models == null || models.size() == 0) {
                        updateErrorCardModel(adapter, viewHolder);
                        return;
                    }
                    // Insertion index. It is the position of the row after the clicked one if that
                    // is a card row, or the position of the empty view if an earlier failure put
                    // it there. Otherwise it stays 0 and the new cards go to the top.
                    int opPos = 0;
                    // If the clicked holder's model is not a row model, the built models are
                    // dropped and the list is unchanged.
                    if (viewHolder.getCurrentModel() instanceof AbsRowModel) {
                        AbsRowModel currentRowModel = (AbsRowModel) viewHolder.getCurrentModel();
                        if (currentRowModel.getNextViewModel() instanceof AbsRowModel) {
                            AbsRowModel rowModel = (AbsRowModel) currentRowModel.getNextViewModel();
                            opPos = adapter.indexOf(rowModel);
                            adapter.removeCard(rowModel.getCardHolder());
                        } else if (emptyViewRowModel != null && currentRowModel.getNextViewModel() == emptyViewRowModel) {
                            opPos = adapter.indexOf(emptyViewRowModel);
                            adapter.removeModel(emptyViewRowModel);
                        }

                        // With several models the first is skipped; for example, 3 models insert
                        // models 1 and 2 at opPos. A single model is inserted as is. The
                        // section-show pingback covers exactly the inserted models.
                        if (models.size() > 1) {
                            List<CardModelHolder> showModels = models.subList(1, models.size());
                            adapter.addCards(opPos, showModels, true);
                            CardV3PingbackHelper.sendShowSectionPingback(context, adapter, showModels, bundle);
                        } else {
                            adapter.addCards(opPos, models, true);
                            CardV3PingbackHelper.sendShowSectionPingback(context, adapter, models, bundle);
                        }
                        // Every built model, including a skipped first one, is marked as
                        // pingback-cached after the show pingback has been sent.
                        for (CardModelHolder modelHolder : models) {
                            modelHolder.setPingbackCache(true);
                        }
                    }
                }
            });
        }

        /**
         * Acts only when the row after the clicked one is a row model. That card is removed, and
         * the empty view is inserted at its old index.
         */
        private void updateErrorCardModel(ICardAdapter adapter, AbsViewHolder viewHolder) {
            if (viewHolder.getCurrentModel().getNextViewModel() instanceof AbsRowModel) {
                AbsRowModel rowModel = (AbsRowModel) viewHolder.getCurrentModel().getNextViewModel();
                int oldPos = adapter.indexOf(rowModel);
                adapter.removeCard(rowModel.getCardHolder());

                // The empty view is created on the first failure. Later it is first removed from
                // where it was, so the adapter never holds two copies.
                if (emptyViewRowModel == null) {
                    emptyViewRowModel = SearchFilterUtils.getEmptyViewModel();
                } else {
                    adapter.removeModel(emptyViewRowModel);
                }
                adapter.addModel(oldPos, emptyViewRowModel, true);
            }

        }
    }
}
