package com.velreren.kaizen.kzview.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.kaizen.kzview.attribute.AttributeValue;
import com.velreren.kaizen.kzview.base.KzView;
import com.velreren.kaizen.kzview.holder.KzViewHolder;
import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.IKzViewTask;

/**
 * A relative layout Kaizen view whose own attributes go through attribute setters
 * ({@link #getAttributeSetter(int)}), with hooks for its view (createView, createLayout), its
 * holder (createViewHolder) and its binding (onBindLayout, onBindView).
 */
public class KzRelativeLayout extends com.velreren.kaizen.kzview.kzviews.KzRelativeLayout<RelativeLayout, IDataBinder>
        implements KzView {

    /** A new instance of this kind of view, for copies. */
    protected KzView createInstance() {
        return new KzRelativeLayout();
    }

    @Override
    protected IKaizenView createCopy() {
        return createInstance();
    }

    /** The setter of an attribute of this view, or null for the common attributes. */
    public AttributeSetter getAttributeSetter(int attr) {
        return null;
    }

    /** Told after an attribute was put through its setter. */
    public void onAttributeSet(int attr) {
    }

    @Override
    public IKzViewTask getKzViewTask(final int key) {
        final AttributeSetter setter = getAttributeSetter(key);
        if (setter == null) {
            return super.getKzViewTask(key);
        }
        return (IKzViewTask<KzRelativeLayout>) (view, val) -> {
            setter.apply(view, new AttributeValue(val));
            view.onAttributeSet(key);
        };
    }

    protected View createView(Context context, ViewGroup parent) {
        return createLayout(context, parent);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return createView(context, parent);
    }

    protected KzViewHolder createViewHolder(View view) {
        return new KzViewHolder(view);
    }

    @Override
    protected com.velreren.kaizen.kzview.record.KzViewHolder newViewHolder(View view) {
        return createViewHolder(view);
    }

    /** Binds the layout: its own attributes, its children and its gravity. */
    protected void onBindLayout(ViewGroup view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        super.onBindView(view, layoutParams, holder);
    }

    protected void onBindView(View view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        onBindLayout((ViewGroup) view, layoutParams, holder);
    }

    protected void onBindView(ViewGroup view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        onBindLayout(view, layoutParams, holder);
    }

    protected void onBindView(RelativeLayout view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        onBindLayout(view, layoutParams, holder);
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams lp, com.velreren.kaizen.kzview.record.KzViewHolder holder) {
        onBindView((RelativeLayout) view, lp, holder(view, holder));
    }

    private static KzViewHolder holder(View view, com.velreren.kaizen.kzview.record.KzViewHolder holder) {
        return holder instanceof KzViewHolder ? (KzViewHolder) holder : new KzViewHolder(view);
    }
}
