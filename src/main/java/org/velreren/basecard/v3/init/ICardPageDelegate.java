package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 卡片页面代理
 *
 * @param <T> 卡片页面容器承载类型参数
 */
public interface ICardPageDelegate<T extends View> {
    /**
     * 绑定卡片容器布局
     *
     * @param pageConfig 页面配置
     */
    void bind(CardPageConfig pageConfig);

    /**
     * 解除绑定
     */
    void unBind();

    /**
     * 获取卡片页面容器
     *
     * @return 卡片页面容器
     */
    T getView();

    /**
     * 是否绑定
     *
     * @return true: 已经被 bind
     */
    boolean isBind();

    /**
     * 可见性发生改变的回调
     */
    void onVisible();

    /**
     * Counterpart of onVisible, called when the page container stops being visible.
     */
    void onHidden();

    /**
     * OnResume
     */
    void onResume();

    /**
     * OnStop
     */
    void onStop();

    void onStart();

    void onPause();

    /**
     * On配置发生改变通知
     *
     * @param newConfig 新的配置
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Called when the activity enters or leaves multi-window mode.
     */
    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    void onDestroy();

    void onCreate();

    /**
     * Returns true when the key event was consumed, so the caller should not handle it further.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * 设置page，矩阵会自动根据page刷新页面
     *
     * @param loadPageCallback 加载Page成功与失败的回调
     * @param page             page
     */
    void setPage(Page page, ILoadPageCallback loadPageCallback);

    /**
     * 页面Page加入加入到页面，矩阵会自动根据加入的卡片局部刷新页面
     *
     * @param loadPageCallback 加载Page成功与失败的回调
     * @param page             需要加载的Page
     */
    void addPage(Page page, ILoadPageCallback loadPageCallback);

    CardPageContext getCardContext();

    ICardAdapter getCardAdapter();

    /**
     * Both callbacks receive the adapter that was used, so callers can tell which adapter produced
     * the result or the error.
     */
    public interface ILoadPageCallback {

        /**
         * page 成功被加入回调
         *
         * @param usedCacheAdapter 使用缓存矩阵
         * @param page             加入的Page
         * @param cardModelList    加载的CardModelHolder
         */
        void onSuccess(ICardAdapter usedCacheAdapter, final Page page, final List<CardModelHolder> cardModelList);

        /**
         * page加入失败回调
         *
         * @param page Page
         * @param e    异常
         */
        void onActionError(ICardAdapter usedCacheAdapter, final Page page, final Exception e);
    }
}
