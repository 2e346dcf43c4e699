package ad.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 广告视图持有者接口
 * 定义广告视图的获取和管理方法
 */
public interface AdHolder {
    /**
     * 获取或创建视图实例
     * @param parent 父视图容器，可为null
     * @return 广告视图实例
     */
    View obtainView(ViewGroup parent);

    /**
     * 获取已创建的视图实例
     * @return 当前持有的广告视图
     */
    View getView();
}
