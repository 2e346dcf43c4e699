package adn;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A loaded native ad: binds the views that show it and gives its video controller. */
public interface NativeAdHandle {

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> exposureViews, View mainView, Callback callback);

    Object getVideoController();

    /** Interaction events of the bound views; every event is optional. */
    interface Callback {
    }
}
