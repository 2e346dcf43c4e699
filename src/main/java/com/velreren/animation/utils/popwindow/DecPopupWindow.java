/*
 * Shows content as an overlay inside the activity's decor view instead of a separate window. The
 * content is wrapped in a DecPopContainer, which is added to the decor FrameLayout at full size,
 * and the content is placed with margins under an anchor view. init inflates the content if
 * needed, builds the container, loads the in and out animations and measures the content. A show
 * call records the anchor, attaches the container and positions the content. Both dismiss paths
 * remove the container and call release, which nulls the context, container and content, so an
 * instance is not reusable afterwards.
 */
package com.velreren.animation.utils.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import androidx.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.velreren.animation.R;
import com.velreren.animation.utils.provided.UIUtils;

import java.lang.ref.WeakReference;

public class DecPopupWindow implements IPopWindow {

    Context context;
    DecPopContainer decContainer;
    View contentView ;
    IContentHandle contentHandle;

    Animation dismissAnimation;
    Animation showAnimation;
    Animation animationOut;


    int contentLayoutId ;

    int layoutDirection ;
    int orientation;



    int[] anchorLocation = new int[2];
    int[] contentSize = new int[2];
    int[] anchorSize = new int[2];

    int inAnimId = R.anim.scrash_in;
    int outAnimId = R.anim.scrash_out;

    boolean cancelable = true;
    boolean dropDown;

    protected int offsetX ;
    protected int offsetY  ;
    int statusBarHeight;



    public DecPopupWindow(@NonNull Context context ,int contentLayoutId) {
        this.context = context;
        this.contentLayoutId = contentLayoutId;
        init();
    }

    public DecPopupWindow(@NonNull Context context ,View contentView) {
        this.context = context;
        this.contentView = contentView;
        init();
    }

    private void init(){

        if(context instanceof Activity){
            statusBarHeight = UIUtils.getStatusBarHeight(context);
        }

        // layoutDirection starts from the landscape orientation constant, so the first
        // onLayoutChange in portrait reports a direction change.
        layoutDirection = Configuration.ORIENTATION_LANDSCAPE ;
        orientation = context.getResources().getConfiguration().orientation;

        if(contentView == null) {
            contentView  = View.inflate(context ,contentLayoutId ,null);
        }

        if(decContainer == null) {
            decContainer = new DecPopContainer(context, contentView);
        }


        // When the container reports a dismiss, the window is torn down through dismissForCentent,
        // which starts no out animation.
        decContainer.setDecorListener(new DecorListener() {
            @Override
            public void onDecorDismiss() {
               dismissForCentent();
            }
        });


        if (inAnimId != 0) {
            showAnimation = AnimationUtils.loadAnimation(context, inAnimId);
        }


        if (outAnimId != 0) {
            dismissAnimation = AnimationUtils.loadAnimation(context, outAnimId);
            // A second instance loaded from the same resource is handed to the container, so the
            // container and dismiss do not share one Animation's running state.
            animationOut = AnimationUtils.loadAnimation(context, outAnimId);
            decContainer.setAnimationOut(animationOut);
        }

        onContentCreated(contentView);
        // Measured once here, after onContentCreated, so contentSize reflects any changes that
        // hook made.
        measureContent(contentView ,contentSize);
    }

    static class LayoutChange implements View.OnLayoutChangeListener{

        WeakReference<DecPopupWindow> windowRef;

        public LayoutChange( DecPopupWindow window){
            windowRef = new WeakReference<>(window);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            DecPopupWindow window = windowRef.get();
            if(window != null){
                window.onLayoutChange();
            }
        }
    }

