/*
 * Scales each ViewPager page by how far it is from the center. The centered page is drawn at full
 * size, and pages fully to either side are drawn at minScale, with pages in between interpolated
 * linearly. Each shrunken page is then shifted toward the center by half the width it lost, which
 * keeps the gaps between neighbors even.
 */
package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager.PageTransformer;

/**
 * Description:自定义缩放动画
 */
public class ScaleTransformer implements PageTransformer {

    private float minScale = 0.942f;

    public ScaleTransformer() {
    }

    public ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }


    public void setMinScale(float scale) {
        this.minScale = scale;
    }

    @Override
    public void transformPage(View page, float position) {
        float scaleValue;

        if (Float.compare(position, -1f) > 0 && Float.compare(position, 1f) < 0) {
            if (Float.compare(position, 0f) == 0)
                scaleValue = 1f;
            else
                scaleValue = minScale + (1f - Math.abs(position)) * (1f - minScale);
        } else {
            scaleValue = minScale;
        }

        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);

        //修改缩放后子视图间隔不均
        if (Float.compare(scaleValue, 1f) != 0) {
            // Half the width lost to scaling, truncated to int. With width 1000 and position 0.5,
            // the scale is 0.971, giving 14, and a page right of center moves left by that amount.
            int value = (int) ((page.getWidth() - scaleValue * page.getWidth()) / 2);
            if (position > 0)
                page.setTranslationX(-value);
            else
                page.setTranslationX(value);
        } else {
            page.setTranslationX(0);
        }
    }
}
