/*
 * Base for card requests that ties the common AjaxRequest to a CardV3Ajax and lets the caller
 * attach the event, view model and view holder that started the request; the setters return this
 * so they can be chained.
 */
package org.velreren.basecard.v3.ajax.request;

import org.velreren.basecard.common.ajax.AjaxRequest;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.ajax.CardV3Ajax;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

abstract class CardV3AjaxRequest<T, R extends CardV3AjaxRequest> extends AjaxRequest<T, R, CardV3Ajax> {
    protected Event mEvent;
    protected CardModel mViewModel;
    protected AbsViewHolder mViewHolder;

    @Override
    public CardV3Ajax getAjax() {
        return super.getAjax();
    }

    public Event getEvent() {
        return mEvent;
    }

    public AbsViewHolder getViewHolder() {
        return mViewHolder;
    }

    public CardModel getViewModel() {
        return mViewModel;
    }

    /**
     * Nothing to prepare at this level; subclasses may override it.
     */
    @Override
    protected void prepare() {

    }

    /**
     * These setters return the raw base type, so a chain loses the subclass type R after this
     * call.
     */
    public CardV3AjaxRequest setEvent(Event event) {
        mEvent = event;
        return this;
    }

    public CardV3AjaxRequest setViewHolder(AbsViewHolder viewHolder) {
        mViewHolder = viewHolder;
        return this;
    }

    public CardV3AjaxRequest setViewModel(CardModel viewModel) {
        mViewModel = viewModel;
        return this;
    }
}
