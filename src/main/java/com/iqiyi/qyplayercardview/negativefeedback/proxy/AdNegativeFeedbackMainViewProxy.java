/*
 * Places a main view next to an anchor view, using screen coordinates, and leaves the actual
 * showing and hiding to the feedback view. initMainHierarchy must be called first: it stores the
 * root view, the main anchor and the main view, and wires root clicks to hide.
 * showMainViewAtLocation then applies the Parameters gravity and margins, attaches the main view,
 * and keeps it INVISIBLE. On a later message-loop pass it reads the anchor's screen rect and puts
 * the main view below the anchor if it fits, above otherwise. Finally it asks the feedback view to
 * show.
 */
package com.iqiyi.qyplayercardview.negativefeedback.proxy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.qyplayercardview.negativefeedback.AdNegativeFeedbackContract;
import com.iqiyi.qyplayercardview.negativefeedback.util.Utils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.android.corejar.debug.DebugLog;

public class AdNegativeFeedbackMainViewProxy implements IAdNegativeFeedbackMainViewProxy {
    private static final String TAG = "AdNegativeFeedbackMainViewProxy";

    private Context mContext;

    // anchor for all views
    private ViewGroup mRootAnchor;

    /**
     * Every hide request, root click and final show step is routed to this view's showOrHide.
     */
    private AdNegativeFeedbackContract.IAdNegativeFeedbackView mView;

    /**
     * When true, screen Y coordinates become top margins directly; when false, mStatusBarHeight is
     * subtracted first.
     */
    private boolean mFitSystemWindows;

    // root view; a click on it hides the feedback view
    private View mRootView;

    // anchor for main view
    private ViewGroup mMainViewAnchor;
    // main view which is under mMainViewAnchor
    private View mMainView;

    // status bar height
    private int mStatusBarHeight;


    public AdNegativeFeedbackMainViewProxy(Context context, ViewGroup rootAnchor, AdNegativeFeedbackContract.IAdNegativeFeedbackView view, boolean fitSystemWindows) {

        mContext = context;
        mRootAnchor = rootAnchor;
        mView = view;
        mFitSystemWindows = fitSystemWindows;

        initOthers();
    }

