/*
 * Base for full-screen panels whose view a subclass inflates and that slide in and out of a
 * container found in the host activity by resource name. The constructor calls createView before
 * any subclass field is initialised, so createView can use mActivity but no subclass state. show
 * passes the first-show flag to onShow and then animates the view in, dismiss calls onDismiss then
 * animates it out, reset re-arms the flag before dismissing, and release drops all references.
 */
package com.iqiyi.qyplayercardview.panel;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.portraitv3.panelanimation.BIBOFloatPanelAnimation;
import com.velreren.baselib.utils.app.ResourcesTool;

public abstract class AbstractFloatPanel
{

	protected Activity mActivity;

	protected boolean mIsShowing = false;

	protected View mView;

	protected boolean firstShow = true;
	protected boolean mReleased = true;
	protected ViewGroup mContainer;

	protected int hashCode = 0;

	private BIBOFloatPanelAnimation mFloatAnimation;

	public AbstractFloatPanel(Activity activity, int hash)
	{
		mActivity = activity;
		this.hashCode = hash;
		mView = createView();
		// mContainer is null if the activity has no view with this id.
		int reflectionId = ResourcesTool.getResourceIdForID("portrait_reflaction");
		mContainer = (ViewGroup) mActivity.findViewById(reflectionId);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		if (mView != null)
		{
			mView.setLayoutParams(layoutParams);
			mView.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// consume the touch so it does not reach the layers below
					return true;
				}
			});
		}
		// mReleased stays false until release, so callbacks can check it to ignore late results.
		mReleased = false;
		mFloatAnimation = new BIBOFloatPanelAnimation();
	}

	protected abstract View createView();

	public void dismiss()
	{
		mIsShowing = false;
		onDismiss();
		if (mFloatAnimation != null) {
			mFloatAnimation.removeContentViewWithAnimation(mContainer, mView);
		}
	}

	public boolean isShow()
	{
		return mIsShowing;
	}

	protected void onShow(boolean isFirstShow)
	{
	}

	protected void onDismiss()
	{
	}

	/**
	 * After this, show and dismiss skip the animation because mFloatAnimation is null, but onShow
	 * and onDismiss still run.
	 */
	public void release()
	{
		mActivity = null;
		if (mView != null)
			mView.setVisibility(View.GONE);
		mView = null;
		mContainer = null;
		mIsShowing = false;
		firstShow = true;
		mReleased = true;
		this.mFloatAnimation = null;
	}

	public void reset()
	{
		firstShow = true;
		dismiss();
	}

	public void show()
	{
		onShow(firstShow);
		if (mFloatAnimation != null) {
			mFloatAnimation.addContentViewWithAnimation(mContainer, mView);
		}
		// The flag flips only after onShow has read it, so onShow(true) happens once after
		// construction, reset or release.
		firstShow = false;
		mIsShowing = true;
	}

}
