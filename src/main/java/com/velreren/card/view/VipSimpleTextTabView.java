/*
 * A tab view that inflates a layout into itself and keeps references to its text and its item
 * container; the layout and IDs are looked up by name through mResourceTool. Selecting the tab
 * toggles the text's selected state and its background, while setTabWidth and setText adjust the
 * tab after inflation.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.card.widget.ITabIndicator;

public class VipSimpleTextTabView extends ITabIndicator.TabView {

	protected View mRootView;
	protected RelativeLayout mTabItem;
	protected TextView mText;

	public VipSimpleTextTabView(Context context) {
		super(context);
		initViews(context);
	}

	public VipSimpleTextTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public VipSimpleTextTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initViews(context);
	}
	/**
	 * Runs from every constructor after super, so mResourceTool must already be usable at that
	 * point. Passing this as the root attaches the inflated layout to the view itself.
	 */
	protected void initViews(Context context) {
		mRootView = LayoutInflater.from(context).inflate(
				mResourceTool.getResourceIdForLayout("tab_item_simple_vip"), this);
		mText = (TextView) mRootView.findViewById(mResourceTool
				.getResourceIdForID("star_tab"));
		mTabItem = (RelativeLayout) mRootView.findViewById(mResourceTool
				.getResourceIdForID("tab_item_vip"));

	}

	@Override
	protected void onSelectedChanged(boolean selected) {
		mText.setSelected(selected);
		// The drawable is resolved on every selection change, and deselecting removes the
		// background.
		Drawable drawable  = getResources().getDrawable(mResourceTool.getResourceIdForDrawable("tab_item_simple_vip_bg"));
		mText.setBackgroundDrawable(selected ? drawable : null);
	}

	/**
	 * Resizes the inner item, not the tab view itself.
	 */
	public void setTabWidth(int width) {
		ViewGroup.LayoutParams params = mTabItem.getLayoutParams();
		params.width = width;
		mTabItem.setLayoutParams(params);
	}


	public void setText(String text){
		mText.setText(text);
	}
}
