package com.velreren.kaizen.kzview.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import com.velreren.kaizen.kzview.kzviews.IKzViewTask;
import com.velreren.kaizen.kzview.pairs.IdPair;
import com.velreren.kaizen.kzview.val.Val;

/**
 * A node of a Kaizen view tree: the attributes parsed from a template, which it binds to the
 * Android view it inflates.
 *
 * @param <V> the Android view
 * @param <B> the data it binds
 */
public interface IKaizenView<V extends View, B extends IDataBinder> {

    void bindData(B binder);

    IKaizenView copyOf();

    IKaizenView findKzViewByStr(String strHashId);

    V inflateView(Context context, ViewGroup parent);

    Map<Integer, Val> getAttrs();

    Context getContext();

    int getId();

    IdPair getIdPair();

    IKaizenView getKzRootView();

    int getKzTagId();

    IKzViewTask getKzViewTask(int key);

    IKzViewGroup getParent();

    Object getTag();

    long getTimeStamp();

    String getTplComponentName();

    V getView();

    void setLayoutParams(IKzViewGroup viewGroup);

    void setParent(IKzViewGroup parent);

    void setTag(Object tag);

    void setTimeStamp(long timestamp);

    void setTplComponentName(String tplComponentName);
}
