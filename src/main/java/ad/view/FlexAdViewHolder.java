/*
 * Builds a holder's view through the parent class, then walks the finished tree and sorts its ad
 * elements into four typed lists: meta, image, Lottie and button views. The lists are filled right
 * after the view exists, so callers should read them through the getters only after obtainView or
 * getView has run; before that they are empty. A view counts only when its class equals the wanted
 * class exactly, and the walk does not look inside a view it has matched.
 */
package ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;

import java.util.ArrayList;
import java.util.List;

/**
 * Flex广告视图持有者抽象基类
 * 继承自AdViewHolder，提供广告视图元素的收集和管理功能
 * 支持文本、按钮、图片和Lottie动画等多种广告元素的统一管理
 */

public abstract class FlexAdViewHolder extends AdViewHolder implements AdHolder {

    /**
     * These are live lists shared with callers through the getters. They are cleared and refilled
     * on every successful buildView, so a caller holding one sees the new contents rather than a
     * copy.
     */
    protected final List<AdMetaView> metaViews = new ArrayList<>();
    protected final List<AdImageView> imageViews = new ArrayList<>();
    protected final List<AdLottieImageView> lottieViews = new ArrayList<>();
    protected final List<AdButtonView> buttonViews = new ArrayList<>();

    public FlexAdViewHolder(Context context) {
        super(context);
    }

    /**
     * 递归收集类型与clz完全相同（不含子类）的广告元素
     * @param view 起始视图对象
     * @param exposureViews 收集结果列表
     * @param clz 要收集的视图类型
     */
    private void collectViews(View view, List<View> exposureViews, Class<? extends View> clz) {
        // The class comparison is exact, so a subclass of AdImageView is not collected, though its
        // children are searched if it is a ViewGroup. For example, a FlexboxLayout holding two
        // AdImageView and one AdButtonView yields two image entries and one button entry.
        if (clz == view.getClass()) {
            exposureViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i), exposureViews, clz);
            }
        }
    }


    private void collectMetaViews(View view, List<AdMetaView> exposureViews) {
        // The raw List cast lets the one View walker fill a typed list. The entries keep the
        // list's type because only views whose class equals the given class are added.
        collectViews(view, (List)exposureViews, AdMetaView.class);
    }

    private void collectImageViews(View view, List<AdImageView> exposureViews) {
        collectViews(view, (List)exposureViews, AdImageView.class);
    }

    private void collectLottieViews(View view, List<AdLottieImageView> exposureViews) {
        collectViews(view, (List)exposureViews, AdLottieImageView.class);
    }

    private void collectButtonViews(View view, List<AdButtonView> exposureViews) {
        collectViews(view, (List)exposureViews, AdButtonView.class);
    }
    /**
     * 初始化视图并收集所有广告元素
     * 重写父类方法，在创建基础视图的同时完成广告元素的收集
     * @param context 用于创建视图的上下文
     * @param root 父视图容器
     * @return 初始化后的视图实例
     */
    @Override
    protected View buildView(Context context, ViewGroup root) {
        View view = super.buildView(context, root);
        // A null here means neither createContentView nor the layout produced a view, and the
        // lists keep their earlier contents.
        if (view == null) return null;

        metaViews.clear();
        imageViews.clear();
        lottieViews.clear();
        buttonViews.clear();

        collectMetaViews(view, metaViews);
        collectImageViews(view, imageViews);
        collectLottieViews(view, lottieViews);
        collectButtonViews(view, buttonViews);
        return view;
    }


    /**
     * 获取所有按钮类型广告视图列表
     * @return 按钮广告视图列表
     */
    public List<AdButtonView> getButtonViews() {
        return buttonViews;
    }

    /**
     * 获取所有图片类型广告视图列表
     * @return 图片广告视图列表
     */
    public List<AdImageView> getImageViews() {
        return imageViews;
    }

    /**
     * 获取所有Lottie动画类型广告视图列表
     * @return Lottie广告视图列表
     */
    public List<AdLottieImageView> getLottieViews() {
        return lottieViews;
    }

    /**
     * 获取所有文本类型广告视图列表
     * @return 文本广告视图列表
     */
    public List<AdMetaView> getMetaViews() {
        return metaViews;
    }
}
