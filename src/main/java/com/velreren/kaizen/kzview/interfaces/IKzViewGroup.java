package com.velreren.kaizen.kzview.interfaces;

import android.view.ViewGroup;

import com.velreren.kaizen.kzview.kzviews.KzViewGroup;

/**
 * A Kaizen view that holds child views. (It extends the raw view type, as the view groups extend
 * the raw base view.)
 */
public interface IKzViewGroup<V extends ViewGroup, B extends IDataBinder> extends IKaizenView {

    void addChild(IKaizenView child);

    void removeChild(IKaizenView child);

    IKaizenView getChildAt(int index);

    int getChildrenCount();

    KzViewGroup.KzLayoutParams generateLayoutParams();
}
