package com.velreren.animation.utils.popwindow;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * The full-screen layer a DecPopupWindow adds to the decor view: it holds the popup's content and,
 * when outside touches may cancel, a touch outside the content or the back key plays the out
 * animation on the content and then asks the window to dismiss.
 */
public class DecPopContainer extends FrameLayout {

    private final View contentView;
    private DecPopupWindow.DecorListener decorListener;
    private Animation animationOut;
    private boolean outsideTouchable = true;
    private boolean dismissing;

    public DecPopContainer(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        addView(contentView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDecorListener(DecPopupWindow.DecorListener listener) {
        this.decorListener = listener;
    }

    public void setAnimationOut(Animation animationOut) {
        this.animationOut = animationOut;
    }

    public void setOutsieTouchable(boolean touchable) {
        this.outsideTouchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && outsideTouchable && !isInsideContent(event)) {
            dismissWithAnimation();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && outsideTouchable) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismissWithAnimation();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isInsideContent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        return x >= contentView.getLeft() && x < contentView.getRight()
                && y >= contentView.getTop() && y < contentView.getBottom();
    }

    private void dismissWithAnimation() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        if (animationOut == null) {
            notifyDismiss();
            return;
        }
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notifyDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animationOut);
    }

    private void notifyDismiss() {
        if (decorListener != null) {
            decorListener.onDecorDismiss();
        }
    }
}
