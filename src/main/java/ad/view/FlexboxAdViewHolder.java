package ad.view;

import android.content.Context;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Flexbox广告视图持有者实现类
 * 负责创建基于FlexboxLayout的弹性盒子布局视图
 */
public class FlexboxAdViewHolder extends FlexAdViewHolder {
    // 构造函数，初始化FlexboxAdViewHolder实例
    // @param context 应用上下文，用于创建视图
    public FlexboxAdViewHolder(Context context) {
        super(context);
    }

    /**
     * 创建Flexbox内容视图
     * 重写父类方法，提供FlexboxLayout的具体实现
     * @param context 用于创建视图的上下文
     * @return 创建好的FlexboxLayout视图实例
     */
    @Override
    public View createContentView(Context context) {
        // A new FlexboxLayout has no children, so all four collected lists are empty right after
        // building.
        return new FlexboxLayout(context);
    }
}
