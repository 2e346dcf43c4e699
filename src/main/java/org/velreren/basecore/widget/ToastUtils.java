/*
 * Builds and shows toasts in two styles. Text toasts come from ToastBuilder through the makeText
 * family, and most defaultToast overloads wrap them: they skip a null context, choose a duration
 * and show, catching only NullPointerException. Custom-layout toasts go through baseToast, which
 * moves to the main looper when the calling thread has none; showCustomToast then inflates the
 * layout, fills text, image and background and shows it on a toast from newToast. newToast returns
 * ToastCompat on Android 7.1 and a plain Toast elsewhere.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.lookup.ResLookup;
import app.resources.extra.ColorIds;
import app.resources.extra.LayoutExtraIds;
import io.DensityUtils;
import org.velreren.context.font.FontSizeHelper;
import toast.ToastBuilder;

public class ToastUtils
{
	/**
	 * 75 dp converted to pixels once at class load; it is the bottom offset for the layout-name
	 * defaultToast.
	 */
	private static final int defaultYOffset = DensityUtils.dpToPx(75);

	private static void alignTextByLines(final TextView textview)
	{
		// Posted so the check runs after the text is laid out; before layout the line count reads
		// 0 and would always take the centered branch.
		textview.post(new Runnable()
		{
			public void run()
			{
				// One line is centered; more lines are left-aligned.
				if(textview.getLineCount() <= 1)
				{
					textview.setGravity(Gravity.CENTER);
					return;
				}
				textview.setGravity(Gravity.LEFT);
				return;
			}
		});
	}

	@Deprecated
	public static void baseToast(final Context context, String layoutName, final int backgroundId, final int src, String drawableViewName, final Object text, String textViewName,
			final int duration, final int gravity, final int xOffset, final int yOffset)
	{
		// Names are resolved to ids on the calling thread; only the showing is deferred.
		final int layoutId = ResLookup.getLayoutId(layoutName);
		final int toastDrawableLayoutId = ResLookup.getViewId(drawableViewName);
		final int textViewId = ResLookup.getViewId(textViewName);
		// A thread without a Looper posts the work to the main looper and returns at once; a
		// thread with any Looper, main or not, shows the toast directly.
		if (Looper.myLooper() == null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				public void run()
				{
					showCustomToast(context, layoutId, backgroundId, src, toastDrawableLayoutId, text, textViewId, duration, gravity, xOffset,
							yOffset);
					return;
				}
			});
			return;
		}
		showCustomToast(context, layoutId, backgroundId, src, toastDrawableLayoutId, text, textViewId, duration, gravity, xOffset, yOffset);
	}

	private static void showCustomToast(Context context, int layoutId, int backgroundId, int src, int toastDrawableLayoutId, Object text,
			int textViewId, int duration, int gravity, int xOffset, int yOffset)
	{
		if (context == null || text == null)
		{
			return;
		}
		Context applicationContext;
		Toast toast;
		View inflate;
		String s = "";
		// The application context is used for the toast and for inflation, so the caller's context
		// only needs to be non-null.
		applicationContext = context.getApplicationContext();
		toast = ToastUtils.newToast(applicationContext);
		inflate = LayoutInflater.from(applicationContext).inflate(layoutId, null);
		// A SpannableStringBuilder is set as is and keeps its spans; a String goes through the
		// empty check below; any other type leaves the layout's text untouched.
		if (text instanceof SpannableStringBuilder)
		{
			if (textViewId > 0)
			{
				((TextView) inflate.findViewById(textViewId)).setText((SpannableStringBuilder) text);
			}
		}
		else if (text instanceof String)
		{
			s = (String) text;
		}

		// An id of 0 or less, or an empty string, skips the text, so callers pass 0 or "" to keep
		// the layout's own text.
		if (textViewId > 0 && !TextUtils.isEmpty(s))
		{
			TextView textview = (TextView) inflate.findViewById(textViewId);
			textview.setText(s);
		}

		// An ImageView gets src as its image and any other view gets it as its background; a src
		// of 0 or less, such as the -1 from toastCustomView(context, duration), skips this.
		if (src > 0 && toastDrawableLayoutId > 0)
		{
			View imageView = inflate.findViewById(toastDrawableLayoutId);
			if (imageView instanceof ImageView)
			{
				((ImageView) imageView).setImageResource(src);
			}
			else
			{
				imageView.setBackgroundResource(src);
			}
		}
		if (backgroundId > 0)
		{
			// backgroundId replaces the root view's background only when positive.
			inflate.setBackgroundResource(backgroundId);
		}
		toast.setView(inflate);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.setDuration(duration);
		toast.show();
	}

	public static void defaultToast(Context context, int contentRes)
	{
		if (context != null)
		{
			try
			{
				// getFontSizeFlag() supplies the duration: 1, Toast.LENGTH_LONG, at the two
				// largest font levels, otherwise 0, Toast.LENGTH_SHORT.
				makeText(context, context.getText(contentRes), getFontSizeFlag()).show();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void defaultToast(Context context, String content, int length, String posterId)
	{
		if (context != null)
		{
			try
			{
				makeText(context, content, length, posterId).show();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void defaultToast(Context context, int contentRes, boolean isSystemShow)
	{
		if (context != null)
		{
			// No try block here, so a NullPointerException reaches the caller.
			makeText(context, context.getText(contentRes), getFontSizeFlag(), isSystemShow).show();
		}
	}

	public static void defaultToast(Context context, int contentRes, int length)
	{
		if (context != null)
		{
			try
			{
				makeText(context, context.getText(contentRes), length).show();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void defaultToast(Context context, int contentRes, int length, String posterId)
	{
		if (context != null)
		{
			try
			{
				makeText(context, context.getText(contentRes), length, posterId).show();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void defaultToast(Context context, int contentRes, int length, boolean isSystemShow)
	{
		if (context != null)
		{
			try
			{
				makeText(context, context.getText(contentRes), length, isSystemShow).show();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Deprecated
	public static Toast defaultToastReturnInstance(Context context, String content, int length, int gravity, int xOffset, int yOffset)
	{
		// No null check or catch; the toast is shown and also returned to the caller.
		Toast textToast = makeText(context, content, length);
		textToast.setGravity(gravity, xOffset, yOffset);
		textToast.show();
		return textToast;
	}

	public static void defaultToast(Context context, String content)
	{
		if (context != null)
		{
			try
			{
				makeText(context, content, getFontSizeFlag()).show();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void defaultToast(Context context, String content, boolean isSystemShow)
	{
		if (context != null)
		{
			try
			{
				makeText(context, content, getFontSizeFlag(), isSystemShow).show();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void defaultToast(Context context, String content, String posterId)
	{
		if (context != null)
			try
			{
				// Without braces the if governs the whole try, so a null context does nothing.
				makeText(context, content, getFontSizeFlag(), posterId).show();
				return;
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				return;
			}
	}

	public static void defaultToast(Context context, String content, int length, boolean isSystemShow)
	{
		if (context != null)
		{
			try
			{
				makeText(context, content, length, isSystemShow).show();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void defaultToast(final Context context, final int contentRes, final String posterId)
	{
		if (context != null)
		{
			// Duration 0 is Toast.LENGTH_SHORT, used here in place of the font-size flag; this
			// overload has no catch.
			makeText(context, context.getText(contentRes), 0, posterId).show();
		}
	}

	public static void defaultToast(final Context context, CharSequence text, int length)
	{
		// No context check; a NullPointerException from building or showing is caught and printed.
		try
		{
			makeText(context, text, length).show();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	public static void defaultToast(final Context context, CharSequence text, int duration, float size)
	{
		try
		{
			makeText(context, text, duration, size).show();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	public static void defaultToast(final Context context, final CharSequence text, int length, int gravity, int xOffset, int yOffset)
	{
		Toast toast = makeText(context, text, length);
		// setGravity runs outside the try; only show() is guarded.
		toast.setGravity(gravity, xOffset, yOffset);
		try
		{
			toast.show();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	public static void defaultToast(Context context, Object text, int duration, String toastDrawableLayoutId, String textViewId)
	{
		// The second string argument is used as the layout name and the third as the text view
		// name; src 0 and an empty drawable name leave any image alone, and the toast sits
		// bottom-centred, defaultYOffset pixels up.
		baseToast(context, toastDrawableLayoutId, 0, 0, "", text, textViewId, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				defaultYOffset);
	}

	public static void defaultToast(Context context, Object text, int duration, int gravity, int xOffset, int yOffset)
	{
		// Goes to the int-id baseToast with LayoutExtraIds.layoutExtra06 as layout and
		// ColorIds.color06 as text view id, the same pair makeTextByLocation inflates.
		baseToast(context, LayoutExtraIds.layoutExtra06, 0, 0, 0, text, ColorIds.color06, duration, gravity, xOffset, yOffset);
	}

	private static int getFontSizeFlag()
	{
		FontSizeHelper.FontSizeLevel fontSizeLevel = FontSizeHelper.getCurrentFontSize();
		// Only EXTRALARGE and SUPERLARGE map to 1; any other level, null included, maps to 0.
		if (fontSizeLevel == FontSizeHelper.FontSizeLevel.EXTRALARGE || fontSizeLevel == FontSizeHelper.FontSizeLevel.SUPERLARGE)
		{
			return 1;
		}

		return 0;
	}

	public static Toast makeText(Context context, CharSequence text, int length)
	{
	    return new ToastBuilder(context).setText(text).setDuration(length).build();
	}

	public static Toast makeText(Context context, CharSequence text, int length, float size)
	{
		return new ToastBuilder(context).setText(text).setDuration(length).setTextSize(size).build();
	}

	public static Toast makeText(Context context, int text, int length)
	{
		// Resolves the resource text with the given context, then builds through the CharSequence
		// overload.
		return makeText(context, context.getResources().getText(text), length);
	}

	public static Toast makeText(Context context, CharSequence text, int length, boolean isSystemShow)
	{
		return new ToastBuilder(context).setText(text).setSystemShow(isSystemShow).setDuration(length).build();
	}

	@Deprecated
	public static Toast makeTextByLoaction(Context context, CharSequence text, int duration, int gravity)
	{
		return makeTextByLocation(context, text, duration, gravity);
	}
	
	public static Toast makeTextByLocation(Context context, CharSequence text, int duration, int gravity)
	{
		 return new ToastBuilder(context).setText(text).setDuration(duration).setGravity(gravity).build();
	}

	@Deprecated
	public static Toast makeTextByLoaction(Context context, CharSequence text, int duration, int gravity, int yOffset)
	{
		return makeTextByLocation(context, text, duration, gravity, yOffset);
	}

	@Deprecated
	public static Toast makeTextByLocation(Context context, CharSequence text, int duration, int gravity, int yOffset)
	{
		// Unlike the other makeText variants, this one inflates its own layout and returns the
		// toast without showing it; the caller must call show().
		Toast toast = newToast(context);
		View view = LayoutInflater.from(context).inflate(LayoutExtraIds.layoutExtra06, null);
		TextView textview = (TextView) view.findViewById(ColorIds.color06);
		textview.setText(text);
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(gravity, 0, yOffset - view.getHeight() / 2);
		alignTextByLines(textview);
		return toast;
	}

	public static Toast makeText(Context context, CharSequence text, int length, String posterId)
	{
		return new ToastBuilder(context).setText(text).setPosterId(posterId).setDuration(length).build();
	}

	/**
	 * The returned toast has no view; every caller here sets one before show().
	 */
	public static Toast newToast(Context context)
	{
		// Android 7.1 上使用 ToastCompat，拦截提示框的 BadTokenException
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
		{
			return new ToastCompat(context);
		}
		else
		{
			return new Toast(context);
		}
	}

	private static void showBigBackgroundToast(Context context, final String text)
	{
		// The layout root must be a TextView, because the inflated view is cast directly.
		TextView textView = (TextView) View.inflate(context.getApplicationContext(), ResLookup.getLayoutId("phone_custom_view_toast_big_bg"), null);
		textView.setText(text);
		Toast newToast = ToastUtils.newToast(context);
		// 17 is Gravity.CENTER, and duration 0 is Toast.LENGTH_SHORT.
		newToast.setGravity(17, 0, 0);
		newToast.setDuration(0);
		newToast.setView(textView);
		newToast.show();
	}

	public static void baseToast(final Context context, final int resId, final int backgroundId, final int src, final int toastDrawableLayoutId,
			final Object text, final int textViewId, final int duration, final int gravity, final int xOffset, final int yOffset)
	{
		// Same looper rule as the name-based overload: no Looper means a post to the main looper,
		// otherwise the toast is shown on the current thread.
		if (Looper.myLooper() == null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				public void run()
				{
					showCustomToast(context, resId, backgroundId, src, toastDrawableLayoutId, text, textViewId, duration, gravity, xOffset,
							yOffset);
				}
			});
			return;
		}
		showCustomToast(context, resId, backgroundId, src, toastDrawableLayoutId, text, textViewId, duration, gravity, xOffset, yOffset);
	}

	public static void toastCustomView(Context context, int icon, String text, int duration)
	{
		// 17 is Gravity.CENTER; the icon and text go into the views ColorIds.color07 and
		// ColorIds.color08.
		baseToast(context, LayoutExtraIds.layoutExtra01, 0, icon, ColorIds.color07, text, ColorIds.color08, duration, 17, 0, 0);
	}

	public static void toastCustomView(Context context, int duration)
	{
		// Icon -1 and empty text make showCustomToast skip both image and text, so the layout
		// shows as inflated.
		toastCustomView(context, -1, "", duration);
	}

	public static void toastCustomViewVipDownload(Context context, int xOffset, int yOffset)
	{
		// Empty text and text view id 0 leave the layout unchanged; gravity 80 is Gravity.BOTTOM
		// and duration 0 is short.
		baseToast(context, LayoutExtraIds.layoutExtra03, 0, 0, 0, "", 0, 0, 80, xOffset, yOffset);
	}

	public static void toastCustomViewWithIcon(Context context, int icon, String text, int duration)
	{
		baseToast(context, LayoutExtraIds.layoutExtra02, 0, icon, ColorIds.color07, text, ColorIds.color08, duration, 17, 0, 0);
	}

	public static void toastWithBigBackground(Context context, int messageId)
	{
		// The string is read on the calling thread, before the looper check.
		toastWithBigBackground(context, context.getString(messageId));
	}

	public static void toastWithBigBackground(final Context context, final String text)
	{
		// Off a looper thread the toast is posted only when the context is an Activity; any other
		// context shows nothing.
		if (Looper.myLooper() == null)
		{
			if (context instanceof Activity)
			{
				((Activity) context).runOnUiThread(new Runnable()
				{
					public void run()
					{
						showBigBackgroundToast(context, text);
					}
				});
			}
		}
		else
		{
			showBigBackgroundToast(context, text);
		}
	}

}
