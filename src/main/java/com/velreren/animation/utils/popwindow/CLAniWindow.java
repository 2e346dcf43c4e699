/*
 * Shows content as a borderless dialog placed next to an anchor view: above it, below it, or on
 * whichever side has room, with right edges aligned. Content is given as a view or a layout id
 * before the first show. A show call records the anchor's screen position and size, the offsets
 * and the placement type, dims the activity and calls Dialog.show. On the first show, onCreate
 * inflates and measures the content, and updatePosition writes x and y into the window attributes
 * through calculatePosition. dismiss restores the activity's alpha.
 */
package com.velreren.animation.utils.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velreren.animation.R;
import com.velreren.animation.utils.provided.UIUtils;

import java.lang.ref.WeakReference;

public class CLAniWindow extends Dialog {

    int orientation ;
    int layoutDirection ;
    int statusBarHeight;
    protected int offsetX ;
    protected int offsetY  ;


    int[] screenSize = new int[2];

    int[] anchorLocation = new int[2];
    int[] contentSize = new int[2];
    int[] anchorSize = new int[2];

    float bgAlpha = 1f;

    View contentView ;
    int contentLayoutId ;

    View anchorView;

    int showType = -1 ;

    int animationStyle ;

    IContentHandle contentHandle;

    /**
     * The status bar height is read only for an Activity context and stays 0 otherwise.
     * layoutDirection starts from the landscape orientation constant, so the first onLayoutChange
     * in portrait reports a direction change.
     */
    public CLAniWindow(@NonNull Context context) {
        super(context , R.style.qypaddialog);

        if(context instanceof Activity){
            statusBarHeight = UIUtils.getStatusBarHeight(context);
        }

        layoutDirection = Configuration.ORIENTATION_LANDSCAPE ;
        orientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * Placement type 0 is above the anchor, 1 below and 2 by free space. Only the adaptive calls
     * also store the anchor in anchorView.
     */
    public void showAsPullUp(@NonNull View anchorView , int offsetX , int offsetY) {
        show(anchorView , offsetX,offsetY , 0);
    }

    public void showAsPullUp(@NonNull View anchorView) {
        show(anchorView , 0,0 , 0);
    }


    public void showAsDropDown(@NonNull View anchorView ) {
        show(anchorView ,0,0, 1);
    }

    public void showAsDropDown(@NonNull View anchorView , int offsetX , int offsetY) {
        show(anchorView ,offsetX,offsetY, 1);
    }

    public void showAdjustUpOrDown(@NonNull View anchorView  ) {
        this.anchorView = anchorView;
        show(anchorView ,0,0, 2);
    }

    public void showAdjustUpOrDown(@NonNull View anchorView , int offsetX ,int offsetY ) {
        this.anchorView = anchorView;
        show(anchorView ,offsetX ,offsetY ,2);
    }

    /**
     * Holds the dialog weakly, so the listener does not keep it reachable, and forwards each
     * layout change to onLayoutChange.
     */
    static class LayoutChange implements View.OnLayoutChangeListener{

        WeakReference<CLAniWindow> windowRef;

        public LayoutChange( CLAniWindow window){
            windowRef = new WeakReference<>(window);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            CLAniWindow clAniWindow = windowRef.get();
            if(clAniWindow != null){
                clAniWindow.onLayoutChange();
            }
        }
    }



    private void show(View anchorView , int offsetX , int offsetY ,int showType){
        this.showType = showType ;

        if(contentView == null && contentLayoutId == 0) return ; // 没有设置内容就不做后续操作

        this.offsetX = offsetX ;
        this.offsetY = offsetY ;

        // The anchor must already be laid out, since its screen position and size are copied here
        // for computing x and y.
        anchorView.getLocationOnScreen(anchorLocation);

        anchorSize[0] = anchorView.getWidth();
        anchorSize[1] = anchorView.getHeight();


        // Before the first onCreate, contentSize is still zero and this does nothing. Later shows
        // reposition the created window for the new anchor.
        updatePosition();

        if(getContext() != null && getContext() instanceof  Activity){
            changeWindowBackground((Activity) getContext() , bgAlpha);
        }

        show();
    }


    private void updatePosition(){
        if(contentSize[0] > 0 && contentSize[1] > 0) {

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowManager.LayoutParams layoutParams = lp;

            calculatePosition(layoutParams, anchorLocation, anchorSize, contentSize);

            // 处理内容顶到状态栏上的情况
            Rect bounds = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(bounds);
            // Shifts y up by the top of the visible frame and clamps a negative result to
            // statusBarHeight; for example, y 40 with bounds.top 60 gives -20, which becomes
            // statusBarHeight.
            layoutParams.y -= bounds.top;
            if (layoutParams.y < 0)
                layoutParams.y = statusBarHeight;

        }
    }


    /**
     * Every case sets x = anchorX - contentWidth + anchorWidth - offsetX, so a larger offsetX
     * moves the dialog left. y is the anchor top less contentHeight (above) or the anchor bottom
     * (below), plus offsetY, less statusBarHeight. For example, anchor (900, 1000) sized 100x60,
     * content 300x200, status bar 60, type 1: x 700, y 1000.
     */
    protected void calculatePosition(WindowManager.LayoutParams layoutParams ,int[] anchorLocation, int[] anchorSize, int[] contentSize) {
        switch (showType) {
            case 0://anchorView上
                layoutParams.x = anchorLocation[0] - contentSize[0] + anchorSize[0] - offsetX;
                layoutParams.y = anchorLocation[1] - contentSize[1] + offsetY - statusBarHeight;

                break;
            case 1: //anchorView下
                layoutParams.x = anchorLocation[0] - contentSize[0] + anchorSize[0] - offsetX;
                layoutParams.y = anchorLocation[1] + anchorSize[1] + offsetY - statusBarHeight;
                break;
            case 2: // 根据可用空间在上或下
                try {
                    // The adaptive case switches the window animation to a fixed style, replacing
                    // the one onCreate chose, and ignores any failure.
                    getWindow().setWindowAnimations(R.style.feed_video_icon_more_anim);
                }catch (Exception e){}


                screenSize = getScreenSize(getContext());
                boolean isDown ;


                // Goes below only if the space under the anchor is larger than the content. Screen
                // height 1920, anchor top 1500 and height 100 leave 320 px, so content 400 px tall
                // goes above.
                isDown = screenSize[1] - anchorLocation[1] - anchorSize[1] > contentView.getMeasuredHeight();


                if (isDown) {
                    layoutParams.x = anchorLocation[0] - contentSize[0] + anchorSize[0] - offsetX;
                    layoutParams.y = anchorLocation[1] + anchorSize[1] + offsetY - statusBarHeight;
                }else {
                    layoutParams.x = anchorLocation[0] - contentSize[0] + anchorSize[0] - offsetX;
                    layoutParams.y = anchorLocation[1] - contentSize[1] + offsetY - statusBarHeight;
                }

                break;

        }
    }

    /**
     * Returns width and height in pixels, or an empty array when the context, window manager or
     * display is missing. Above API 13 it reads Display.getSize; otherwise it reads the display
     * metrics.
     */
    public static int[] getScreenSize(Context context) {
        if (context == null)
            return new int[0];
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null)
            return new int[0];
        Display display = windowManager.getDefaultDisplay();
        if (display == null)
            return new int[0];
        int screenWidth = 0;
        int screenHeight = 0;
        int[] size = new int[2];
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        size[0] = screenWidth;
        size[1] = screenHeight;
        return size;
    }

