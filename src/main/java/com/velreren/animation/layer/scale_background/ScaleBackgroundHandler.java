/*
 * Handles "ScaleBackground" animations. It measures where the end-position view sits relative to
 * the animated ImageView and loads the new background image. Then it shrinks the ImageView's
 * current picture from full size into the end view's rectangle while the new image fills the view
 * behind it. An ExpandScaleDrawable does the drawing, and a RectAnimator moves its draw rect
 * through DRAWABLE_BOUND_PROPERTY. If loading fails, the current bitmap serves as the new
 * background. A hardware layer is set while the animation runs and cleared when it ends.
 */
package com.velreren.animation.layer.scale_background;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.animation.IAnimationHandler;
import com.velreren.animation.layer.model.Animation;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class ScaleBackgroundHandler implements IAnimationHandler {

    /**
     * RectAnimator only calls set; get returns null.
     */
    private static final RectProperty<ExpandScaleDrawable> DRAWABLE_BOUND_PROPERTY = new RectProperty<ExpandScaleDrawable>() {
        @Override
        public Rect get(ExpandScaleDrawable object) {
            return null;
        }

        @Override
        public void set(ExpandScaleDrawable object, Rect rect) {
            object.setDrawRect(rect);
        }
    };

    private void startAnimation(Bitmap bitmap,final Animation animation,final ImageView imageView,final int x,final int y,final int width,final int height){
        final ExpandScaleDrawable drawable;
        // An existing ExpandScaleDrawable is reused: its current background becomes the shrinking
        // foreground, and the loaded bitmap becomes the new background.
        if (imageView.getDrawable() instanceof ExpandScaleDrawable){
            drawable=(ExpandScaleDrawable) imageView.getDrawable();
            drawable.setNewBitmap(bitmap);
        }else{
            // Otherwise the view's drawable is cast to BitmapDrawable, its bitmap becomes the
            // foreground, and the origin rect is the view's size at this moment.
            drawable=new ExpandScaleDrawable(((BitmapDrawable)imageView.getDrawable()).getBitmap(),
                    bitmap,new Rect(0,0,imageView.getWidth(),imageView.getHeight()));
        }
        Rect startRect=new Rect(0,0,imageView.getWidth(),imageView.getHeight());
        // The end rect is in the ImageView's own coordinates. Example: ImageView at window (0,100)
        // and end view at (40,300) sized 80x60 give x = 40, y = 200 and the rect (40,200,120,260).
        Rect endRect=new Rect(x,y,width+x,height+y);
        ValueAnimator valueAnimator = RectAnimator.ofRect(drawable, DRAWABLE_BOUND_PROPERTY, startRect, endRect);
        valueAnimator.setDuration(animation.getDuration());
        valueAnimator.setInterpolator(animation.getInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Until the animation starts, the view keeps its previous drawable.
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the end, only the background bitmap is drawn.
                drawable.setShowForegroundBitmap(false);
                imageView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        valueAnimator.start();
    }

    @Override
    public void process(LayerPlayer layerPlayer, final Animation animation, View self) {

        // Any other animation type returns without effect.
        if (!"ScaleBackground".equals(animation.getType())){
            return;
        }
        View endPositionView = layerPlayer.getIdMaps().get(animation.getEndPositionElement());
        if (!ImageView.class.isAssignableFrom(endPositionView.getClass())){
            return;
        }

        final ImageView imageView= (ImageView) self;

        int[] sourceLocation=new int[2];
        imageView.getLocationInWindow(sourceLocation);

        int[] destLocation=new int[2];
        endPositionView.getLocationInWindow(destLocation);

        // The difference of window positions is the end view's offset from the ImageView.
        final int x=destLocation[0]-sourceLocation[0];
        final int y=destLocation[1]-sourceLocation[1];
        final int width=endPositionView.getWidth();
        final int height=endPositionView.getHeight();


        // This fallback is used only on the error path, which takes its bitmap as the new
        // background: the current background of an ExpandScaleDrawable, or else a mutated copy of
        // the view's drawable.
        final Drawable drawable;
        if (imageView.getDrawable() instanceof ExpandScaleDrawable){
            drawable=new BitmapDrawable(((ExpandScaleDrawable) imageView.getDrawable()).getOriginBitmap());
        }else{
            drawable=imageView.getDrawable().getConstantState().newDrawable().mutate();
        }

        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());

        ImageLoader.getBitmapRawData(endPositionView.getContext(), animation.getNewBackgroundImage(), true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(final Bitmap bitmap, final String imageUri) {
                startAnimation(bitmap,animation,imageView,x,y,width,height);
            }

            @Override
            public void onErrorResponse(int errorCode) {
                startAnimation(((BitmapDrawable)drawable).getBitmap(),animation,imageView,x,y,width,height);
            }
        });
    }
}