    private void measureContent(View contentView , int[] contentSize){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));

        contentSize[0] = contentView.getMeasuredWidth() ;
        contentSize[1] = contentView.getMeasuredHeight() ;
    }



    private void updataDecContainer(){
        // The cast holds because show has just added the container to the decor FrameLayout. The
        // container is stretched to fill it and made focusable in touch mode.
        FrameLayout.LayoutParams decParams = (FrameLayout.LayoutParams) decContainer.getLayoutParams();
        decParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        decParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        decContainer.setFocusable(true);
        decContainer.setFocusableInTouchMode(true);
    }

    private void updatePosition(){
        if(contentSize[0] > 0 && contentSize[1] > 0) {
            calculatePosition(anchorLocation, anchorSize, contentSize);
        }
    }


    /**
     * Puts the content's top-left at the anchor's left less offsetX and its bottom plus offsetY.
     * An anchor at (200, 800) of height 60 with offsets (10, 5) gives margins 190 and 865. The
     * content must carry FrameLayout.LayoutParams.
     */
    protected void calculatePosition(int[] anchorLocation, int[] anchorSize, int[] contentSize) {

        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        contentParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        contentParams.leftMargin = anchorLocation[0] - offsetX ;
        contentParams.topMargin = anchorLocation[1] + anchorSize[1] + offsetY ;

    }

   // 可以做一些屏幕旋转广告的处理
    protected void onOrientationChanged(int orientation){}

    // 可以做一些屏幕旋转广告的处理
    protected void onLayoutDirectionChanged(int ld){}

    @Override
    public void dismiss() {
        // Starts the out animation, hides the content and container, removes the container from
        // its parent, then releases every reference.
        contentView.startAnimation(dismissAnimation);
        contentView.setVisibility(View.GONE);
        decContainer.setVisibility(View.GONE);
        if (decContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) decContainer.getParent()).removeView(decContainer);
        }
        release();
    }


    /**
     * Same teardown without starting the out animation; the container's listener calls it.
     */
    public void dismissForCentent() {
        contentView.setVisibility(View.GONE);
        decContainer.setVisibility(View.GONE);
        if (decContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) decContainer.getParent()).removeView(decContainer);
        }
        release();
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean isShown() {
        // False once release has nulled the container.
        return decContainer != null && decContainer.getVisibility() == View.VISIBLE;
    }

    public void onLayoutChange(){
        Context context1 = context;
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
    public void release() {
        context = null ;
        decContainer =null;
        contentView = null ;
        showAnimation=null;
        dismissAnimation = null;
        animationOut = null;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (decContainer != null){
            decContainer.setOutsieTouchable(this.cancelable);
        }
    }

    public void setContent(View contentView){
        this.contentView = contentView;
    }

    public void setContent(int contentLayoutId){
        this.contentLayoutId = contentLayoutId;
    }

    /**
     * The content already exists from init, so the handle is called with it at once.
     */
    public void setiContentHandle(IContentHandle contentHandle){
        this.contentHandle = contentHandle;
        if(contentHandle != null ){
            contentHandle.onViewCreated(contentView);
        }
    }

    protected void onContentCreated(View contentView) {

    }

    /**
     * Needs the context, so it must be called before release; an id of 0 keeps the loaded
     * animation.
     */
    public void setmInAnimationId(int id) {
        this.inAnimId = id;
        if (id != 0) {
            showAnimation = AnimationUtils.loadAnimation(context, id);
        }
    }

    public void setmOutAnimationId(int id) {
        this.outAnimId = id;
        if (id != 0) {
            dismissAnimation = AnimationUtils.loadAnimation(context, id);
            animationOut = AnimationUtils.loadAnimation(context, id);
            decContainer.setAnimationOut(animationOut);
        }
    }

    @Override
    public void show() {
        // Only an Activity context has a decor view to attach to. The params are adjusted after
        // addView, once the decor view has given the container its FrameLayout params.
        if(context instanceof Activity){
            FrameLayout fl = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            fl.addView(decContainer);

            updataDecContainer();
            updatePosition();
        }

        // The in animation runs whether or not the container was attached.
        contentView.startAnimation(showAnimation);
    }

    /**
     * The anchor must be laid out so that its screen position and size are valid.
     */
    public void show(@NonNull View anchorView , int offsetX , int offsetY , boolean downDrop){
        this.dropDown = downDrop;

        if(contentView == null && contentLayoutId == 0) return ; // 没有设置内容就不做后续操作

        this.offsetX = offsetX ;
        this.offsetY = offsetY ;

        anchorView.getLocationOnScreen(anchorLocation);

        anchorSize[0] = anchorView.getWidth();
        anchorSize[1] = anchorView.getHeight();

        show();
    }


    public void show(@NonNull View anchorView, boolean downDrop) {
        this.dropDown = downDrop;
        show(anchorView , 0,0, downDrop);
    }



    public void showAsDropDown(@NonNull View anchorView) {
        show(anchorView ,0,0, true);
    }

    public void showAsDropDown(@NonNull View anchorView , int offsetX , int offsetY) {
        show(anchorView ,offsetX,offsetY, true);
    }

    public interface DecorListener{
        void onDecorDismiss();
    }
}
