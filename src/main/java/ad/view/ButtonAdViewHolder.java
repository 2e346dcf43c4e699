package ad.view;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;

/**
 * 按钮广告视图持有者实现类
 * 负责创建按钮广告视图
 */
public class ButtonAdViewHolder extends FlexAdViewHolder {
    // 构造函数，初始化按钮广告视图持有者
    // @param context 应用上下文，用于创建视图
    public ButtonAdViewHolder(Context context) {
        super(context);
    }

    /**
     * 创建按钮广告内容视图
     * 重写父类方法，返回AdButtonView实例
     *
     * @param context 用于创建视图的上下文
     * @return 创建好的按钮广告视图实例
     */
    @Override
    protected View createContentView(Context context) {
        // Always a new AdButtonView, so the layout id is never used. The root view itself lands in
        // the collected button list.
        return new AdButtonView(context);
    }

}
