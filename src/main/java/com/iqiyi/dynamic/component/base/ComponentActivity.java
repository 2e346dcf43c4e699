/*
 * Base class for activities that live inside a loaded component. attachBaseContext finds the
 * LoadedComponent whose class loader loaded the subclass and attaches a context built from it.
 * onCreate later reads the extras class loader, theme and label from that same instance, so it
 * must be set before any lifecycle call. Every startActivity and startActivityForResult overload
 * first passes the intent through processIntent, which by default calls Orpheus.makeIntent.
 */
package com.iqiyi.dynamic.component.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.Orpheus;
import com.iqiyi.dynamic.component.bean.LoadedComponent;

public abstract class ComponentActivity extends Activity {
    /**
     * Set once in attachBaseContext; after that it is never null, because a missing component
     * throws there.
     */
    private LoadedComponent mLoadedComponent;

    private void fixIntentExtraClassLoader() {
        getIntent().setExtrasClassLoader(mLoadedComponent.getClassLoader());
    }

    /**
     * Override point for all four start overloads; the default marks or wraps the intent through
     * Orpheus.
     */
    protected Intent processIntent(Intent intent) {
        return Orpheus.makeIntent(this, intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The subclass's own class loader is the lookup key that ties this activity to its
        // LoadedComponent.
        ClassLoader classLoader = getClass().getClassLoader();
        mLoadedComponent = ComponentManager.get().findLoadedComponentByClassLoader(classLoader);
        if (mLoadedComponent == null) {
            throw new NullPointerException("loadedComponent is null");
        }
        Context componentContext = mLoadedComponent.createComponentContext(newBase);
        super.attachBaseContext(componentContext);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // extras 需要用组件的 ClassLoader 解析
        fixIntentExtraClassLoader();
        super.onCreate(savedInstanceState);

        // Theme and label come from this exact class's entry in the component apk; getActivityInfo
        // throws if the class is not declared there.
        setTheme(mLoadedComponent.getTheme(this));
        int labelRes = mLoadedComponent.getLabel(this);
        // A label resource of 0 means none is declared, so the title is left as it is.
        if (labelRes != 0) {
            setTitle(labelRes);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // With no saved state from the system, a bundle carried in the "_savedInstanceState"
        // intent extra is used instead.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getBundleExtra("_savedInstanceState");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        intent = processIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        intent = processIntent(intent);
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent = processIntent(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        intent = processIntent(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
