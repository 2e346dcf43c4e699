/*
 * Base for layers that hand their container to an optional LayerView; subclasses supply data and
 * handle actions.
 */
package playerlayer;

import android.os.Bundle;
import android.view.ViewGroup;

public abstract class BaseLayer<T> implements Layer{
    protected LayerView layerView;

    @Override
    public void initialize() {

    }

    @Override
    public void attachTo(ViewGroup container) {
        // Does nothing until a subclass assigns layerView.
        if (layerView != null) {
            layerView.setContainer(container);
        }
    }

    /**
     * Default of -1 for layers that do not override it.
     */
    public int getInteractType() {
        return -1;
    }

    public abstract T getData();

    public abstract void onAction(int type);

    public abstract void onActionWithData(int type, Bundle data);
}
