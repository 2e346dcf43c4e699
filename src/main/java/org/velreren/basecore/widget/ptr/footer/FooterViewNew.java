/*
 * Load-more footer that keeps the parent footer's views unchanged and only overrides the height it
 * reports.
 */
package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.velreren.baselib.utils.ui.UIUtils;

/**
 * @Description   新订阅页的 下拉加载更多样式
 */
public class FooterViewNew extends FooterView {

    public FooterViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
    }


    @Override
    public int getFooterHeight() {
      // Fixed height of 53dp, converted to pixels for the current screen density.
      return UIUtils.dip2px(getContext(),53);
    }

}
