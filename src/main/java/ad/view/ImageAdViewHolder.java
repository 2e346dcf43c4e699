package ad.view;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;

/**
 * 图片广告视图持有者实现类
 * 继承自FlexAdViewHolder，负责创建图片广告视图
 */
public class ImageAdViewHolder extends FlexAdViewHolder {
    // 构造函数，初始化图片广告视图持有者
    // @param context 应用上下文，用于创建视图
    public ImageAdViewHolder(Context context) {
        super(context);
    }
    /**
     * 创建图片广告内容视图
     * 重写父类方法，返回AdImageView实例
     *
     * @param context 用于创建视图的上下文
     * @return 创建好的图片广告视图实例
     */
    @Override
    protected View createContentView(Context context) {
        // Always a new AdImageView, so the layout id is never used. The root view itself lands in
        // the collected image list.
        return new AdImageView(context);
    }

}
