/*
 * Process-wide singleton that attaches a panel view to a parent with a 300 ms slide up from below
 * its own height, detaches it with a 300 ms slide down, and keeps a static count of attached
 * panels.
 */
package com.iqiyi.qyplayercardview.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class FloatLayerController {
	private static final int SHOW_WITH_ANIM_DURATION = 300;//面板显示动画的时长
	private TranslateAnimation bottomInAnim = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	private TranslateAnimation topOutAnim;
	private static FloatLayerController instance;
	private Context mContext;
	/**
	 * Static, so it outlives releaseData; it rises only when addViewToShow actually attaches the
	 * view and falls on every removeViewToDismiss call with non-null arguments.
	 */
	private static int ShowedPanelCount = 0;

	private FloatLayerController() {
		bottomInAnim.setDuration(SHOW_WITH_ANIM_DURATION);
		topOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		topOutAnim.setDuration(SHOW_WITH_ANIM_DURATION);
	}

	public static synchronized FloatLayerController getControllerInstance() {
		if (instance == null) {
			instance = new FloatLayerController();
		}

		return instance;
	}
	
	public static boolean hasPanelShowed() {
		if(ShowedPanelCount > 0) {
			return true;
		}
		return false;
	}

	public void addViewToShow(ViewGroup giveUpPoint, View view, Activity activity) {
		if(giveUpPoint == null || view == null) {
			return;
		}
		
		// Removing first means a view already in this parent is re-added and animated again; if it
		// belongs to another parent, getParent stays non-null and nothing is added or counted.
		giveUpPoint.removeView(view);
		view.startAnimation(bottomInAnim);
		if(view.getParent() == null) {
			giveUpPoint.addView(view);
			ShowedPanelCount++;
		}
	}
	
	/**
	 * The next getControllerInstance call builds a new instance with fresh animations;
	 * ShowedPanelCount is left unchanged.
	 */
	public void releaseData() {
		instance = null;
		bottomInAnim = null;
		topOutAnim = null;
	}
	
	public void removeViewToDismiss(ViewGroup giveUpPoint, View view) {
		if(giveUpPoint == null || view == null) {
			return;
		}
		view.startAnimation(topOutAnim);
		giveUpPoint.removeView(view);
		ShowedPanelCount--;
	}

}
