/*
 * Base class for purchase-prompt layers. It records whether the inflated layout is attached to the
 * parent container, and it takes its presenter from the layer passed to update(). hide() detaches
 * the layout and re-adds it at full size so it sits on top of the container. show() only detaches
 * it. Subclasses find views by resource name and serve as the BuyInfoListener that receives bound
 * data.
 */
package app.purchase;

import android.view.ViewGroup;

import com.velreren.vertical.player.utils.ResourceUtils;

import playerlayer.BaseLayer;
import playerlayer.LayerView;

public abstract class BaseBuyView extends LayerView implements BuyInfoListener {
    protected PurchaseView presenter;
    protected BaseLayer listener;

    private String viewTag;
    /** Whether the content is attached to the container. */
    protected boolean visible;

    BaseBuyView(ViewGroup parent, String tag) {
        super(parent);
        viewTag = tag;
    }

    @Override
    public void show() {
        // Checking the flag makes a repeated call harmless, because an already detached layout is
        // not removed twice.
        if(container != null && visible){
            container.removeView(fitLayout);
            visible = false;
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }



    @Override
    public void update(BaseLayer baseLayer) {
        listener = baseLayer;
        // A layer whose data is not a PurchaseView still becomes the listener, but the presenter
        // keeps its earlier value.
        if(baseLayer != null && baseLayer.getData() instanceof PurchaseView) {
            presenter = (PurchaseView)listener.getData();
        }
    }

    @Override
    public void hide() {
        if(fitLayout != null) {
            // 先移除再重新添加到容器最上层
            show();
            if(container != null) {
                container.addView(fitLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                visible = true;
            }

        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T findViewByName(String name) {
        // Returns null before the layout is inflated.
        return fitLayout == null ? null : (T) fitLayout.findViewById(ResourceUtils.getIdResource(name));
    }

    @Override
    public BuyInfoListener getContent() {
        return this;
    }

}
