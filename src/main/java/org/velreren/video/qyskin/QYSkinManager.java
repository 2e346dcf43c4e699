/*
 * Central entry point for skinning: skins are added to a priority queue, views are registered by
 * key and scope in a view holder, and applying a scope loads the queue's head skin for that scope
 * and pushes it to the registered views. init should run first; it initializes both sub-managers,
 * which may call addSkin, and then applies the head skin of SCOPE_ALL. Registering a view after a
 * skin is queued applies that skin at once, so late views still get styled. Every public entry
 * except getSkin, addSkin and removeSkin returns early when isEnable is false.
 */
package org.velreren.video.qyskin;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.qyskin.base.ISkinManager;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.operation.OperationSkinManager;
import org.velreren.video.qyskin.base.impl.theme.ThemeSkinManager;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.core.PrioritySkinQueue;
import org.velreren.video.qyskin.core.SkinViewHolder;

/**
 * 换肤管理类
 * <p>
 * 使用方式：
 * QYSkinManager.getInstance().register(key, skinView, scope);
 * 或者 QYSkinManager.getInstance().registerAll(key, rootView, scope);
 * 不再使用时
 * QYSkinManager.getInstance().unregister(key, scope);
 */
public class QYSkinManager {
    public static final String TAG = "QYSkinManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile QYSkinManager sInstance;
    /**
     * view 缓存器
     */
    private SkinViewHolder mSkinViewHolder = new SkinViewHolder();
    /**
     * 皮肤优先级队列，不同scope 的皮肤采用队列优先显示;
     */
    private PrioritySkinQueue mSkinQueue = new PrioritySkinQueue();
    /**
     * 管理主体有：
     * 1. 本地皮肤;
     * 2. 后台皮肤;
     */
    private List<ISkinManager> mSkinManagers = new ArrayList<>();

    /**
     * 是否已经初始化
     */
    private boolean mInited = false;

    /**
     * Order matters: the theme manager is added before the operation manager, so init initializes
     * them in that order.
     */
    private QYSkinManager() {
        // 本地皮肤
        mSkinManagers.add(ThemeSkinManager.getInstance());
        // 后台皮肤
        mSkinManagers.add(OperationSkinManager.getInstance());
    }

    public static QYSkinManager getInstance() {
        if (sInstance == null) {
            synchronized (QYSkinManager.class) {
                if (sInstance == null) {
                    sInstance = new QYSkinManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Walks the tree depth first: an ISkinView is registered and given the current skin, while a
     * plain ViewGroup is descended into. Children of a view that is itself an ISkinView are not
     * visited, and other leaf views are ignored. A null skin registers the view without applying
     * anything.
     */
    private void registerSkinViewRecur(String key, View view, @NonNull SkinScope scope, PrioritySkin skin) {
        if (view instanceof ISkinView) {
            mSkinViewHolder.register(key, (ISkinView) view, scope);
            if (skin != null) {
                ((ISkinView) view).apply(skin);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                registerSkinViewRecur(key, parent.getChildAt(i), scope, skin);
            }
        }
    }

    /**
     * 添加皮肤
     */
    public void addSkin(PrioritySkin skin) {
        // Null or disabled skins are dropped here, so they never enter the queue.
        if (skin != null && skin.isEnable()) {
            // 加入到优先级队列中
            mSkinQueue.add(skin);
        }
    }

    /**
     * 为界面应用皮肤
     */
    public void applySkin(@NonNull final SkinScope scope, final ILoadSkinListener listener) {
        if (!isEnable()) return;

        // Only the head skin for this scope is used; with no queued skin for the scope nothing
        // happens and the listener is never called.
        PrioritySkin skinEntry = mSkinQueue.peek(scope);
        if (skinEntry != null) {
            skinEntry.loadSkin(new ILoadSkinListener() {
                @Override
                public void onSuccess(PrioritySkin skin) {
                    // Views are updated only after the skin reports a successful load; on error
                    // the registered views keep their current look.
                    mSkinViewHolder.apply(scope, skin);
                    if (listener != null) listener.onSuccess(skin);
                }

                @Override
                public void onError(Exception e) {
                    if (listener != null) listener.onError(e);
                }
            });
        }
    }

    /**
     * 应用所有分类的换肤；
     */
    public void applySkinToAllScopes(final ILoadSkinListener listener) {
        // The same listener can be called once for each scope that has a queued skin, so callers
        // should expect several callbacks.
        for (SkinScope scope : SkinScope.values()) {
            applySkin(scope, listener);
        }
    }

    public PrioritySkin getSkin(@NonNull SkinScope scope) {
        return mSkinQueue.peek(scope);
    }

    /**
     * 初始化
     */
    public synchronized void init(final ILoadSkinListener listener) {
        // Checked under the method's lock, so repeated or concurrent calls run the sub-manager
        // setup only once.
        if (!isEnable() || mInited) return;

        // 初始化管理类
        for (ISkinManager skinManager : mSkinManagers) {
            skinManager.init();
        }
        // 默认皮肤应用
        applySkin(SkinScope.SCOPE_ALL, listener);

        // Set even when no skin was found for SCOPE_ALL, so a later call will not retry.
        mInited = true;
    }

    public boolean isEnable() {
        // pps 不需要换肤
        return !ApkInfoUtil.isPpsPackage(QyContext.sAppContext);
    }

    /**
     * 注册皮肤 View
     */
    public void register(String key, ISkinView skinView) {
        register(key, skinView, SkinScope.SCOPE_ALL);
    }

    /**
     * 注册皮肤 View
     */
    public void register(String key, ISkinView skinView, @NonNull SkinScope scope) {
        if (!isEnable()) return;

        mSkinViewHolder.register(key, skinView, scope);
        // Applied right away so a view registered after applySkin still matches the rest of the
        // screen.
        PrioritySkin prioritySkin = mSkinQueue.peek(scope);
        if (skinView != null && prioritySkin != null) {
            skinView.apply(prioritySkin);
        }
    }

    public void registerAll(String key, View root) {
        registerAll(key, root, SkinScope.SCOPE_ALL);
    }

    /**
     * 将 root（以及其子view下面的） 所有 View 都注册到 View 缓存器中；
     */
    public void registerAll(String key, View root, @NonNull SkinScope scope) {
        if (!isEnable()) return;

        // Looked up once before the walk, so every view in the tree gets the same skin.
        PrioritySkin prioritySkin = mSkinQueue.peek(scope);
        registerSkinViewRecur(key, root, scope, prioritySkin);
    }

    /**
     * 清除换肤配置
     */
    public void removeSkin(@NonNull SkinType skinType) {
        removeSkin(skinType, SkinScope.SCOPE_ALL);
    }

    public void removeSkin(@NonNull SkinType skinType, @NonNull SkinScope skinSoope) {
        // Unlike the other mutators this runs even when isEnable is false; views already styled
        // are not reset here.
        mSkinQueue.remove(skinType, skinSoope);
    }

    /**
     * 取消皮肤 View 的注册（容器中的所有View）
     */
    public void unregister(String key) {
        // Defaults to SCOPE_ALL, the same scope the shorter register and registerAll overloads
        // use.
        unregister(key, SkinScope.SCOPE_ALL);
    }

    /**
     * 取消皮肤 View 的注册（容器中的所有View）
     */
    public void unregister(String key, @NonNull SkinScope skinSoope) {
        if (!isEnable()) return;

        mSkinViewHolder.unregister(key, skinSoope);
    }
}
