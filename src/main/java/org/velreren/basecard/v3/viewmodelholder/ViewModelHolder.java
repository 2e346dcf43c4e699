package org.velreren.basecard.v3.viewmodelholder;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.data.AbsCard;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.CardItem;

/**
 * Holds the view models and sub view models built for one card.
 */
public abstract class ViewModelHolder<M extends CardModel> implements CardItem<M> {

    /**
     * Never called: the empty event is never posted. EventBus refuses a subscriber class that
     * has no subscriber method, and its indexes name this handler for this class.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent event) {
    }
    protected AbsCard mAbsCard;
    /**
     * Both lists stay null until a subclass adds models; getModelList and getSubModelList return
     * the live list or null.
     */
    protected LinkedList<M> mModelList;
    protected LinkedList<M> mSubModelList;

    public ViewModelHolder(AbsCard card) {
        this.mAbsCard = card;
    }

    /**
     * Set sub ViewModels, this will clear previous set values
     *
     * @param viewModels ViewModel list
     */
    public abstract void setSubViewModels(List<M>viewModels);

    /**
     * Set ViewModels, this will clear previous set values
     *
     * @param viewModels ViewModel list
     */
    public abstract void setViewModels(List<M> viewModels);

    /**
     * Add a group of views
     *
     * @param viewModels ViewModel list
     */
    public abstract void addSubViewModels(List<M> viewModels);

    /**
     * Add single ViewModel
     *
     * @param viewModel ViewModel
     */
    public abstract void addViewModel(M viewModel);

    /**
     * Inserts the model at the given index in the model list.
     */
    public abstract void addViewModel(M viewModel, int position);

    /**
     * Add a group of views
     *
     * @param viewModels ViewModel list
     */
    public abstract void addViewModels(List<M> viewModels);

    /**
     * Remove a model given its index
     *
     * @param modelIndex the Model index
     */
    @Override
    public void remove(int modelIndex) {
        // An index outside the list, or a null list, is ignored.
        if (CollectionUtils.isIndexValid(mModelList, modelIndex)) {
            mModelList.remove(modelIndex);
        }
    }

    /**
     * Remove the given model
     *
     * @param model the model to remove
     */
    public void remove(M model) {
        if (!CollectionUtils.isNullOrEmpty(mModelList)) {
            // Removes only the first model equal to the given one.
            mModelList.remove(model);
        }
    }

    /**
     * Remove the given models
     *
     * @param models to remove
     */
    public void removeAll(List<M> models) {
        if (!CollectionUtils.isNullOrEmpty(mModelList)) {
            // Removes every entry equal to any in models; a null argument throws
            // NullPointerException when the list has entries.
            mModelList.removeAll(models);
        }
    }

    @Override
    public int getModelSize() {
        // A null list counts as zero models.
        return CollectionUtils.isNullOrEmpty(mModelList) ? 0 : mModelList.size();
    }

    @Override
    public List<M> getModelList() {
        return mModelList;
    }

    public List<M> getSubModelList() {
        return mSubModelList;
    }

    /**
     * Called when building the models has finished
     */
    public void onBuildEnd() {
        // default do nothing
    }

    /**
     * Whether the pingback of the current batch was already sent; false by default
     */
    public boolean getPingbackCache() {
        return false;
    }

    /**
     * Records whether the pingback of the current batch was sent; ignored by default
     */
    public void setPingbackCache(boolean sent) {

    }

    /**
     * Get the {@link AbsCard}
     *
     * @return the {@link AbsCard}
     */
    @Override
    public AbsCard getCard() {
        return mAbsCard;
    }

}
