/*
 * Describes a floating panel to PanelInOutController. Subclasses must supply the content view,
 * width and height. They may override placement, dim, animation style, hiding on outside touch,
 * and show/dismiss hooks; by default the panel sits top-left at zero offset with no dim, style -1,
 * and hides on outside touch.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class PanelInOutAbs {

    /**
     * Source-only marker on getGravity's return value. It declares no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface InOutDirection {
    }

    /**
     * UI界面容器，通常是ViewGroup型或其子类型
     */
    protected abstract View onCreateView(Activity activity);

    /**
     * 面板显示时在背景（Activity主界面）绘制一层半透明遮罩，范围从 0（全透） 至 1（不透）
     */
    public float getDimAmount() {
        return 0f;
    }

    /**
     * 面板高度
     */
    protected abstract int getPanelHeight();

    /**
     * 面板宽度
     */
    protected abstract int getPanelWidth();

    /**
     * 布局方向
     */
    protected @InOutDirection
    int getGravity() {
        return Gravity.LEFT | Gravity.TOP;
    }

    /**
     * 位移量，横轴
     */
    protected int getOffsetX() {
        return 0;
    }

    /**
     * 位移量，纵轴
     */
    protected int getOffsetY() {
        return 0;
    }

    /**
     * 动画类型
     */
    protected int getAnimationStyle() {
        return -1;
    }

    /**
     * 当用户按下返回键或触碰其他自由区域时，面板是否能够自动隐藏，默认可以隐藏
     */
    public boolean shouldHideWhenTouchOutsideContent() {
        return true;
    }

    /**
     * 面板展示后触发的事件
     */
    public void onShow() {

    }

    /**
     * 面板隐藏后，追加的后续动作
     */
    public void onDismiss() {

    }

}
