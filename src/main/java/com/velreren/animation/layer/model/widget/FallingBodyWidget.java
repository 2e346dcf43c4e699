/*
 * Builds a FallingBody container and, on each obtainView call, adds one ImageView for every
 * configured ImageWidget. Each ImageView is sized by converting that widget's width and height
 * strings to pixels. Call setImageResourceList before obtainView, because obtainView reads the
 * list at the time of the call.
 */
package com.velreren.animation.layer.model.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.animation.box2d.FallingBody;
import com.velreren.animation.layer.internal.Utils;

import java.util.ArrayList;
import java.util.List;

public class FallingBodyWidget extends Widget{


    private List<ImageWidget> mImageResourceList = new ArrayList<>();

    @Override
    protected View createView(Context context) {
        return new FallingBody(context);
    }

    @Override
    public View obtainView(Context context) {
        // The cast depends on super.obtainView returning the view made by createView.
        FallingBody fallingBody = (FallingBody) super.obtainView(context);
        for (ImageWidget imageWidget : mImageResourceList){
            ImageView imageView = (ImageView) imageWidget.obtainView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(Utils.getDimenInPx(context, imageWidget.getWidth()),
                    Utils.getDimenInPx(context, imageWidget.getHeight())));
            fallingBody.addView(imageView);
        }
        return fallingBody;
    }

    /**
     * Replaces the current contents instead of appending to them. A null list makes
     * ArrayList.addAll throw after the old entries have already been cleared.
     */
    public void setImageResourceList(List<ImageWidget> list){
        if(mImageResourceList.size() != 0){
            mImageResourceList.clear();
        }
        mImageResourceList.addAll(list);
    }
}
