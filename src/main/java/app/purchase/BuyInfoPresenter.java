/*
 * Connects a LayerView to BuyInfo. The constructor registers itself with the view through
 * update(), and keeps the view's content as the listener when that content is a BuyInfoListener.
 * initialize() pushes the stored data into that listener. Plain and data actions go to an optional
 * InteractListener or to subclasses. show() calls the view's hide() and so attaches it; hide()
 * calls the view's show() and so detaches it.
 */
package app.purchase;

import org.velreren.android.corejar.model.BuyInfo;

import playerlayer.BaseLayer;
import playerlayer.InteractListener;
import playerlayer.LayerView;

public abstract class BuyInfoPresenter extends BaseLayer<PurchaseView> implements PurchaseView{
    protected BuyInfo buyInfo;
    protected BuyInfoListener listener;
    protected InteractListener interactHandler;

    BuyInfoPresenter(LayerView view, BuyInfo data) {
        layerView = view;
        layerView.update(this);
        if(layerView.getContent() instanceof BuyInfoListener) {
            listener = (BuyInfoListener) layerView.getContent();
        }
        buyInfo  = data;
    }

    @Override
    public void initialize() {
        if(buyInfo != null && listener != null)
            listener.bindBuyInfo(buyInfo);
    }

    @Override
    public void setInteractListener(InteractListener promotionListener) {
        interactHandler = promotionListener;
    }

    @Override
    public int getInteractType(){
        // -1 stands for "no interaction handler set".
        return interactHandler != null ? interactHandler.getInteractType() : -1;
    }

    @Override
    public void onAction(int action) {
        if(interactHandler != null)
            interactHandler.onInteract(action);
    }

    @Override
    public PurchaseView getData() {
        return this;
    }


    @Override
    public void hide() {
        if(layerView != null && isViewAttached()) {
            layerView.show();
        }
    }

    public boolean isViewAttached() {
        return layerView != null && layerView.isVisible();
    }

    @Override
    public void show() {
        if(layerView != null)
            layerView.hide();
    }

}
