/*
 * Kaizen linear-layout element whose view is the row LinearLayout supplied by CardViewHelpler.
 * newView routes through newLinearLayout.
 */
package org.velreren.basecard.v4.kzviews;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.kzviews.KzLinearLayout;

import org.velreren.basecard.v3.utils.CardViewHelpler;

public class KzLinearLayoutRow<V extends LinearLayout, B extends IDataBinder>
        extends KzLinearLayout<V, B> {

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return newLinearLayout(context, parent);
    }

    /**
     * 创建一个自定义的LinearLayout
     * @param context 上下文
     * @param parent 待创建view的父容器
     * @return 一个自定义的LinearLayout
     */
    @Override
    protected V newLinearLayout(Context context, ViewGroup parent) {
        // The context is cast to Activity, so any other context type throws ClassCastException.
        return (V)CardViewHelpler.getLinearLayoutRow((Activity) context);
    }
}
