/*
 * Adds a clickable entry icon to a caller-supplied parent and forwards its clicks to the
 * presenter. The constructor builds and attaches the ImageView right away, looking up its id and
 * background by name through PlayerResourcesTool. setPresenter supplies the object whose
 * showSdkDebugInfos onClick calls, and clicks do nothing until it is set. show and hide toggle the
 * icon's visibility, and release drops the parent, the icon and the presenter.
 */
package com.iqiyi.video.qyplayersdk.debug.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.utils.PlayerResourcesTool;

/**
 * 点击此window 弹出{@link DebugInfosListView}<br/>
 */
public class DebugInfoEntryView implements View.OnClickListener, IDebugInfoContracts.IView{
    private ViewGroup mParent;
    private ImageView mEntryImg;

    private IDebugInfoContracts.IPresenter mPresenter;

    public DebugInfoEntryView(ViewGroup parent) {
        mParent = parent;
        initView();
    }

    private void initView() {
        if(null == mEntryImg) {
            Context context = mParent.getContext();

            mEntryImg = new ImageView(context);
            mEntryImg.setId(PlayerResourcesTool.getResourceIdForID("qiyi_sdk_debug_entry"));
            mEntryImg.setBackgroundResource(PlayerResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_debug_info_entry"));
            mEntryImg.setOnClickListener(this);

            ViewGroup.MarginLayoutParams layoutParams = null;

            // Placement depends on the parent type, and any other parent gets no margins and its
            // default params.
            if(mParent instanceof RelativeLayout){
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.rightMargin = UIUtils.dip2px(10);
                // getHeight is 0 until the parent has been laid out, and then the top margin falls
                // back to a fixed 140 dp. A laid-out parent of 1000 px gives a 600 px top margin,
                // which puts the icon at 60% of the height.
                int parentHeight = mParent.getHeight();
                layoutParams.topMargin = parentHeight>0 ? parentHeight*6/10 : UIUtils.dip2px(140);
                ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            } else if(mParent instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = UIUtils.dip2px(10);
                ((FrameLayout.LayoutParams)layoutParams).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }

            if(layoutParams != null) {
                mParent.addView(mEntryImg, layoutParams);
            } else {
                mParent.addView(mEntryImg);
            }
        }
    }

    @Override
    public void setPresenter(IDebugInfoContracts.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show(Object params) {
        if(null != mEntryImg) {
            mEntryImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if(null != mEntryImg) {
            mEntryImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        mParent = null;
        mEntryImg = null;
        mPresenter = null;
    }

    @Override
    public void onClick(View view) {
        // Comparing against mEntryImg also means clicks are ignored after release, when the field
        // is null.
        if(view == mEntryImg) {
            if(null != mPresenter) {
                mPresenter.showSdkDebugInfos();
            }
        }
    }
}
