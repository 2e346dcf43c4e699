/*
 * Builds a single small text overlay inside a caller-supplied parent and displays debug strings in
 * it. The constructor creates and attaches the TextView first, then creates the TabAlignHelpper
 * and passes it the pixel text size of that view's paint. show runs each message through the
 * helper and sets the resulting span as text. hide and release act on the same view, and release
 * drops the references.
 */
package com.iqiyi.video.qyplayersdk.debug.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import com.iqiyi.video.qyplayersdk.debug.helpper.TabAlignHelpper;
import com.velreren.baselib.utils.ui.UIUtils;

/**
 * 基本信息文本显示层<br/>
 * 依赖于parent，在parent中添加显示内容
 */
public class CoreDebugInfoView implements IDebugInfoContracts.IView<String> {
    private ViewGroup mParent;
    private TextView mInfoText;//显示文本层

    private TabAlignHelpper mRalriTiaHelpper;

    public CoreDebugInfoView(ViewGroup parent){
        this.mParent = parent;
        initView();

        // Must come after initView, because the next line reads mInfoText's paint, and mInfoText
        // is null until initView creates it.
        mRalriTiaHelpper = new TabAlignHelpper();
        // Paint.getTextSize returns pixels, so this is the 6 sp set in initView already scaled for
        // the display.
        mRalriTiaHelpper.setTextSize(mInfoText.getPaint().getTextSize());
    }

    private void initView(){
        if(null == mInfoText) {
            mInfoText = new TextView(mParent.getContext());
            //根据parent的布局类型，设置不同的显示位置
            ViewGroup.MarginLayoutParams layoutParams = null;
            // A parent that is neither a RelativeLayout nor a FrameLayout leaves layoutParams
            // null, and the parent's default params are used at addView.
            if (mParent instanceof RelativeLayout) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = UIUtils.dip2px(20);
                ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.CENTER_VERTICAL);
            } else if(mParent instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = UIUtils.dip2px(10);
                ((FrameLayout.LayoutParams)layoutParams).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            }

            mInfoText.setBackgroundColor(Color.parseColor("#77000000"));//灰色背景
            int paddingWidth = UIUtils.dip2px(8);
            int paddingHeigth = UIUtils.dip2px(4);
            mInfoText.setPadding(paddingWidth, paddingHeigth, paddingWidth, paddingHeigth);
            mInfoText.setTextColor(Color.GREEN);//绿色文字
            mInfoText.setTextSize(6);

            if(layoutParams != null) {
                mParent.addView(mInfoText, layoutParams);
            } else {
                mParent.addView(mInfoText);
            }
        }
    }

    @Override
    public void hide() {
        if(null != mInfoText) {
            mInfoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(String message) {
        if(null != mInfoText) {
            // Only the text is replaced and visibility is not touched, so calling show after hide
            // leaves the view gone.
            SpannableString span = mRalriTiaHelpper.buildRalriTiaSpannable(message);//将 \t 转成正确对齐间距
            mInfoText.setText(span);
        }
    }

    @Override
    public void release() {
        mParent = null;
        mInfoText = null;
        mRalriTiaHelpper.recycle();
    }

    @Override
    public void setPresenter(IDebugInfoContracts.IPresenter presenter) {

    }

}
