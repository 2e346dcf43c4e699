package ad.view;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;

/**
 * 文本广告视图持有者实现类
 * 继承自FlexAdViewHolder，负责创建文本广告视图
 */
public class MetaAdViewHolder extends FlexAdViewHolder {
    // 构造函数，初始化文本广告视图持有者
    // @param context 应用上下文，用于创建视图
    public MetaAdViewHolder(Context context) {
        super(context);
    }

    /**
     * 创建文本广告内容视图
     * 重写父类方法，返回AdMetaView实例
     *
     * @param context 用于创建视图的上下文
     * @return 创建好的文本广告视图实例
     */
    @Override
    protected View createContentView(Context context) {
        // Always a new AdMetaView, so the layout id is never used. The root view itself lands in
        // the collected meta list.
        return new AdMetaView(context);
    }

}
