/*
 * Kaizen frame layout whose native view is a VideoCompleteLayerManager. Both view-creation paths
 * go through createLayerManager.
 */
package org.velreren.video.card.v4.kzviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.KzFrameLayout;

import org.velreren.basecard.v3.video.layerholder.VideoCompleteLayerManager;

public class KzVideoCompleteView extends KzFrameLayout {
    @Override
    protected FrameLayout createFrameLayout(Context context, ViewGroup parent) {
        return createLayerManager(context, parent);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return createLayerManager(context, parent);
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzVideoCompleteView();
    }

    /**
     * Single hook for both createFrameLayout and newView, so a subclass changes the created view
     * for both paths by overriding only this method.
     */
    protected VideoCompleteLayerManager createLayerManager(Context context, ViewGroup parent) {
        return new VideoCompleteLayerManager(context);
    }

}
