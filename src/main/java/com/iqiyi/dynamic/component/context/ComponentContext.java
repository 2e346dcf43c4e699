/*
 * Presents a component as an Android Context. System services still come from the wrapped base,
 * but the application, class loader, resources and assets come from the LoadedComponent, so code
 * and layouts running under it resolve against the component's own package.
 */
package com.iqiyi.dynamic.component.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.iqiyi.dynamic.component.bean.LoadedComponent;

public class ComponentContext extends ContextWrapper {

    private LoadedComponent mComponent;
    private LayoutInflater mLayoutInflater;

    public ComponentContext(Context base, LoadedComponent component) {
        super(base);

        mComponent = component;
    }

    @Override
    public Context getApplicationContext() {
        return mComponent.getApplication();
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            // The inflater is cloned once and cached. Cloning it into this context makes inflated
            // views use the component's resources and class loader instead of the base's.
            if (mLayoutInflater == null) {
                LayoutInflater base = (LayoutInflater) super.getSystemService(name);
                mLayoutInflater = base.cloneInContext(this);
            }
            return mLayoutInflater;
        }
        return super.getSystemService(name);
    }


    @Override
    public ClassLoader getClassLoader() {
        return mComponent.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return mComponent.getResources();
    }

    @Override
    public AssetManager getAssets() {
        // Derived from getResources, so the assets always match the component's resources.
        return getResources().getAssets();
    }

    public boolean isOppoStyle() {
        return false;
    }
}
