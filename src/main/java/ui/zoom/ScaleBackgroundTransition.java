/*
 * Plays a zoom transition on an ImageView when a model of type ScaleBackground fires. trigger
 * measures the model's target view against the ImageView, copies the shown image and loads the
 * model's image, and either load callback passes a bitmap to animateBitmap. There a
 * ZoomBitmapDrawable draws the new image across the view and the old image inside a clip rect that
 * RectAnimator moves from the view's bounds to the target's bounds.
 */
package ui.zoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import animation.trigger.AnimationTrigger;
import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.model.Animation;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class ScaleBackgroundTransition implements AnimationTrigger{
    /**
     * Set asynchronously by the load callbacks, after trigger has returned.
     */
    private Animator animator;
    /**
     * RectAnimator only calls set, which moves the clip rect and recrops the old image; get is not
     * used on this path.
     */
    private static final RectProperty<ZoomBitmapDrawable> RECT_PROPERTY = new RectProperty<ZoomBitmapDrawable>() {
        @Override
        public Rect get(ZoomBitmapDrawable zoomBitmapDrawable) {
            return null;
        }

        @Override
        public void set(ZoomBitmapDrawable zoomBitmapDrawable, Rect rect) {
            zoomBitmapDrawable.setClipBounds(rect);
        }
    };

    @Override
    public void trigger(final LayerPlayer layerPlayer, final Animation model,final View view) {
        //检查触发条件
        if(!"ScaleBackground".equals(model.getType())) return;
        //默认只支持ImageView
        View targetView = layerPlayer.getViews().get(model.getViewId());
        if(!ImageView.class.isAssignableFrom(targetView.getClass())) return;
        final ImageView imageView = (ImageView) view;
        final int[] fromLocation = new int[2];
        imageView.getLocationInWindow(fromLocation);
        final int[] toLocation = new int[2];
        targetView.getLocationInWindow(toLocation);
        // Offset of the target view from the ImageView in window coordinates, so the end rect is
        // in the ImageView's own coordinates; e.g. ImageView at (100,200) and target at (40,50)
        // give dx -60 and dy -150.
        final int dx = toLocation[0] - fromLocation[0];
        final int dy = toLocation[1] - fromLocation[1];
        final int dWidth = targetView.getWidth();
        final int dHeight = targetView.getHeight();
        Drawable originImage;
        // A ZoomBitmapDrawable gives up its current bitmap; other drawables are copied from their
        // constant state and mutated so the copy shares no state. The error path casts this copy
        // to BitmapDrawable.
        if(imageView.getDrawable() instanceof ZoomBitmapDrawable ){
            originImage = new BitmapDrawable(((ZoomBitmapDrawable) imageView.getDrawable()).getCurrentBitmap());
        }else {
            originImage = imageView.getDrawable().getConstantState().newDrawable().mutate();
        }
        final Drawable originDrawable = originImage;
        originDrawable.setBounds(0,0,originDrawable.getIntrinsicWidth(),originDrawable.getIntrinsicHeight());
        ImageLoader.getBitmapRawData(targetView.getContext(), model.getImageUrl(), true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                animator = animateBitmap(bitmap,model, imageView, dx, dy, dWidth, dHeight);
            }

            @Override
            public void onErrorResponse(int errorCode) {
                animator = animateBitmap(((BitmapDrawable)originDrawable).getBitmap(),model, imageView, dx, dy, dWidth, dHeight);
            }
        });

    }

    private Animator animateBitmap(Bitmap bitmap,Animation model,final ImageView imageView,int dx,int dy,int dWidth,int dHeight) {
        final ZoomBitmapDrawable bitmapDrawable;
        // A drawable from an earlier run is reused, and updateBitmap makes its current bitmap the
        // old one. Otherwise the view's bitmap becomes the old image and the loaded one the new
        // image, with bounds equal to the view size.
        if(imageView.getDrawable() instanceof ZoomBitmapDrawable){
            bitmapDrawable = (ZoomBitmapDrawable) imageView.getDrawable();
            bitmapDrawable.updateBitmap(bitmap);
        }else {
            bitmapDrawable = new ZoomBitmapDrawable(((BitmapDrawable)imageView.getDrawable()).getBitmap(), bitmap, new Rect(0,0,imageView.getWidth(),imageView.getHeight()));
        }
        Rect start = new Rect(0,0,imageView.getWidth(),imageView.getHeight());
        Rect end = new Rect(dx,dy,dx + dWidth,dy + dHeight);
        RectAnimator animator = RectAnimator.ofRect(bitmapDrawable,RECT_PROPERTY,start,end);
        animator.setDuration(model.getDuration());
        animator.setInterpolator(model.getInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setImageDrawable(bitmapDrawable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bitmapDrawable.setShowPrevious(false);
                imageView.setLayerType(View.LAYER_TYPE_NONE,null);
            }
        });
        // The hardware layer lasts only for the animation; onAnimationEnd turns it off after
        // hiding the old image.
        imageView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        animator.start();
        return animator;
    }

}
