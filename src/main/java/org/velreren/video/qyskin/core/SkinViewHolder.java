/*
 * Tracks views that can be reskinned, grouped by class name, and pushes a skin to them. register
 * files a class name under one scope group, and also under SCOPE_ALL, then keeps weak references
 * to that class's views. apply walks the class names of one scope and calls apply on each view
 * that is still alive. unregister removes the name from its scope group and from SCOPE_ALL, and
 * discards every view stored under that name.
 */
package org.velreren.video.qyskin.core;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;

/**
 * @Description: 管理View与Skin的类
 */
public class SkinViewHolder {

    /**
     * The constructor creates one set for every SkinScope value, so the null checks below only
     * matter for a null scope.
     */
    private Map<SkinScope, Set<String>> mSkinGroups = new HashMap<>(4);
    /**
     * The references are weak, so registering a view does not keep it alive. Cleared references
     * stay in the list and are skipped, until unregister drops the whole entry.
     */
    private Map<String, List<WeakReference<ISkinView>>> mSkinViews = new HashMap<>(8);


    public SkinViewHolder() {
        SkinScope[] skinGroups = SkinScope.values();
        for (SkinScope skinScope : skinGroups) {
            mSkinGroups.put(skinScope, new HashSet<String>());
        }
    }

    /* 将ISkinView的className加入对应的ScopeGroup */
    private void addSkinGroup(@NonNull SkinScope skinScope, @NonNull String cls) {
        Set<String> sets = mSkinGroups.get(skinScope);
        if (sets != null) {
            sets.add(cls);
        }

        // SCOPE_ALL has to contain every registered class name, so that apply(prioritySkin)
        // reaches all views. When the scope is SCOPE_ALL, the first add has already done this.
        if (skinScope == SkinScope.SCOPE_ALL) {
            return;
        }

        sets = mSkinGroups.get(SkinScope.SCOPE_ALL);
        if (sets != null) {
            sets.add(cls);
        }
    }

    /* 从对应的ScopeGroup中删除ISkinView的className*/
    private void removeSkinGroup(@NonNull SkinScope skinScope, @NonNull String cls) {
        Set<String> sets = mSkinGroups.get(skinScope);
        if (sets != null) {
            sets.remove(cls);
        }

        // Removing a name from a narrower scope also removes it from SCOPE_ALL. Unregistering with
        // SCOPE_ALL leaves the name in any narrower set.
        if (skinScope == SkinScope.SCOPE_ALL) {
            return;
        }

        sets = mSkinGroups.get(SkinScope.SCOPE_ALL);
        if (sets != null) {
            sets.remove(cls);
        }
    }

    /**
     * 应用皮肤
     *
     * @param prioritySkin PrioritySkin
     */
    public void apply(PrioritySkin prioritySkin) {
        apply(SkinScope.SCOPE_ALL, prioritySkin);
    }

    /**
     * 应用皮肤
     *
     * @param skinScope    SkinScope
     * @param prioritySkin PrioritySkin
     */
    public void apply(@NonNull SkinScope skinScope, PrioritySkin prioritySkin) {
        Set<String> sets = mSkinGroups.get(skinScope);

        if (sets == null) {
            return;
        }

        for (String cls : sets) {
            if (TextUtils.isEmpty(cls)) {
                continue;
            }

            // A class name can remain in a scope set after its views were removed, for example
            // after an unregister under SCOPE_ALL. In that case the list is missing and the name
            // is skipped.
            List<WeakReference<ISkinView>> referenceList = mSkinViews.get(cls);
            if (referenceList == null) {
                continue;
            }

            for (WeakReference<ISkinView> reference : referenceList) {
                ISkinView iSkinView = reference.get();
                if (iSkinView != null) {
                    iSkinView.apply(prioritySkin);
                }
            }
        }
    }

    /**
     * 注册View
     *
     * @param clsName  View的类名
     * @param iSkinGet ISkinView
     */
    public void register(String clsName, ISkinView iSkinGet) {
        register(clsName, iSkinGet, SkinScope.SCOPE_ALL);
    }

    /**
     * 注册View
     *
     * @param clsName   View的类名
     * @param iSkinView ISkinView
     * @param skinScope SkinScope
     */
    public void register(String clsName, ISkinView iSkinView, @NonNull SkinScope skinScope) {
        if (TextUtils.isEmpty(clsName) || iSkinView == null) {
            return;
        }

        addSkinGroup(skinScope, clsName);

        List<WeakReference<ISkinView>> referenceList = mSkinViews.get(clsName);
        if (referenceList == null) {
            referenceList = new ArrayList<>();
            mSkinViews.put(clsName, referenceList);
        }
        // Registering the same view twice adds a second reference, so that view receives apply
        // twice.
        referenceList.add(new WeakReference<>(iSkinView));
    }

    /**
     * 注销View
     * @param clsName View的类名
     */
    public void unregister(String clsName) {
        unregister(clsName, SkinScope.SCOPE_ALL);
    }

    /**
     * 注销View
     *
     * @param clsName    View的类名
     * @param skinScope  SkinScope
     */
    public void unregister(String clsName, @NonNull SkinScope skinScope) {
        if (TextUtils.isEmpty(clsName)) {
            return;
        }

        removeSkinGroup(skinScope, clsName);

        // Removes every view stored under this class name, whatever scope it was registered with.
        mSkinViews.remove(clsName);
    }

}
