/*
 * Shows a full-screen popup holding one button beside the tapped minus icon of a hotspot card.
 * bindData fills the button from the first meta of the event's first block and binds its event.
 * When the card is type 8 and its kvPair has not_like_btn_loc "1", the button is a centered 70dp
 * button on a transparent background; otherwise it wraps its content on a translucent black
 * overlay. pop computes the button's top and right margins from the anchor's screen position,
 * starts the entrance animation and shows the window. A touch on the overlay, when mDismissOnTouch
 * is set, runs the exit animation, whose end dismisses the window and notifies mDismissListener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.block.blockmodel.Block129Model;
import org.velreren.video.card.R;

/**
 * 热点卡片点击减号后弹出的按钮浮层
 */
public class HotspotDeletePopButton extends AbsCardPopWindow implements View.OnTouchListener,
        PopupWindow.OnDismissListener {

    protected ButtonView mButtonView;
    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    /**
     * Set in bindData and read by pop and both animations, so bindData must run before them.
     */
    protected boolean notLikeBtnLoc;

    public HotspotDeletePopButton(Context ctx, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(ctx, adapter, holder, data, true);
        if (mContentView != null) {
            // The window matches the parent, so any touch outside the button lands on mContentView
            // and reaches onTouch.
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(mContentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopWindow.setOnDismissListener(this);
            mContentView.setOnTouchListener(this);
        }
    }

    /**
     * 获取window可视区域顶边距
     *
     * @param window 用于获取当前可视区域顶边距的window窗口
     * @return 可视区域顶边距
     */
    protected int getVisibleTopOffset(Window window) {
        // rect.top is the top of the window's visible frame, i.e. below a visible status bar.
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * 获取可视区域顶边距，无window时取状态栏高度
     *
     * @param originView 用于获取context的view
     * @return 可视区域顶边距/状态栏高度
     */
    protected int getWindowTopOffset(View originView) {
        // Only an Activity context gives a window; any other context falls back to the status bar
        // height.
        Context context = originView.getContext();
        Window window = null;
        if (context instanceof Activity) {
            window = ((Activity) context).getWindow();
        }
        if (window != null) {
            return getVisibleTopOffset(window);
        } else {
            return getStatusBarHeight(context);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        // Fails without the button view, an event with data, or a non-empty block list.
        if (mButtonView == null) {
            return false;
        }

        Event event = data.getEvent();
        if (event == null || event.data == null) {
            return false;
        }
        List<Block> list = event.data.blockList;
        if (CollectionUtils.isNullOrEmpty(list)) {
            return false;
        }

        // Reset on every bind, so a reused instance does not keep the centered layout from an
        // earlier card.
        notLikeBtnLoc = false;
        if (data.getModel() instanceof Block129Model) {
            Card card = ((Block129Model) data.getModel()).getBlock().card;

            // All four conditions must hold; a missing card or kvPair means the default layout.
            notLikeBtnLoc = (card != null
                    && (card.card_Type == 8)
                    && (card.kvPair != null)
                    && ("1".equals(card.kvPair.get("not_like_btn_loc"))));
        }

        // The layout mode is applied before the block and meta checks, so a later false return
        // still leaves the button restyled.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mButtonView.getLayoutParams();
        if (notLikeBtnLoc) {
            layoutParams.width = UIUtils.dip2px(70);
            mButtonView.setPadding(0, 0, 0, 0);
            mButtonView.setTextSize(12);
            mContentView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mButtonView.setPadding(UIUtils.dip2px(15), 0, UIUtils.dip2px(15), 0);
            mButtonView.setTextSize(13);
            //半透明黑色背景
            mContentView.setBackgroundColor(0x4D000000);
        }
        mButtonView.setLayoutParams(layoutParams);

        Block block = list.get(0);
        if (block == null) {
            return false;
        }

        if (CollectionUtils.isNullOrEmpty(block.metaItemList)) {
            return false;
        }

        Meta meta = block.metaItemList.get(0);
        if (TextUtils.isEmpty(meta.text)) {
            return false;
        }

        // A parsed color of 0 is treated as "no color" and keeps the default background; mutate()
        // lets the recolor apply to this button's drawable without changing drawables that share
        // its state.
        if (block.other != null && block.other.containsKey("meta_bg_color")) {
            int bgColor = ColorUtil.parseColor(block.other.get("meta_bg_color"));
            if (bgColor != 0x0) {
                Drawable drawable = mButtonView.getBackground();
                if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
                    gradientDrawable.setColor(bgColor);
                }
            }
        }
        mButtonView.getTextView().setText(meta.text);
        bindEvent(mButtonView, adapter, holder, block, meta, data);

        return true;
    }

    /**
     * Every dismiss type goes through the exit animation instead of closing at once.
     */
    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        doAnimationOut();
    }

    /**
     * 按钮出现时的渐显及缩放动画
     */
    public void doAnimationIn() {
        // The overlay fades in over 120ms while the button scales horizontally from zero; the
        // pivot is the center in centered mode and the right edge otherwise, so the button grows
        // leftwards away from the minus icon.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(120);
        mContentView.startAnimation(animation);
        animation = new ScaleAnimation(0, 1, 1, 1,
                Animation.RELATIVE_TO_SELF,
                notLikeBtnLoc ? 0.5f : 1.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f);
        animation.setDuration(120);
        animation.setInterpolator(new FastOutLinearInInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mButtonView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mButtonView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mButtonView.startAnimation(animation);
    }

    /**
     * 按钮消失动画，结束后关闭浮层
     */
    public void doAnimationOut() {
        // The window is dismissed only when the scale animation ends, about 120ms later, and
        // onDismiss fires from that.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(120);
        mContentView.startAnimation(alpha);
        ScaleAnimation animation = null;
        animation = new ScaleAnimation(1, 0, 1, 1,
                Animation.RELATIVE_TO_SELF,
                notLikeBtnLoc ? 0.5f : 1.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f);
        animation.setDuration(120);
        animation.setInterpolator(new FastOutLinearInInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mButtonView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPopWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mButtonView.startAnimation(animation);
    }


    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_hotspot_del_button;
    }

    /**
     * Returns an empty array when the context, window manager or display is missing; otherwise
     * width and height in pixels, read through getSize above API 13 and through metrics before.
     */
    protected int[] getScreenSize(Context context) {
        if (context == null) {
            return new int[0];
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return new int[0];
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return new int[0];
        }

        int[] size = new int[2];
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            size[0] = point.x;
            size[1] = point.y;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            size[0] = displayMetrics.widthPixels;
            size[1] = displayMetrics.heightPixels;
        }

        return size;
    }

    /**
     * Reads the platform's "status_bar_height" dimension; gives 0 when that resource is not found.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int rid = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (rid > 0) {
            height = resources.getDimensionPixelSize(rid);
        }
        return height;
    }

    @Override
    protected void initViews(View convertView) {
        mButtonView = (ButtonView) convertView.findViewById(R.id.button);
    }

    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    /**
     * Returns false, so the touch is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mDismissOnTouch) {
            dismissPopWindow(AbsCardWindow.DismissFromType.TOUCH_OUTSIDE);
        }
        return false;
    }

    /**
     * The button's top is set so its 25dp height is centered on the anchor; from API 22 the
     * window's top offset is subtracted. Example at 3× density: anchor y=500, offset 60, 25dp=75px
     * (half 37), anchor height 90 gives 500−60−37+45 = 448.
     */
    protected boolean pop(View parent) {
        if (mPopWindow == null || !canPop() || parent == null) {
            return false;
        }
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int screenWidth = getScreenSize(parent.getContext())[0];
        //不显示在Window最顶部（即，status bar下的偏移高度）
        int topOffset = getWindowTopOffset(parent);
        //只调节主按钮内容view，不是整个浮层
        RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) mButtonView.getLayoutParams();
        //与点中的view垂直居中对齐
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            params.topMargin = location[1] /*top*/
                    - topOffset /*高度偏移*/
                    - UIUtils.dip2px(parent.getContext(), 25) / 2/*本身UI居中偏移*/
                    + parent.getMeasuredHeight() / 2; /*减号UI居中偏移*/
        } else {
            params.topMargin = location[1] - UIUtils.dip2px(parent.getContext(), 25) / 2 + parent.getMeasuredHeight() / 2;
        }
        // Centered mode: (1080 − 210)/2 = 435 on a 1080px screen at 3×. Otherwise the button's
        // right edge sits 10dp left of the anchor's left edge, e.g. anchor x=900 gives 1080 − 900
        // + 30 = 210.
        if (notLikeBtnLoc) {
            //水平居中
            params.rightMargin = (screenWidth - UIUtils.dip2px(70)) / 2;
        } else {
            //右边缘对齐，右偏移10dp
            params.rightMargin = screenWidth - location[0] + UIUtils.dip2px(10);
        }
        // The animation is started before the window is shown so the first frame is already
        // animating.
        doAnimationIn();
        //全屏浮层居中显示
        mPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    /**
     * When the anchor is a ButtonView with a visible first icon, the button is aligned to that
     * icon rather than the whole view.
     */
    @Override
    public boolean show(View parent) {
        View anchor = parent;
        if (parent instanceof ButtonView) {
            ButtonView buttonView = (ButtonView) parent;
            ImageView icon = buttonView.getFirstIcon();
            if (icon.getVisibility() == View.VISIBLE) {
                anchor = icon;
            }
        }
        return pop(anchor);
    }
}