    @Override
    public void initMainHierarchy(View rootView, ViewGroup mainAnchor, View mainView) {
        // Without a context or root anchor nothing is stored, so the main view fields stay null
        // and later show calls skip attaching.
        if (mContext == null || mRootAnchor == null) {
            return;
        }

        mRootView = rootView;
        mMainViewAnchor = mainAnchor;
        mMainView = mainView;

        // set click listener
        if (mRootView == null || mView == null) {
            return;
        }

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the root hides the whole feedback view, not only the main view.
                mView.showOrHide(false);
            }
        });
    }

    @Override
    public void showMainViewAtLocation(boolean show, final View anchor, final Parameters parameters) {
        if (!show) {
            if (mView != null) {
                // Hiding only goes through the feedback view; the main view keeps its layout
                // params and visibility.
                mView.showOrHide(false);
            }
        } else {
            // adjust
            adjustMainViewBaseLayoutParams(parameters);

            // add to hierarchy
            if(mMainView != null && mMainViewAnchor.getChildCount() == 0) {
                // Adding only into an empty anchor keeps repeated shows from attaching the main
                // view twice, which addView would reject for a view that already has a parent.
                mMainViewAnchor.addView(mMainView);
            }

            // show
            startShowMainView(anchor, parameters);
        }
    }


    private void initOthers() {
        // An exact status bar height needs an Activity; any other Context falls back to 20dp
        // converted to pixels.
        mStatusBarHeight = (mContext instanceof Activity) ? UIUtils.getStatusBarHeight((Activity) mContext) : UIUtils.dip2px(20F);
    }


    /**
     * Applies gravity and all four margins from parameters, using default Parameters (RIGHT, zero
     * margins) when null. It then sets the main view INVISIBLE, so it still gets measured and laid
     * out, and its height is known, without being drawn before it is positioned.
     */
    private void adjustMainViewBaseLayoutParams(Parameters parameters) {
        if (mMainView == null) {
            return;
        }
        if (parameters == null) {
            parameters = new Parameters();
        }
        DebugLog.i(TAG, parameters.toString());

        // The main view must already carry MarginLayoutParams, for example from being inflated
        // into a parent; gravity is set only for Frame and Linear params.
        ViewGroup.MarginLayoutParams mainViewLayoutParams = (ViewGroup.MarginLayoutParams) mMainView.getLayoutParams();
        if (mainViewLayoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) mainViewLayoutParams).gravity = parameters.getGravity();
        } else if (mainViewLayoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) mainViewLayoutParams).gravity = parameters.getGravity();
        }

        // The top margin set here is replaced later by handleVerticalLocation when the vertical
        // branch runs.
        mainViewLayoutParams.leftMargin = parameters.getMarginLeft();
        mainViewLayoutParams.topMargin = parameters.getMarginTop();
        mainViewLayoutParams.rightMargin = parameters.getMarginRight();
        mainViewLayoutParams.bottomMargin = parameters.getMarginBottom();

        mMainView.setLayoutParams(mainViewLayoutParams);

        // make main view invisible
        mMainView.setVisibility(View.INVISIBLE);
    }


    /**
     * A null anchor or null parameters end here, so the main view stays INVISIBLE and
     * showOrHide(true) is not called.
     */
    private void startShowMainView(final View anchor, final Parameters parameters) {
        if (mMainView == null) {
            return;
        }

        if (anchor == null || parameters == null) {
            return;
        }

        // Posting defers the work until after the pending layout pass, so getHeight and
        // getLocationOnScreen return laid-out values.
        mMainView.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null || mMainView == null) {
                    DebugLog.w(TAG, "context or main view is null when async");
                    return;
                }

                // calculate the frame which is the main menu's anchor on screen
                Rect anchorScreenRect = calculateViewScreenLocation(anchor);

                // Gravities accepted by Parameters always have a horizontal part (checkGravity
                // enforces it, default RIGHT), so they take this branch and are placed above or
                // below the anchor.
                if (Gravity.isHorizontal(parameters.getGravity())) {
                    handleVerticalLocation(mMainView, anchorScreenRect, parameters);
                } else if (Gravity.isVertical(parameters.getGravity())) {
                    handleHorizontalLocation(mMainView, anchorScreenRect, parameters);
                } // else do nothing


                // show
                if (mView != null) {
                    mView.showOrHide(true);
                }
            }
        });
    }

    protected void handleHorizontalLocation(View view, Rect anchorRect, Parameters parameters) {

    }

    /**
     * handle the vertical layout location of main view relative to the anchor
     *
     * @param view         main view
     * @param anchorRect   anchor rect
     * @param parameters   parameters
     */
    private void handleVerticalLocation(View view, Rect anchorRect, Parameters parameters) {
        // Sets the top margin from the anchor's screen rect, then makes the view visible. A
        // positive offset pulls the view toward the anchor in both placements.
        if (view == null || anchorRect == null || parameters == null) {
            return;
        }

        ViewGroup.MarginLayoutParams mainViewLayoutParam = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        if (canShowBelow(view, anchorRect)) {
            // top margin = anchor.bottom - offsetWhenOnBottom
            DebugLog.i(TAG, "show as drop down, fitSystemWindows=", mFitSystemWindows);
            // Example with fitSystemWindows false, anchor bottom 800, status bar 60, offset 10:
            // topMargin = 800 - 60 - 10 = 730.
            mainViewLayoutParam.topMargin = ((mFitSystemWindows) ? anchorRect.bottom : (anchorRect.bottom - mStatusBarHeight)) - parameters.getVerticalOffsetWhenOnBottom();
        } else {
            // top margin = anchor.top - heightOfMainView + offsetWhenOnTop
            DebugLog.i(TAG, "show as raise up, fitSystemWindows=", mFitSystemWindows);
            // Example with fitSystemWindows false, anchor top 800, status bar 60, main height 300,
            // offset 10: topMargin = 800 - 60 - 300 + 10 = 450.
            mainViewLayoutParam.topMargin = ((mFitSystemWindows) ? anchorRect.top : (anchorRect.top - mStatusBarHeight)) - mMainView.getHeight() + parameters.getVerticalOffsetWhenOnTop();
        }

        view.setLayoutParams(mainViewLayoutParam);
        // The view becomes visible only here, after its final position is set.
        view.setVisibility(View.VISIBLE);
    }


    /**
     * calculate the rect which is on screen coordinate
     *
     * @param view the view{@link View}
     * @return rect {@link Rect}
     */
    public Rect calculateViewScreenLocation(View view) {
        if (view == null) {
            return null;
        }
        // Example: a view at screen (100, 500) sized 200x80 yields Rect(100, 500, 300, 580).
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    protected boolean canShowBelow(View view, Rect anchorRect) {
        // Compares in screen coordinates. Example: anchor bottom 800 plus view height 300 = 1100 ≤
        // screen height 1920, so the view is shown below.
        return anchorRect.bottom + view.getHeight() <= ScreenTool.getHeight(mContext);
    }


    /**
     * Chained setters building placement input; gravity defaults to RIGHT, and margins and offsets
     * default to 0.
     */
    public static class Parameters {
        // default: show at right side
        private int gravity = Gravity.RIGHT;

        private int marginLeft;

        private int marginTop;

        private int marginRight;

        private static final int DEFAULT_MARIN_RIGHT = UIUtils.dip2px(10F);

        private int marginBottom;

        // offset when the main view is on the top of anchor
        private int verticalOffsetWhenOnTop;

        // offset when the main view is on the bottom of anchor
        private int verticalOffsetWhenOnBottom;

        // offset when the main view is on the left of anchor
        private int horizontalOffsetWhenOnLeft;

        // offset when the main view is on the right of anchor
        private int horizontalOffsetWhenOnRight;


        public int getGravity() {
            return gravity;
        }

        public int getHorizontalOffsetWhenOnLeft() {
            return horizontalOffsetWhenOnLeft;
        }

        public int getHorizontalOffsetWhenOnRight() {
            return horizontalOffsetWhenOnRight;
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public int getMarginLeft() {
            return marginLeft;
        }

        public int getMarginRight() {
            return marginRight;
        }

        public int getMarginTop() {
            return marginTop;
        }

        public int getVerticalOffsetWhenOnBottom() {
            return verticalOffsetWhenOnBottom;
        }

        public int getVerticalOffsetWhenOnTop() {
            return verticalOffsetWhenOnTop;
        }


        public Parameters gravity(int gravity) {
            // Invalid gravities are replaced with RIGHT by Utils.checkGravity.
            this.gravity = Utils.checkGravity(gravity);
            return this;
        }


        public Parameters margin(int left, int top, int right, int bottom) {
            // Each margin is clamped so that values of 0 or less become 0.
            this.marginLeft = Utils.checkMargin(left);
            this.marginTop = Utils.checkMargin(top);
            this.marginRight = Utils.checkMargin(right);
            this.marginBottom = Utils.checkMargin(bottom);

            return this;
        }


        public Parameters offset(int whenOnTop, int whenOnBottom, int whenOnLeft, int whenOnRight) {
            // Offsets are stored unchecked, so negative values are kept and push the view away
            // from the anchor.
            verticalOffsetWhenOnTop = whenOnTop;
            verticalOffsetWhenOnBottom = whenOnBottom;
            horizontalOffsetWhenOnLeft = whenOnLeft;
            horizontalOffsetWhenOnRight = whenOnRight;

            return this;
        }


        @Override
        public String toString() {
            return "Parameters: gravity=" + gravity + ", marginLeft=" + marginLeft + ", marginTop=" + marginTop + ", marginRight=" + marginRight + ", marginBottom=" + marginBottom +
                    ", verticalOffsetWhenOnTop=" + verticalOffsetWhenOnTop + ", verticalOffsetWhenOnBottom=" + verticalOffsetWhenOnBottom +
                    ", horizontalOffsetWhenOnLeft" + horizontalOffsetWhenOnLeft + ", horizontalOffsetWhenOnRight" + horizontalOffsetWhenOnRight;
        }
    }


}
