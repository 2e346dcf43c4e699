/*
 * Kaizen relative-layout element whose view is the row RelativeLayout supplied by CardViewHelpler.
 * newView routes through createLayout.
 */
package org.velreren.basecard.v4.kzviews;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.kzviews.KzRelativeLayout;

import org.velreren.basecard.v3.utils.CardViewHelpler;

public class KzRelativeLayoutRow<V extends RelativeLayout, B extends IDataBinder>
        extends KzRelativeLayout<V, B> {

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return createLayout(context, parent);
    }

    /**
     * 创建一个自定义的RelativeRowLayout
     * @param context 上下文
     * @param parent 待创建view的父容器
     * @return 一个自定义的RelativeRowLayout
     */
    @Override
    protected V createLayout(Context context, ViewGroup parent) {
        // The context is cast to Activity, so any other context type throws ClassCastException.
        return (V) CardViewHelpler.getRelativeRowLayout((Activity) context);
    }
}
