/*
 * Shows a popup next to an anchor view. The caller's view is wrapped in a layout that carries an
 * up arrow and a down arrow, and the popup flips above the anchor when the anchor sits too close
 * to the screen bottom. setContentView wraps the view and finds both arrows. showAtAnchor then
 * dims the activity, measures the wrapper, picks a side, sets the arrows and background through
 * updateArrow, and shows the popup with its right edge on the anchor's right edge. setContentView
 * must run before showAtAnchor, and dismiss puts the activity window's alpha back to 1.
 */
package com.velreren.animation.utils.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velreren.animation.R;

public class ArrowPopWindow extends PopupWindow {

    Context mContext;

    View arrowDownView;
    View contentView;
    View arrowUpView;

    @StyleRes
    int animDownStyle  ;

    @StyleRes
    int animUpStyle ;

    int arrowUpDrawable ;
    int arrowDownDrawable ;


    int[] contentSize = new int[2];
    float bgAlpha = 1f;
    int marginBottom = 0;

    /**
     * A focusable, outside-touchable popup with a non-null transparent background can be closed by
     * a touch outside it or by the back key.
     */
    public ArrowPopWindow(Context context){
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(cd);
    }

    @Override
    public void setContentView(View contentView){
        // mContext is null until the constructor body assigns it, so any call made before then,
        // for instance from the superclass constructor, passes the view through without the arrow
        // wrapper.
        if(mContext != null){

            LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.arrow_popup_window ,null , false);
            if(contentView.getLayoutParams() == null) {
                contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            this.contentView = contentView;
            // The content goes in at index 1, after the wrapper's first child. The wrapper, not
            // the caller's view, becomes the popup content, so getContentView returns the wrapper.
            contentLayout.addView(contentView,1);

            arrowUpView = contentLayout.findViewById(R.id.pop_arrow_up);
            arrowDownView = contentLayout.findViewById(R.id.pop_arrow_down);
            super.setContentView(contentLayout);
        }else{
            super.setContentView(contentView);
        }
    }



    public ArrowPopWindow setAnimatinDownStyle(@StyleRes int animStyle){
        this.animDownStyle = animStyle;
        return  this;
    }

    public ArrowPopWindow setAnimatinUpStyle(@StyleRes int animStyle){
        this.animUpStyle = animStyle;
        return  this;
    }

    public ArrowPopWindow setArrowDownDrawable(@DrawableRes int resId){
        this.arrowDownDrawable = resId;
        if(arrowDownView != null) {
            arrowDownView.setBackgroundResource(resId);
        }
        return  this;
    }

    public ArrowPopWindow setArrowUpDrawable(@DrawableRes int resId){
        this.arrowUpDrawable = resId;
        if(arrowUpView != null) {
            arrowUpView.setBackgroundResource(arrowUpDrawable);
        }

        return  this;
    }

    public void setBgAlpha(float bgAlpha){
        this.bgAlpha = bgAlpha;
    }


    /**
     * Measures with AT_MOST the screen width and height, then stores width and height in
     * contentSize.
     */
    private void measureContent(View contentView , int[] contentSize){
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));

        contentSize[0] = contentView.getMeasuredWidth() ;
        contentSize[1] = contentView.getMeasuredHeight() ;
    }

    public void showAtAnchor(View anchor){
        if(isShowing()) return ;

        if(mContext != null && mContext instanceof  Activity){
            changeWindowBackground((Activity) mContext , bgAlpha);
        }

        // Measures the whole wrapper, arrows included, so contentSize[1] covers the arrow when the
        // popup is placed above.
        measureContent(getContentView() ,contentSize);
        int[] anchorLocation = new int[] {0, 0};
        anchor.getLocationOnScreen(anchorLocation);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;


        Log.d("testPosition " ,anchorLocation[1]+"  "+anchor.getHeight());
        Log.d("testPosition " ,(screenHeight -dp2px(49)) +"  "+marginBottom);

        boolean isUp = false;
        // Goes above when the anchor's bottom passes the screen height less 49dp and marginBottom.
        // For example, a 1920 px screen at density 3 gives 1920 - 147 = 1773, so an anchor at y
        // 1700 with height 100 (bottom 1800) flips up.
        if ((anchorLocation[1] + anchor.getHeight()) > (screenHeight -dp2px(49) -marginBottom)) {
            isUp = true;
        }

        updateArrow(isUp);


        int animStyle = 0;
        int popY = 0 ;
        if(isUp ){
            // A style id of 0 falls back to the built-in up or down animation. Above the anchor,
            // the popup's top sits contentSize[1] above the anchor's top; below it, the popup
            // starts at the anchor's bottom.
            animStyle = animUpStyle > 0 ? animUpStyle : R.style.feed_video_icon_more_up_anim;
            popY = anchorLocation[1] - contentSize[1] ;
        }else{
            animStyle = animDownStyle > 0 ? animDownStyle : R.style.feed_video_icon_more_anim ;
            popY = anchorLocation[1] + anchor.getHeight();
        }

        setAnimationStyle(animStyle);
        // anchorX - contentWidth + anchorWidth lines up the right edges. An anchor at x 900 with
        // width 100 and content 300 wide gives x 700, right edge 1000.
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, (anchorLocation[0] - contentSize[0]+anchor.getWidth()), popY);
    }

    protected int dp2px(int dpValue) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }

    /**
     * Above the anchor the down arrow points at it, below it the up arrow. INVISIBLE rather than
     * GONE keeps the hidden arrow's space, so the size measured before this call still holds.
     * Needs both arrows and contentView set by setContentView.
     */
    private void updateArrow(boolean isUp){
        if(isUp){
            arrowDownView.setVisibility(View.VISIBLE);
            arrowUpView.setVisibility(View.INVISIBLE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_dislike_pop_down_bg);
            if(drawable != null ){
                contentView.setBackgroundDrawable(drawable);
            }

        }else{
            arrowDownView.setVisibility(View.INVISIBLE);
            arrowUpView.setVisibility(View.VISIBLE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_dislike_pop_bg);
            if(drawable != null ){
                contentView.setBackgroundDrawable(drawable);
            }
        }


    }

    /**
     * Fades the whole activity window to the given alpha and adds FLAG_DIM_BEHIND; dismiss calls
     * it with 1f.
     */
    public void changeWindowBackground(Activity activity,float bgAlphaValue) {
        WindowManager.LayoutParams wlBackground = activity.getWindow().getAttributes();
        wlBackground.alpha = bgAlphaValue;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(wlBackground);
    }

    @Override
    public void dismiss() {
        if(mContext != null && mContext instanceof  Activity){
            changeWindowBackground((Activity) mContext , 1f);
        }
        super.dismiss();
    }

    /**
     * Pixels reserved at the screen bottom in showAtAnchor's flip test, which raises the line
     * below which the popup opens upward.
     */
    public void setMarginBottomNavi(int marginNavi ) {
        this.marginBottom = marginNavi ;
    }
}
