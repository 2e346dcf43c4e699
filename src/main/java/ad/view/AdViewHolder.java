package ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 广告视图持有者基类
 * 实现AdHolder接口，管理广告视图的创建和获取逻辑
 */
public abstract class AdViewHolder implements AdHolder {
    /**
     * 创建广告视图的上下文
     */
    protected Context context;
    /**
     * 广告视图实例
     */
    protected View view;

    /**
     * 构造函数
     * @param context 用于创建视图的上下文
     */
    public AdViewHolder(Context context) {
        this.context = context;
    }

    /**
     * 获取或创建广告视图
     * 如果视图未创建则构建新的视图实例，如果已创建则返回缓存值
     * @param parent 父视图容器，非null时新建视图将添加到其中
     * @return 广告视图实例
     */
    @Override
    public View obtainView(ViewGroup parent) {
        // Once built, the view is reused and any later parent argument is ignored.
        if (isViewCreated()) {
            DebugLog.i("AbsAdViewHolder", "View has created");
            return view;
        }
        return view = buildView(context, parent);
    }

    /**
     * 获取已创建的视图实例
     * 如果视图未创建则先创建之
     * @return 已创建的广告视图实例
     */
    @Override
    public View getView() {
        // Building here passes a null parent, so the view is created unattached.
        return isViewCreated() ? view : obtainView(null);
    }

    /**
     * 检查视图是否已创建
     * @return true表示视图已初始化，false表示未初始化
     */
    public boolean isViewCreated() {
        return view != null;
    }

    /**
     * 构建广告视图实例
     * 优先尝试子类实现的createContentView，若返回null则使用布局文件
     * @param context 用于创建视图的上下文
     * @param root 父视图容器，非null时视图将添加到其中
     * @return 创建好的广告视图实例，创建失败返回null
     */
    protected View buildView(Context context, ViewGroup root) {
        View content = createContentView(context);
        if (content != null) {
            if (root != null) {
                root.addView(content);
            }
            return content;
        }
        // The layout is inflated against root for its layout params and then added to root, so
        // the cached view is the layout itself, not the parent.
        if (getLayoutId() != 0) {
            content = LayoutInflater.from(context).inflate(getLayoutId(), root, false);
            if (root != null) {
                root.addView(content);
            }
        }
        // Returns null when there is neither a content view nor a layout id. isViewCreated then
        // stays false, and the next call builds again.
        return content;
    }

    /**
     * 创建内容视图
     * 子类可重写此方法提供自定义视图，默认返回null
     * @param context 用于创建视图的上下文
     * @return 内容视图实例，返回null时使用布局文件
     */
    protected View createContentView(Context context) {
        return null;
    }

    /**
     * 获取布局文件资源ID
     * 子类可重写此方法提供布局资源ID
     * @return 布局文件资源ID，默认返回0表示无布局
     */
    protected int getLayoutId() {
        return 0;
    }

}
