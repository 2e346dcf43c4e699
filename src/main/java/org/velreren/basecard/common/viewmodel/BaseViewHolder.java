/*
 * Base RecyclerView holder that carries a view model, a list position and a view type. The view
 * type can be set once, for use when RecyclerView has not assigned one.
 */
package org.velreren.basecard.common.viewmodel;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import org.velreren.basecard.common.exception.CardRuntimeException;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements ILifecycleListener, IViewHolder<T> {

    private IViewModel mIViewModel;

    private int mPosition = -1;

    private int mViewType = INVALID_TYPE;

    private boolean hasSet;

    public final static int INVALID_TYPE = -1;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public int getListPosition() {
        return mPosition;
    }


    public IViewModel getViewModel() {
        return mIViewModel;
    }

    public int getViewType() {
        // RecyclerView reports INVALID_TYPE until it assigns a type, so the value stored by
        // setViewType serves as the fallback.
        int type = getItemViewType();
        return type == INVALID_TYPE ? mViewType : type;
    }

    public void onEvent(LifecycleEvent event) {

    }

    public void setListPosition(int pos) {
        mPosition = pos;
    }

    public void setViewModel(IViewModel viewModel) {
        mIViewModel = viewModel;
    }

    /**
     * A second successful call throws; passing INVALID_TYPE is ignored and does not lock the type.
     */
    public void setViewType(int viewType) {
        if(hasSet)
            throw new CardRuntimeException("can only set once!!!!");

        if(viewType != INVALID_TYPE){
            mViewType = viewType;
            hasSet = true;
        }
    }
}
