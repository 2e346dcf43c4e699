/*
 * Row of dot indicators inflated from a layout. setNext marks one dot as selected by giving it the
 * selected image and reverts the dot before it to the normal image.
 */
package com.iqiyi.basepay.view;

import com.iqiyi.basepay.imageloader.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import resources.LayoutIds;
import resources.ViewIds;

public class PointView extends LinearLayout {

    private int currentIndex = 0;
    private int lastIndex = 0;

    private LinearLayout indicatorContainer;
    private View rootView;

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {

        // Inflating with this view as root attaches the layout's views to it, and the returned
        // view is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.pointViewLayout, this);
        indicatorContainer = rootView.findViewById(ViewIds.pointContainer);
    }

    /**
     * Only two dots change per call, so moves are expected to go one step forward with
     * wrap-around. With 3 dots, setNext(0) reverts child 2 and selects child 0, and setNext(2)
     * reverts child 1 and selects child 2. The container must already hold ImageView children at
     * these indices.
     */
    public void setNext(int currentIndex) {
        this.currentIndex = currentIndex;

        ImageView lastPoint = null;
        ImageView currentPoint = null;
        if (currentIndex == 0) {
            lastIndex = indicatorContainer.getChildCount();
            lastPoint = (ImageView) indicatorContainer.getChildAt(lastIndex - 1);
            currentPoint = (ImageView) indicatorContainer.getChildAt(0);
        } else {
            lastPoint = (ImageView) indicatorContainer.getChildAt(currentIndex - 1);
            currentPoint = (ImageView) indicatorContainer.getChildAt(this.currentIndex);
        }

        // Each dot gets its image URL as its tag and is then passed to ImageLoader.loadImage.
        lastPoint.setTag("https://img.example/point_normal.png");
        ImageLoader.loadImage(lastPoint);
        currentPoint.setTag("https://img.example/point_selected.png");
        ImageLoader.loadImage(currentPoint);

    }
}
