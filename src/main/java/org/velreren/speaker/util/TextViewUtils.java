/*
 * Helpers for TextView styling. setHtmlText renders HTML and turns each link into a colored,
 * un-underlined span that opens the URL in a half-screen web container through WebViewLauncher.
 * getTextWidth measures the glyph bounds of the current text. setGradientColor paints the text
 * with a horizontal two-color gradient.
 */
package org.velreren.speaker.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.velreren.speaker.activity.WebViewLauncher;

public class TextViewUtils {

	public static void setHtmlText(TextView textView, String source, int color) {
		if (textView == null) {
			return;
		}

		Spanned spanned = Html.fromHtml(source);
		SpannableString spannableString = new SpannableString(spanned);
		URLSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
		if (urlSpans != null) {
			for (URLSpan span : urlSpans) {
				int start = spannableString.getSpanStart(span);
				int end = spannableString.getSpanEnd(span);
				String url = span.getURL();
				// The original URLSpan is removed so its default click handling does not also
				// fire. The replacement keeps the same start and end.
				spannableString.removeSpan(span);
				spannableString.setSpan(new UrlClickableSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(color), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		textView.setText(spannableString);
		// A highlight color of 0 is fully transparent, so tapping a link shows no highlight.
		textView.setHighlightColor(0);
		// Without LinkMovementMethod, taps are not delivered to ClickableSpan.onClick.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static int getTextWidth(TextView textView) {
		if (textView == null) {
			return 0;
		}

		String text = textView.getText().toString();
		if (TextUtils.isEmpty(text)) {
			return 0;
		}

		Rect bounds = new Rect();
		// getTextBounds gives the tight ink bounds of the glyphs, which can be narrower than the
		// advance width from measureText.
		textView.getPaint().getTextBounds(text, 0, text.length(), bounds);

		return bounds.width();
	}

	public static void setGradientColor(TextView textView, String fromColor, String toColor) {
		if (textView == null || StringUtils2.isEmptyString(fromColor) || StringUtils2.isEmptyString(toColor)) {
			return;
		}
		// A rough width of text size times character count, e.g. 20px × 5 characters = 100px.
		// CLAMP extends the end color past it.
		final float width = textView.getPaint().getTextSize() * (textView.getText().length());

		// Color.parseColor throws IllegalArgumentException for strings it cannot parse.
		Shader textShader = new LinearGradient(0, 0, width,
				0, Color.parseColor(fromColor), Color.parseColor(toColor),
				Shader.TileMode.CLAMP);
		textView.getPaint().setShader(textShader);
		textView.invalidate();
	}

	private static class UrlClickableSpan extends ClickableSpan {

		private final String url;

		public UrlClickableSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Bundle args = new Bundle();
			args.putString("action", "webview");
			args.putString("title", null);
			args.putString("url", url);

			// Opens the stored URL with the clicked view's context, an empty title and null for
			// the last argument.
			WebViewLauncher.startHalfWebContainer(widget.getContext(), url, "", null);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Drops the underline that ClickableSpan draws by default, while keeping the color set
			// by ForegroundColorSpan.
			ds.setUnderlineText(false);
		}
	}

}
