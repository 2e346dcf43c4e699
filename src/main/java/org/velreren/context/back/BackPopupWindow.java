/*
 * Wraps a PopupWindow that shows an inflated bar with back and close buttons, text, a logo and a
 * hidden slide guide, placed relative to a parent view. The constructor inflates the content and
 * then builds the window around it. Callers then set text, logo, background and click listeners,
 * which are found by id on the content view, and show, move or dismiss the popup. showSlideGuide
 * chains two translationX animations through listeners and a delayed post. It darkens the
 * container background while the guide slides in and restores it after the guide slides out.
 */
package org.velreren.context.back;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.adapter.ContextDataFetcher;
import org.velreren.context.lib.R;

public class BackPopupWindow {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private LinearLayout mPopupGuide;
    private LinearLayout mPopContainer;
    private TextView mContentTextView;
    private ImageView mContentLogo;
    private View mContentView, mParent;

    public BackPopupWindow(View parent) {
        mContext = parent.getContext();
        mParent = parent;
        // The content view must exist before the PopupWindow is built, because the window
        // constructor takes it.
        initContentView();
        
        // Width wraps the content; height is the fixed pixel value UIUtils.dip2px(28) returns.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                UIUtils.dip2px(28));
        // Without focus, the popup leaves key events, including back, to the window underneath,
        // while its own buttons still receive touches.
        mPopupWindow.setFocusable(false); 
        mPopupWindow.setTouchable(true); 
        mPopupWindow.setOutsideTouchable(false);
    }

    private void initContentView() {
        // Inflates with the context from ContextDataFetcher.getBaseLineContext and no root, so
        // root layout params in the XML are not applied.
        mContentView = LayoutInflater.from(ContextDataFetcher.getBaseLineContext(mContext))
                .inflate(R.layout.back_popupwindow_content, null);
        mPopContainer = (LinearLayout)mContentView.findViewById(R.id.popup_container);
        mContentTextView = (TextView)mContentView.findViewById(R.id.popup_content);
        mContentLogo = (ImageView)mContentView.findViewById(R.id.popup_logo);
        mPopupGuide = (LinearLayout)mContentView.findViewById(R.id.popup_guide);
        // The guide starts hidden and appears only through showSlideGuide.
        mPopupGuide.setVisibility(View.GONE);
    }

    public void show(int left, int bottom) {
        // Calling show while the popup is visible does nothing; use update to move a visible
        // popup.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // With BOTTOM|LEFT gravity, left is the x offset from the parent window's left edge
            // and bottom is the y offset up from its bottom edge.
            mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM | Gravity.LEFT, left, bottom);
        }
    }

    public void setCloseBtnVisibility(boolean visible) {
        // Hiding uses GONE, so the close button stops taking space in the wrap-content width.
        mContentView.findViewById(R.id.popup_close).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnTouchListener(OnTouchListener listener) {
        if (mPopupWindow != null) {
            // The interceptor sees touch events sent to the popup window before its content does;
            // returning true from it consumes them.
            mPopupWindow.setTouchInterceptor(listener);
        }
    }

    public void setBackground(Drawable drawable) {
        // A null drawable leaves the current background in place rather than clearing it.
        if (drawable != null) {
            mContentView.setBackgroundDrawable(drawable);
        }
    }

    public void setBackClickListener(OnClickListener listener) {
        mContentView.findViewById(R.id.popup_back).setOnClickListener(listener);
    }

    public void setCloseClickListener(OnClickListener listener) {
        mContentView.findViewById(R.id.popup_close).setOnClickListener(listener);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                // Failures from dismiss are rethrown only when DebugLog reports debug mode;
                // otherwise they are swallowed.
                mPopupWindow.dismiss();
            } catch (Throwable e) {
                if (DebugLog.isDebug())
                    throw e;
            }
        }
    }

    public View getParent() {
        return mParent;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContentText(String content) {
        // Null or empty text hides the view with GONE instead of showing an empty label.
        if (TextUtils.isEmpty(content)) {
            mContentTextView.setVisibility(View.GONE);
        } else {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(content);
        }
    }

    public void setContentLogo(Drawable drawable) {
        if (drawable == null) {
            mContentLogo.setVisibility(View.GONE);
        } else {
            mContentLogo.setVisibility(View.VISIBLE);
            mContentLogo.setImageDrawable(drawable);
        }
    }
    
    public void setContentLogo(String imgUrl) {
        if(TextUtils.isEmpty(imgUrl)){
            mContentLogo.setVisibility(View.GONE);
        }else{
            mContentLogo.setVisibility(View.VISIBLE);
            // The URL is stored in the view's tag before the view is handed to
            // ContextDataFetcher.loadImage.
            mContentLogo.setTag(imgUrl);
            ContextDataFetcher.loadImage(mContentLogo);
        }
    }
    
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
    
    private void changePopLayerBackground(int color){
    	// Only GradientDrawable and ColorDrawable backgrounds are recolored; any other background
    	// type is left unchanged.
    	Drawable background = mPopContainer.getBackground();
    	if(background instanceof GradientDrawable){
    		((GradientDrawable) background).setColor(color);
    	}else if(background instanceof ColorDrawable){
    		((ColorDrawable) background).setColor(color);
    	}
    }
    
    // 滑入侧滑引导，停留后自动滑出
    public void showSlideGuide(){
    	// The guide slides from x offset -500 to 0 over 400 ms, waits 2000 ms after the slide
    	// ends, then slides back out in another 400 ms, so one run lasts about 2.8 seconds.
    	ObjectAnimator anim = ObjectAnimator.ofFloat(mPopupGuide, "translationX", new float[]{-500f,0f});
    	anim.setDuration(400);
    	anim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// The hide is posted on the guide view itself, so it runs on that view's handler
				// once the 2000 ms delay passes.
				mPopupGuide.postDelayed(new Runnable(){
					@Override
					public void run() {
						dismissSlideGuide();
					}
				}, 2000);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
    	anim.start();
    	mPopupGuide.setVisibility(View.VISIBLE);
    	// 0xff333333 is an opaque ARGB color kept on the container while the guide is shown;
    	// dismissSlideGuide replaces it with 0xcc000000 once the guide has left.
    	changePopLayerBackground(0xff333333);
    }
    
    private void dismissSlideGuide(){
    	ObjectAnimator anim = ObjectAnimator.ofFloat(mPopupGuide, "translationX", new float[]{0f,-500f});
    	anim.setDuration(400);
    	anim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				mPopupGuide.setVisibility(View.GONE);
				// The guide is hidden only after the slide-out finishes, so it stays visible while
				// it moves off to the left.
				changePopLayerBackground(0xcc000000);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
    	// Reverses the entry slide, from 0 back to -500 over 400 ms.
    	anim.start();;
    }
    
    // 更新弹窗位置，并平移内容视图
    public void update(int left, int top){
        // Ignored while hidden, so it cannot open a popup that show has not opened.
        if(isShowing()){
            // Width and height of -1 keep the current size, and the final true forces the update
            // even when the position seems unchanged.
            mPopupWindow.update(left, top, -1,-1, true);
             //通过更新最外层view位移
             mPopupWindow.getContentView().setTranslationX(left);
        }
    }
}
