/*
 * Kaizen frame-layout element whose view is the row FrameLayout supplied by CardViewHelpler, not a
 * plain FrameLayout. newView routes through createFrameLayout.
 */
package org.velreren.basecard.v4.kzviews;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.kzviews.KzFrameLayout;

import org.velreren.basecard.v3.utils.CardViewHelpler;

public class KzFrameLayoutRow<V extends FrameLayout, B extends IDataBinder>
        extends KzFrameLayout<V, B> {

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return createFrameLayout(context, parent);
    }

    /**
     * 创建一个自定义的FrameLayoutRow
     * @param context 上下文
     * @param parent 待创建view的父容器
     * @return 一个自定义的FrameLayoutRow
     */
    @Override
    protected V createFrameLayout(Context context, ViewGroup parent) {
        // The context is cast to Activity, so any other context type throws ClassCastException.
        return (V)CardViewHelpler.getFrameLayoutRow((Activity) context);
    }
}
