/*
 * Builds and shows toasts in three ways: plain text toasts through ToastUtils, a single reusable
 * text toast whose TextView is kept in static fields, and icon-plus-text toasts described by a
 * fluent IconTextToastConfig. Every icon toast goes through innerIconTextToast, which inflates
 * card_icon_text_toast and applies the config's background, text style, paddings, margins and icon
 * (hidden, local resource or network URL). showDirect and cancelToast share mToast and sTextView,
 * while showAttentionIconToast and showWaringToast post their work to a main-looper Handler so
 * they can be called from any thread.
 */
package org.velreren.basecard.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ToastUtils;

public class CardToastUtils {
	/**
	 * toast默认偏移值
	 */
	public static final int DEFAULT_Y_OFFSET = UIUtils.dip2px(75);
	/**
	 * Bound to the main looper, so runnables posted here build and show toasts on the UI thread
	 * whatever thread the caller is on.
	 */
	private static Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * Together with mToast this holds the reusable toast built by showDirect; both are public and
	 * static, so they outlive any single caller.
	 */
	public static TextView sTextView;
	public static Toast mToast;

	/**
	 * Small view helpers used by innerIconTextToast.
	 */
	private static class Utils {

        @SuppressLint("NewApi")
        static void setBackground(@NonNull View view, Drawable drawable) {
            // View.setBackground exists from API 16; older devices fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        /**
         * Builds a rectangle with the given corner radius in pixels, used when the config asks for
         * rounded toast corners.
         */
        static Drawable createRoundedBackground(int cornerRadus, @ColorInt int bgColor) {
            GradientDrawable dr = new GradientDrawable();
            dr.setShape(GradientDrawable.RECTANGLE);
            dr.setCornerRadius(cornerRadus);
            dr.setColor(bgColor);
            return dr;
        }

        static boolean isAllZero(int[] arr) {
            // A null or empty array counts as all zero, so innerIconTextToast leaves the layout's
            // own padding or margins in place for it.
            if (arr == null || arr.length <= 0) {
                return true;
            }
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] != 0) {
                    return false;
                }
            }
            return true;
        }
    }

	/**
	 * 取消现有Toast
	 */
	public static void cancelToast() {
		// Hides the view before cancelling and always clears mToast, so the next showDirect builds
		// a new toast instead of reusing the cancelled one.
		if (mToast != null) {
			View view = mToast.getView();
			if (view != null) {
				view.setVisibility(View.GONE);
			}
			mToast.cancel();
		}
		mToast = null;
	}

	/**
	 * Fluent description of one icon-plus-text toast: setters return this so calls chain, and
	 * innerIconTextToast reads the getters. Instances come only from get(), each with its own
	 * padding and margin arrays.
	 */
	public static class IconTextToastConfig {

        @ColorInt
        private static int NORMAL_COLOR = Color.parseColor("#353A3E");

        @ColorInt
        private static int DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF");
        /**
         * Text size is passed to TextView.setTextSize(float), which treats the value as sp.
         */
        private static int DEFAULT_TEXT_SIZE = 16;

        @ColorInt
        private int mTextColor = DEFAULT_TEXT_COLOR;
        private int mTextSize = DEFAULT_TEXT_SIZE;
        /**
         * Icon sizes are kept in pixels; the default is 24 dp converted with UIUtils.dip2px.
         */
        private int mIconWidth = UIUtils.dip2px(24F);
        private int mIconHeight = UIUtils.dip2px(24F);

        private Typeface mTypeface = null;


        @IconType
        private int mIconType = IconType.NONE;
        private String mIconUrl = null;
        private int mIconResId = 0;
        private CharSequence mText = null;
        private int mBackgroundColor = NORMAL_COLOR;

        private int mCornerRadius= 0;
        private int mIconCornerRadus = 0;
        /**
         * 0 means no duration was set; innerIconTextToast then uses Toast.LENGTH_SHORT.
         */
        private int mDuration = 0;
        /**
         * Each four-element array is indexed left, top, right, bottom in pixels, matching the
         * argument order of setPadding and setMargins.
         */
        private int[] mIconPadding = new int[]{0, 0, 0, 0};
        private int[] mIconMargin = new int[]{0, 0, 0, 0};
        private int[] mTextPadding = new int[]{0, 0, 0, 0};
        private int[] mTextMargin = new int[]{0, 0, 0, 0};
        private boolean isSingleLine = true;

        public static IconTextToastConfig get() {
            return new IconTextToastConfig();
        }

        private IconTextToastConfig() {

        }

        public IconTextToastConfig text(CharSequence title) {
            mText = title;
            return this;
        }

        public IconTextToastConfig duration(int duration) {
            mDuration = duration;
            return this;
        }

        //paddings for icon
        public IconTextToastConfig iconPaddingLeft(float leftPadding) {
            // The padding and margin setters convert their dp argument to pixels before storing
            // it, e.g. 4 dp becomes 12 px at density 3.
            mIconPadding[0] = UIUtils.dip2px(leftPadding);
            return this;
        }


        public IconTextToastConfig iconPaddingRight(float rightPadding) {
            mIconPadding[2] = UIUtils.dip2px(rightPadding);
            return this;
        }


        public IconTextToastConfig iconPaddingTop(float topPadding) {
            mIconPadding[1] = UIUtils.dip2px(topPadding);
            return this;
        }

        public IconTextToastConfig iconPaddingBottom(float bottomPadding) {
            mIconPadding[3] = UIUtils.dip2px(bottomPadding);
            return this;
        }

        public IconTextToastConfig iconMarginLeft(float leftMargin) {
            mIconMargin[0] = UIUtils.dip2px(leftMargin);
            return this;
        }


        public IconTextToastConfig iconMarginRight(float rightMargin) {
            mIconMargin[2] = UIUtils.dip2px(rightMargin);
            return this;
        }


        public IconTextToastConfig iconMarginTop(float topMargin) {
            mIconMargin[1] = UIUtils.dip2px(topMargin);
            return this;
        }

        public IconTextToastConfig iconMarginBottom(float bottomMargin) {
            mIconMargin[3] = UIUtils.dip2px(bottomMargin);
            return this;
        }


        //paddings for text
        public IconTextToastConfig textPaddingLeft(float leftPadding) {
            mTextPadding[0] = UIUtils.dip2px(leftPadding);
            return this;
        }


        public IconTextToastConfig textPaddingRight(float rightPadding) {
            mTextPadding[2] = UIUtils.dip2px(rightPadding);
            return this;
        }


        public IconTextToastConfig textPaddingTop(float topPadding) {
            mTextPadding[1] = UIUtils.dip2px(topPadding);
            return this;
        }

        public IconTextToastConfig textPaddingBottom(float bottomPadding) {
            mTextPadding[3] = UIUtils.dip2px(bottomPadding);
            return this;
        }

        public IconTextToastConfig textMarginLeft(float leftMargin) {
            mTextMargin[0] = UIUtils.dip2px(leftMargin);
            return this;
        }


        public IconTextToastConfig textMarginRight(float rightMargin) {
            mTextMargin[2] = UIUtils.dip2px(rightMargin);
            return this;
        }

        public IconTextToastConfig textMarginTop(float topMargin) {
            mTextMargin[1] = UIUtils.dip2px(topMargin);
            return this;
        }

        public IconTextToastConfig textMarginBottom(float bottomMargin) {
            mTextMargin[3] = UIUtils.dip2px(bottomMargin);
            return this;
        }

        public IconTextToastConfig backgroundColor(@ColorInt int color) {
            mBackgroundColor = color;
            return this;
        }

        public IconTextToastConfig singleLine(boolean single) {
            isSingleLine = single;
            return this;
        }
        /**
         * 设置图标高度
         *
         * @param iconHeight dp
         * @return
         */
        public IconTextToastConfig iconHeight(int iconHeight) {
            // Unlike the padding setters this takes an int dp value, converted here to pixels.
            mIconHeight = UIUtils.dip2px(iconHeight);
            return this;
        }

        /**
         * 设置图标宽度
         *
         * @param iconWidth dp
         * @return
         */
        public IconTextToastConfig iconWidth(int iconWidth) {
            mIconWidth = UIUtils.dip2px(iconWidth);
            return this;
        }

        /**
         * Stored as given, in pixels, and passed straight to GradientDrawable.setCornerRadius; 0
         * keeps a plain background color.
         */
        public IconTextToastConfig cornerRadius(int cornerRadius) {
            this.mCornerRadius = cornerRadius;
            return this;
        }

        /**
         * Pixels, applied through RoundingParams only when non-zero and only when the icon is
         * shown.
         */
        public IconTextToastConfig iconCornerRadius(int iconCornerRadius) {
            this.mIconCornerRadus = iconCornerRadius;
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        /**
         * Decides which icon fields are read: NONE hides the icon, LOCAL uses iconResId, NETWORK
         * uses iconUrl.
         */
        public IconTextToastConfig iconType(@IconType int iconType) {
            mIconType = iconType;
            return this;
        }

        public int getIconWidth() {
            return mIconWidth;
        }

        public int getIconHeight() {
            return mIconHeight;
        }

        public IconTextToastConfig iconUrl(String url) {
            mIconUrl = url;
            return this;
        }

        public int getTextSize() {
            return mTextSize;
        }

        public int getTextColor() {
            return mTextColor;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public Typeface getTypeface() {
            return mTypeface;
        }

        public IconTextToastConfig customTypeface(Typeface typeface) {
            this.mTypeface = typeface;
            return this;
        }

        public int[] getTextPadding() {
            return mTextPadding;
        }

        public int[] getTextMargin() {
            return mTextMargin;
        }

        public int getBackgroundColor() {
            return mBackgroundColor;
        }

        public int getCornerRadius() {
            return mCornerRadius;
        }

        public int getIconCornerRadius() {
            return mIconCornerRadus;
        }

        public int getIconResId() {
            return mIconResId;
        }

        /**
         * Only read when the icon type is LOCAL.
         */
        public IconTextToastConfig iconResId(@DrawableRes int iconResId) {

            mIconResId = iconResId;
            return this;
        }


        /**
         * 设置文字大小
         *
         * @param size sp
         * @return
         */
        public IconTextToastConfig textSize(int size) {
            mTextSize = size;
            return this;
        }

        @CheckResult
        public IconTextToastConfig setTextColor(@ColorInt int color) {
            mTextColor = color;
            return this;
        }

        public int[] getIconPadding() {
            return mIconPadding;
        }

        public int[] getIconMargin() {
            return mIconMargin;
        }

        public int getIconType() {
            return mIconType;
        }

        public int getDuration() {
            return mDuration;
        }

        public boolean isSingleLine() {
            return isSingleLine;
        }

        /**
         * Holds the icon type constants checked by innerIconTextToast; a value other than these
         * three leaves the icon view visible but loads no image into it.
         */
        public @interface IconType {
            int NONE = 0;
            int LOCAL = 1;
            int NETWORK = 2;
        }
    }

	/**
	 * Turns a config into a Toast without showing it, or returns null when the config is null or
	 * the layout fails to inflate; callers decide whether to show it.
	 */
	private static Toast innerIconTextToast(@NonNull Context context, IconTextToastConfig config) {
		if (config == null) {
			return null;
		}

		// Toast.LENGTH_SHORT is itself 0, so an unset duration and an explicit LENGTH_SHORT behave
		// the same; any other value, such as LENGTH_LONG, is passed through.
		int duration = Toast.LENGTH_SHORT;
		if (config.getDuration() != 0) {
			duration = config.getDuration();
		}
		int bgColor = config.getBackgroundColor();

		int bgRounded = config.getCornerRadius();
		int iconRound = config.getIconCornerRadius();

		int textColor = config.getTextColor();
		int textSize = config.getTextSize();
		Typeface typeface = config.getTypeface();
		int[] textPadding = config.getTextPadding();
		int[] textMargin = config.getTextMargin();
		int iconWidth = config.getIconWidth();
		int iconHeight = config.getIconHeight();
		int iconType = config.getIconType();
		int[] iconPadding = config.getIconPadding();
		int[] iconMargin = config.getIconMargin();
		CharSequence text = config.getText();
		int iconResId = config.getIconResId();
		String iconUrl = config.getIconUrl();

		Toast toast = ToastUtils.newToast(context);
		toast.setDuration(duration);

		// Inflated with no parent; the view is handed to the toast with setView at the end.
		View contentView = LayoutInflater.from(context).inflate(R.layout.card_icon_text_toast, null);

		if (contentView == null) {
			return null;
		}
		QiyiDraweeView toastIcon = (QiyiDraweeView) contentView.findViewById(R.id.toast_icon);
		TextView toastText = (TextView) contentView.findViewById(R.id.toast_text);

		// A non-zero radius needs a drawable to draw the rounded shape; otherwise a flat color is
		// enough.
		if (bgRounded != 0) {
			Utils.setBackground(contentView, Utils.createRoundedBackground(bgRounded, bgColor));
		} else {
			contentView.setBackgroundColor(bgColor);
		}
		toastText.setText(text);
		// Text can only wrap after singleLine(false), because isSingleLine defaults to true.
		if (config.isSingleLine()) {
			toastText.setSingleLine();
			toastText.setLines(1);
		}
		toastText.setTextColor(textColor);
		toastText.setTextSize(textSize);

		if (typeface != null) {
			toastText.setTypeface(typeface);
		}
		// Padding is replaced only when at least one side is non-zero, so an untouched config
		// keeps the padding the layout defines.
		if (!Utils.isAllZero(textPadding)) {
			toastText.setPadding(textPadding[0], textPadding[1],
					textPadding[2], textPadding[3]);
		}
		if (!Utils.isAllZero(textMargin)) {
			// The cast needs the text view's layout params, supplied by its parent in the layout,
			// to be MarginLayoutParams.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toastText.getLayoutParams();
			params.setMargins(textMargin[0], textMargin[1],
					textMargin[2], textMargin[3]);
			toastText.setLayoutParams(params);
		}
		// The icon view is configured only when it will be visible; for NONE its size, margins and
		// image are left as inflated.
		if (iconType == IconTextToastConfig.IconType.NONE) {
			toastIcon.setVisibility(View.GONE);
		} else {
			toastIcon.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toastIcon.getLayoutParams();

			// The params object is changed in place and set back on the view at the end of this
			// branch so the new size and margins take effect.
			params.width = iconWidth;
			params.height = iconHeight;


			if (!Utils.isAllZero(iconPadding)) {
				toastIcon.setPadding(iconPadding[0], iconPadding[1],
						iconPadding[2], iconPadding[3]);
			}
			if (!Utils.isAllZero(iconMargin)) {
				params.setMargins(iconMargin[0], iconMargin[1],
						iconMargin[2], iconMargin[3]);
			}

			if (iconType == IconTextToastConfig.IconType.LOCAL) {
				toastIcon.setImageURI(Uri.parse("res:///" + iconResId));
			} else if (iconType == IconTextToastConfig.IconType.NETWORK && URLUtil.isNetworkUrl(iconUrl)) {
				// The URL is placed in the view's tag, and loadImage is then given only the view.
				toastIcon.setTag(iconUrl);
				// set image
				ImageLoader.loadImage(toastIcon);
			}
			//set round corners radius
			if (iconRound != 0) {
				RoundingParams round = RoundingParams.fromCornersRadius(iconRound);
				toastIcon.getHierarchy().setRoundingParams(round);
			}
			toastIcon.setLayoutParams(params);
		}
		toast.setView(contentView);
		return toast;
	}

	/**
	 * Plain text toasts go straight to ToastUtils and do not touch mToast or sTextView.
	 */
	public static void show(Context context, String content) {
		show(context, content, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String content, int time) {
		ToastUtils.makeText(context, content, time).show();
	}

	/**
	 * The config is built inside the posted runnable from the captured msg and iconUrl: a 36 dp
	 * network icon with 3 dp outer margins and a 6 dp gap before 16 sp text, on a background with
	 * rounded corners.
	 */
	public static void showAttentionIconToast(final Context mContext, final String msg, final String iconUrl) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				IconTextToastConfig config = IconTextToastConfig.get();
				config.text(msg)
						.iconType(IconTextToastConfig.IconType.NETWORK)
						.textSize(16)
						.textMarginRight(5F)
						.iconHeight(36)
						.iconWidth(36)
						.iconUrl(iconUrl)
						.iconMarginRight(6F)
						.iconMarginLeft(3F)
						.iconMarginTop(3F)
						.iconMarginBottom(3F)
						.iconCornerRadius(100)
						.cornerRadius(66)
						.backgroundColor(ColorUtil.parseColor("#CC000000"));
				Toast toast = innerIconTextToast(mContext, config);
				if (toast != null) {
					toast.show();
				}
			}
		});
	}

	/**
	 * The context argument is not used; the toast is built from CardContext's application context.
	 */
	public static void showDirect(Context context, String content) {
		showDirect(content);
	}

	public static void showDirect(String content) {
		// When a toast already exists only its text changes, so repeated calls show one Toast
		// again instead of creating new ones.
		if (mToast != null && sTextView != null) {
			sTextView.setText(content);
			mToast.show();
			return;
		}

		// First call: builds the toast at bottom centre, DEFAULT_Y_OFFSET (75 dp in pixels) above
		// the edge, and keeps it and its message TextView for reuse.
		final Toast toast = ToastUtils.defaultToastReturnInstance(CardContext.getContext().getApplicationContext(), content, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DEFAULT_Y_OFFSET);
		mToast = toast;
		View view = mToast.getView();
		// Expects the ToastUtils view to contain a TextView with the widget library's message id;
		// if it is missing, sTextView stays null and later calls take this build path again.
		sTextView = (TextView) view.findViewById(org.velreren.widget.R.id.message);
	}

	/**
	 * Text-only variant: icon type NONE hides the icon view, and the default background and text
	 * style apply.
	 */
	public static void showIconToast(@NonNull Context context, @NonNull CharSequence text, int duration) {
		IconTextToastConfig iconTextToastConfig = IconTextToastConfig.get();
		iconTextToastConfig.text(text)
				.duration(duration)
				.iconType(IconTextToastConfig.IconType.NONE);

		Toast toast = innerIconTextToast(context, iconTextToastConfig);
		if (toast != null) {
			toast.show();
		}
	}

	/**
	 * The network-icon variants differ only in whether they also override corner radius and
	 * background color; each adds a right margin after the icon.
	 */
	public static void showIconToast(@NonNull Context context, @NonNull CharSequence text, String iconUrl, int duration) {
		IconTextToastConfig iconTextToastConfig = IconTextToastConfig.get();
		iconTextToastConfig.text(text)
				.duration(duration)
				.iconType(IconTextToastConfig.IconType.NETWORK)
				.iconUrl(iconUrl)
				.iconMarginRight(UIUtils.dip2px(4F));


		Toast toast = innerIconTextToast(context, iconTextToastConfig);
		if (toast != null) {
			toast.show();
		}
	}

	public static void showIconToast(@NonNull Context context, @NonNull CharSequence text, String iconUrl, int cornerRadius, int duration) {
		IconTextToastConfig iconTextToastConfig = IconTextToastConfig.get();
		iconTextToastConfig.text(text)
				.duration(duration)
				.iconType(IconTextToastConfig.IconType.NETWORK)
				.iconUrl(iconUrl)
				.iconMarginRight(UIUtils.dip2px(4F)).cornerRadius(cornerRadius);

		Toast toast = innerIconTextToast(context, iconTextToastConfig);
		if (toast != null) {
			toast.show();
		}
	}

	public static void showIconToast(@NonNull Context context, @NonNull CharSequence text, String iconUrl,
									 int cornerRadius, @ColorInt int backgroundColor, int duration) {
		IconTextToastConfig iconTextToastConfig = IconTextToastConfig.get();
		iconTextToastConfig.text(text)
				.duration(duration)
				.iconType(IconTextToastConfig.IconType.NETWORK)
				.iconUrl(iconUrl)
				.iconMarginRight(UIUtils.dip2px(4F))
				.cornerRadius(cornerRadius)
				.backgroundColor(backgroundColor);

		Toast toast = innerIconTextToast(context, iconTextToastConfig);
		if (toast != null) {
			toast.show();
		}
	}

	public static void showIconToast(@NonNull Context context, @NonNull CharSequence text, @DrawableRes int iconId, int duration) {
		IconTextToastConfig iconTextToastConfig = IconTextToastConfig.get();
		iconTextToastConfig.text(text)
				.duration(duration)
				.iconType(IconTextToastConfig.IconType.LOCAL)
				.iconResId(iconId)
				.iconMarginRight(UIUtils.dip2px(4F));

		Toast toast = innerIconTextToast(context, iconTextToastConfig);
		if (toast != null) {
			toast.show();
		}
	}

	public static void showIconToast(@NonNull Context context, @NonNull CharSequence text,
									 @DrawableRes int iconId, int cornerRadius, @ColorInt int backgroundColor, int duration) {
		IconTextToastConfig iconTextToastConfig = IconTextToastConfig.get();
		iconTextToastConfig.text(text)
				.duration(duration)
				.iconType(IconTextToastConfig.IconType.LOCAL)
				.iconResId(iconId)
				.iconMarginRight(UIUtils.dip2px(4F))
				.cornerRadius(cornerRadius)
				.backgroundColor(backgroundColor);

		Toast toast = innerIconTextToast(context, iconTextToastConfig);
		if (toast != null) {
			toast.show();
		}
	}


    /**
     * 展示弹框
     *
     * @param context
     * @param config
     */
    public static void showIconToast(@NonNull Context context, IconTextToastConfig config) {

        // A null config yields no toast, so nothing is shown.
        Toast toast = innerIconTextToast(context, config);
        if (toast != null) {
            toast.show();
        }
    }

	/**
	 * 显示警示toast
	 * @param msg
	 */
	public static void showWaringToast(final Context mContext, final String msg) {
		// Posted to the main thread like showAttentionIconToast; the 14 sp text may wrap, with 10
		// dp margins on every side and no icon.
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				IconTextToastConfig config = IconTextToastConfig.get();
				config.text(msg)
						.iconType(IconTextToastConfig.IconType.NONE)
						.textSize(14)
						.singleLine(false)
						.textMarginRight(10F)
						.textMarginLeft(10F)
						.textMarginTop(10F)
						.textMarginBottom(10F)
						.backgroundColor(Color.parseColor("#FF6B68"));
				Toast toast = innerIconTextToast(mContext, config);
				if (toast != null) {
					toast.show();
				}
			}
		});
	}
}
