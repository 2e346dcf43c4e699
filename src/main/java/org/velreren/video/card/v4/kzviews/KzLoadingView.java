/*
 * Kaizen view whose native view is a CardVideoLoadingView, and whose copies are fresh, unbound
 * instances of the same type.
 */
package org.velreren.video.card.v4.kzviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.KaizenView;

import org.velreren.basecard.common.video.layer.CardVideoLoadingView;

public class KzLoadingView extends KaizenView {
    @Override
    protected View newView(Context context, ViewGroup parent) {
        return new CardVideoLoadingView(context);
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzLoadingView();
    }

}
