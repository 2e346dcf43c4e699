/*
 * Groups the ad models of one card. addViewModel and addViewModels create the LinkedList lazily
 * and link each model back to this holder through setCardHolder. The positional add, sub-model and
 * set-list overrides do nothing. It also compares holders by ad identity, forwards external events
 * to a listening model, and carries a needShow flag that other code sets and reads.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import com.iqiyi.qyplayercardview.event.IExternalEventListener;
import com.velreren.baselib.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

public class CustomADModelHolder extends ViewModelHolder<CustomADModel> implements IExternalEventListener {
    private static final String TAG = "CustomADModelHolder";
    private Card mCard;
    /**
     * False until setNeedShow changes it.
     */
    private boolean needShow = false;

    public CustomADModelHolder(Card card) {
        super(card);
        this.mCard = card;
    }

    @Override
    public void addSubViewModels(List<CustomADModel> subViewModels) {
    }

    @Override
    public void addViewModel(CustomADModel viewModel) {
        if (mModelList == null) {
            mModelList = new LinkedList<>();
        }
        // The back-link is set before the model is stored, so getCardId and getModelHolder on the
        // model resolve to this holder.
        viewModel.setCardHolder(this);
        mModelList.add(viewModel);
    }

    @Override
    public void addViewModel(CustomADModel viewModel, int position) {
    }

    @Override
    public void addViewModels(List<CustomADModel> viewModels) {
        // A null or empty list is ignored and does not create the backing list.
        if (!CollectionUtils.isNullOrEmpty(viewModels)) {
            if (mModelList == null) {
                mModelList = new LinkedList<>();
            }
            for (CustomADModel model : viewModels) {
                model.setCardHolder(this);
                mModelList.add(model);
            }
        }
    }

    @Override
    public Card getCard() {
        return mCard;
    }

    public boolean isNeedShow() {
        return needShow;
    }

    /**
     * Two holders match when both lists are non-empty, of equal length, and each pair at the same
     * index passes isSameAd. A pair with a null on either side counts as matching, so [A, null]
     * and [A', B] match when A.isSameAd(A').
     */
    public boolean isSameCustomAdModelHolder(CustomADModelHolder customAdModelHolder) {
        if (customAdModelHolder == null) {
            return false;
        }
        List<CustomADModel> leftList = customAdModelHolder.getModelList();
        List<CustomADModel> rightList = getModelList();

        if (StringUtils.isEmpty(leftList) || StringUtils.isEmpty(rightList)){
            return false;
        }

        if (leftList.size() != rightList.size()){
            return false;
        }

        for (int i =0,size=leftList.size();i<size;i++){
            CustomADModel leftAdModel = leftList.get(i);
            CustomADModel rightAdModel = rightList.get(i);
            if (leftAdModel!=null && rightAdModel!= null && !leftAdModel.isSameAd(rightAdModel)){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onExternalEvent(int type, Object object) {
        // Only the first model that implements IExternalEventListener receives the event. Its own
        // return value is ignored, and true is returned once it has been called.
        if(mModelList == null ||mModelList.size() == 0){
            return false;
        }

        for(int k = 0; k< mModelList.size(); k++){
            if(mModelList.get(k) instanceof IExternalEventListener){
               ((IExternalEventListener)mModelList.get(k)).onExternalEvent(type, object);
               return true;
            }
        }

        return false;
    }

    @Override
    public void setSubViewModels(List<CustomADModel> subViewModels) {
    }

    @Override
    public void setViewModels(List<CustomADModel> viewModels) {
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }
}
