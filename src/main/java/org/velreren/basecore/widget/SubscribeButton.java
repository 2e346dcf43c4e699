/*
 * Subscribe button that animates into its subscribed state. A click on an unselected button marks
 * it for animation and passes the click on. When setSubscribeState(true) follows, the text fades,
 * the body shrinks to a square, a check image plays, and the selected text appears as the body
 * springs back to its saved width. The shared update listener drives both width animations. The
 * body stays disabled until setSubscribeState is first called, and again while the animation runs.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.widget.R;

public class SubscribeButton extends RelativeLayout implements View.OnClickListener {

	private ImageView imageView;

	private View container;

	private TextView textView;

	private View.OnClickListener clickListener;

	private String normalText;

	private String selectedText;

	private String toastText;

	/**
	 * Body width saved in setSubscribeState(true); the expanding animation ends at this width.
	 */
	private int width;

	/**
	 * Set by a click on an unselected button or by setToAnima; the next setSubscribeState(true)
	 * uses it up.
	 */
	private boolean toAnimate;

	private AnimationListener subscribeAnimationListener;

	/**
	 * Writes each animated value into the body's layout width, so both width animations resize
	 * through this listener.
	 */
	private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator
			.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float animationValue = ((Float) animation.getAnimatedValue()).floatValue();
			container.getLayoutParams().width = (int) animationValue;
			container.requestLayout();
		}
	};

	public SubscribeButton(Context context) {
		super(context);
		init();
	}

	public SubscribeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void fadeOutText() {
		ObjectAnimator fadeout = ObjectAnimator.ofFloat(textView, "alpha", 1, 0);
		fadeout.setDuration(300);
		fadeout.start();
	}

	private void fadeInText() {
		ObjectAnimator fadeout = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
		fadeout.setDuration(300);
		fadeout.start();
	}

	private void playSubscribeAnimation() {

		if (!TextUtils.isEmpty(toastText)) {
			ToastUtils.defaultToast(getContext(), toastText);
		}

		fadeOutText();

		container.setEnabled(false);
		// Keyframes for width 200 and height 40: 200, 32, 48, 36, 40 over 600ms, ending as a
		// square as wide as the body is tall.
		ValueAnimator horizontalx = ValueAnimator.ofFloat(width, 0.8f * container.getHeight(),
				1.2f * container.getHeight(), 0.9f * container.getHeight(), container.getHeight()).setDuration(600);
		horizontalx.addUpdateListener(animatorUpdateListener);
		horizontalx.start();
		// The check animation starts 400ms into the shrink, overlapping its end.
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				playCheckAnimation();
			}
		}, 400);
	}

	private void playCheckAnimation() {

		// A failed Lottie play is caught. Both branches hide the image and show the selected state
		// 600ms later.
		if (imageView instanceof LottieAnimationView) {
			imageView.setVisibility(View.VISIBLE);
			try {
				((LottieAnimationView) imageView).playAnimation();
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageView.postDelayed(new Runnable() {
				@Override
				public void run() {
					imageView.setVisibility(View.GONE);
					showSelectedState();
				}
			}, 600);
		} else {
			imageView.postDelayed(new Runnable() {
				@Override
				public void run() {
					imageView.setVisibility(View.GONE);
					showSelectedState();
				}
			}, 600);
		}

	}

	private void showSelectedState() {
		container.setSelected(true);
		textView.setText(selectedText);

		if (subscribeAnimationListener != null) {
			subscribeAnimationListener.onSelectedStateShown(container, textView);
		}

		fadeInText();
		// For height 40 and width 200 the body goes 40, 220, 190, 210, 200, springing back past
		// the saved width.
		ValueAnimator settlingAnimator = ValueAnimator.ofFloat(container.getHeight(), 1.1f * width, 0.95f * width, 1.05f * width, width);
		settlingAnimator.setDuration(600);
		settlingAnimator.addUpdateListener(animatorUpdateListener);
		settlingAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				container.setEnabled(true);
				// Sets the exact saved width and re-enables clicks once the spring finishes.
				container.getLayoutParams().width = width;
				container.requestLayout();
				if (subscribeAnimationListener != null) {
					subscribeAnimationListener.onAnimationEnd(animation);
				}
			}
		});
		settlingAnimator.start();
	}

	private void init() {
		// These are still unset during construction, so the resource strings become the defaults;
		// the setters replace them later.
		if (normalText == null) {
			normalText = getContext().getString(R.string.subscribe_txt_normal);
		}
		if (selectedText == null) {
			selectedText = getContext().getString(R.string.subscribe_txt_done);
		}
		if (toastText == null) {
			toastText = getContext().getString(R.string.subscirbe_txt_toast);
		}
		try {
			// Inflated without a parent, then added filling this view and centred horizontally.
			View sthis = inflate(getContext(), R.layout.layout_button_subscribe, null);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
			);
			params.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
			addView(sthis, params);
			imageView = (ImageView) sthis.findViewById(R.id.img_c);
			if (imageView instanceof LottieAnimationView) {
				((LottieAnimationView) imageView).setAnimation("subscribe.json");
			}
			imageView.setVisibility(View.GONE);
			textView = (TextView) sthis.findViewById(R.id.txt);
			container = sthis;
			container.setOnClickListener(this);
			// The body takes no clicks until setSubscribeState enables it.
			container.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback layout, used if anything in the first attempt throws; it skips the Lottie
			// animation setup.
			View sthis = inflate(getContext(), R.layout.layout_button_subscribe_1, null);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
			);
			params.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
			addView(sthis, params);
			imageView = (ImageView) sthis.findViewById(R.id.img_c);
			imageView.setVisibility(View.GONE);
			textView = (TextView) sthis.findViewById(R.id.txt);
			container = sthis;
			container.setOnClickListener(this);
			container.setEnabled(false);
		}
	}

	public void applyDefaultStyle() {
		if (container != null) {
			container.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_tickets_green));
		}
		if (textView != null) {
			textView.setTextColor(0xFF00BE06);
		}
		if (imageView instanceof LottieAnimationView) {
			((LottieAnimationView) imageView).setAnimation("subscribe_gray.json");
		}
	}

	/**
	 * The gray look of applyDefaultStyle: a gray background and gray text.
	 */
	public void setGrayStyle() {
		if (container != null) {
			container.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.round_rect_gray));
		}
		if (textView != null) {
			textView.setTextColor(0xFF999999);
		}
		if (imageView instanceof LottieAnimationView) {
			((LottieAnimationView) imageView).setAnimation("subscribe_gray.json");
		}
	}

	public TextView getTxt() {
		return textView;
	}

	@Override
	public void onClick(View v) {
		// Only a click on an unselected button is marked for animation; a click on a selected one
		// is only forwarded.
		if (!container.isSelected()) {
			toAnimate = true;
		}
		if (clickListener != null) {
			// The listener receives this button, not the inner body.
			clickListener.onClick(this);
		}
	}

	/** Sizes the button's body (e.g. to the button it is laid over) before it is measured. */
	public void setBtnWh(int width, int height) {
		// Reuses the body's existing layout params and does nothing if it has none.
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			container.setLayoutParams(lp);
		}
	}

	public void setBackgroud(int resId) {
		if (container != null) {
			container.setBackgroundDrawable(getContext().getResources().getDrawable(resId));
		}
	}

	public void setNormalText(String normalText) {
		this.normalText = normalText;
	}

	/**
	 * The body keeps this button as its own listener, so clicks pass through onClick before
	 * reaching the listener stored here.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		clickListener = onClickListener;
	}

	public void setSelectedText(String selectedText) {
		this.selectedText = selectedText;
	}

	public void setSubscribeAnimationListen(AnimationListener listener) {
		this.subscribeAnimationListener = listener;
	}

	public void setSubscribeState(boolean state) {
		container.setEnabled(true);
		if (state) {
			// The width is 0 before layout, which skips the animation and sets the selected state
			// directly.
			width = container.getWidth();
			if (toAnimate && width > 0) {
				toAnimate = false;
				playSubscribeAnimation();
			} else {
				container.setSelected(true);
				textView.setText(selectedText);
				// Alpha is reset to 1 so text left faded out shows again.
				textView.setAlpha(1.0f);
			}
		} else {
			container.setSelected(false);
			textView.setText(normalText);
			textView.setAlpha(1.0f);
		}
	}

	public void setTextColor(int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}

	public void setToAnima(boolean animate) {
		toAnimate = animate;
	}

	public void setToastText(String text) {
		toastText = text;
	}

	/**
	 * onAnimationEnd runs when the spring-back finishes; onSelectedStateShown runs just before it,
	 * once the selected text is set.
	 */
	public static abstract class AnimationListener extends AnimatorListenerAdapter {

		public void onSelectedStateShown(View container, TextView textView) {
		}
	}
}