    // 可以做一些屏幕旋转广告的处理
    protected void onOrientationChanged(int orientation){}

    // 可以做一些屏幕旋转广告的处理
    protected void onLayoutDirectionChanged(int ld){}

    public void changeWindowBackground(Activity activity, float bgAlphaValue) {
        WindowManager.LayoutParams wlBackground = activity.getWindow().getAttributes();
        wlBackground.alpha = bgAlphaValue;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(wlBackground);
    }

    @Override
    public void dismiss() {
        if(getContext() != null && getContext() instanceof  Activity){
            changeWindowBackground((Activity) getContext() , 1f);
        }

        super.dismiss();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Read only in onCreate, so it must be set before the first show; 0 selects the default
     * x-scale animation.
     */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setBgAlpha(float bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    /**
     * Content is read in onCreate, so it takes effect only if set before the first show; the
     * layout id is inflated only when no view is set.
     */
    public void setContent(View contentView){
        this.contentView = contentView;
    }

    public void setContent(int contentLayoutId){
        this.contentLayoutId = contentLayoutId;
    }

    public void setiContentHandle(IContentHandle contentHandle){
        this.contentHandle = contentHandle;
    }

    /**
     * Hook called before measuring, so changes a subclass makes here count toward the dialog's
     * size and position.
     */
    protected void onContentCreated(View contentView) {

    }

    private void measureContent(View contentView , int[] contentSize){
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));

        contentSize[0] = contentView.getMeasuredWidth() ;
        contentSize[1] = contentView.getMeasuredHeight() ;
    }

    /**
     * Checks layoutDirection and orientation separately against the current orientation. For each
     * that differs, calls its hook, then stores the new value.
     */
    public void onLayoutChange(){
        Context context1 = getContext();
        if (context1 != null) {
            int nowOrientation = context1.getResources().getConfiguration().orientation;
            if (layoutDirection != nowOrientation) {
                onLayoutDirectionChanged(nowOrientation);
                layoutDirection = nowOrientation;
            }
            if (orientation != nowOrientation) {
                onOrientationChanged(nowOrientation);
                orientation = nowOrientation;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without content the dialog gets no content view and no position.
        if(contentView == null && contentLayoutId == 0) return;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager.LayoutParams layoutParams = lp;
        // WRAP_CONTENT with TOP|LEFT gravity makes the x and y from updatePosition offsets from
        // the top left.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;


        if(animationStyle != 0){
            try {
                getWindow().setWindowAnimations(animationStyle);
            }catch (Exception e){}
        }else{
            getWindow().setWindowAnimations(R.style.window_x_scale);
        }

        if(contentView == null){
            // Inflated with no parent, so the layout root's own layout params are not applied.
            contentView = getLayoutInflater().inflate( contentLayoutId ,null ,false);
        }

        // The order matters. The hook may change the view, measuring fills contentSize, and only
        // then can updatePosition compute x and y before the content is attached.
        onContentCreated(contentView);
        measureContent(contentView , contentSize);
        updatePosition();
        setContentView(contentView);
        if(contentHandle != null){
            contentHandle.onViewCreated(contentView);

        }
    }

}
