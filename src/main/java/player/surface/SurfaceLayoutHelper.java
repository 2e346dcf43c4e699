/*
 * Sizes a view and centres it with symmetric margins inside a RelativeLayout or FrameLayout
 * parent, then logs the values.
 */
package player.surface;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.playerlog.PlayerLogger;

public class SurfaceLayoutHelper {

	/**
	 * marginCenter sets the left and right margins, marginLeftRight sets top and bottom. For
	 * example, (view, lp, 1080, 608, 0, 40) gives 40 px above and below the view. Any other layout
	 * parameter type gets only the width and height.
	 */
	public static void applyLayoutParams(View view, ViewGroup.LayoutParams layoutParams, int width,  int height, int marginCenter, int marginLeftRight) {
		layoutParams.height = height;
		layoutParams.width = width;
		if (layoutParams instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) layoutParams).setMargins(marginCenter, marginLeftRight, marginCenter, marginLeftRight);
			((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
			((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		} else if (layoutParams instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) layoutParams).setMargins(marginCenter, marginLeftRight, marginCenter, marginLeftRight);
			((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
		}
		// The parameters are set again even when they are the view's own object, so the new size
		// and margins are applied.
		view.setLayoutParams(layoutParams);
		PlayerLogger.debugArgs("PLAY_SDK_SURFACE", " setSurfaceLayoutParams: " +
				"height=",height," width=",width," marginLeft=",marginCenter," margintTop=",marginLeftRight);
	}

}
