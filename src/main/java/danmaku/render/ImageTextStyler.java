/*
 * Rewrites danmaku text so that bitmaps show inline as StyledImageSpans placed on "#"
 * placeholders. The image depends on the layer: pinned styled types get a leading danmakuKey
 * image, layer 10 gets a textKey image and layer 11 gets a danmakuKey image. prepare builds the
 * text up front, using the placeholder bitmap if the image has not loaded. draw rebuilds it once
 * when the image becomes ready, then sets the hidden or flagged marker so the rebuild does not
 * repeat.
 */
package danmaku.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

import app.danmaku.cache.AppContext;
import app.danmaku.cache.BaseTextStyler;

import app.danmaku2.BitmapUtils;

import danmaku.model.BaseDanmaku;
import danmaku.model.DrawCanvas;

import danmaku.span.StyledImageSpan;

import types.DanmakuTypes;

/**
 * Styler that renders danmaku text with embedded bitmap images.
 * Each image is placed on a "#" placeholder character in the text
 * as a StyledImageSpan holding the loaded bitmap.
 */
public class ImageTextStyler extends BaseTextStyler {
	public ImageTextStyler(float textSize) {
		super(textSize);
	}

	/**
	 * Build a SpannableString from alternating text parts and ImageSpan objects.
	 * Each ImageSpan gets mapped to a "#" placeholder character.
	 */
	private CharSequence buildStyledText(Object... parts) {
		// Example: parts (span, "", "abc") give the text "#abc" with the span at index 0.
		if (parts != null && parts.length != 0) {
			StringBuffer rawText = new StringBuffer();
			List<ImageSpan> spans = new ArrayList<>();
			List<Integer> positions = new ArrayList<>();

			for (Object part : parts) {
				if (part instanceof ImageSpan) {
					rawText.append("#");
					spans.add((ImageSpan) part);
					positions.add(rawText.length() - 1);
				} else {
					rawText.append(part);
				}
			}

			SpannableString result = new SpannableString(rawText);

			for (int i = 0; i < spans.size(); ++i) {
				int start = positions.get(i);
				// A span is attached only if at least one character follows its placeholder; "ab"
				// followed by a span gives "ab#", which gets no span.
				if (result.length() > start + 1) {
					result.setSpan(spans.get(i), start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}

			return result;
		} else {
			return "";
		}
	}

	private Bitmap loadBitmap(String url, boolean isEmoji, int fallbackResId) {
		Bitmap bitmap = BitmapUtils.decodeBitmap(url, isEmoji, fallbackResId);
		// Falls back to the shared placeholder bitmap whenever decoding returns null.
		return bitmap == null ? BitmapUtils.getPlaceholder(AppContext.context) : bitmap;
	}

	/**
	 * Rebuild the item's text with image spans for its current bitmaps.
	 */
	private void replaceWithImages(BaseDanmaku item, int opacity) {
		String altText = TextUtils.isEmpty(item.getRawText()) ? item.charText.toString() : item.getRawText();
		CharSequence styledText = "";

		if (DanmakuTypes.isStyledType(item.layer)) {
			if (item.isPinnedFlag()) {
				// Hidden records whether the real image was ready, so draw rebuilds the text after
				// the image arrives.
				item.setHidden(BitmapUtils.isImageReady(item.danmakuKey));
				Bitmap image = loadBitmap(item.danmakuKey, true, 0);
				styledText = buildStyledText(new StyledImageSpan(AppContext.context, image, textSize), "", item.content, "",
						altText);
			} else {
				styledText = buildStyledText(item.content, "", altText);
			}
		} else if (10 == item.layer) {
			// Layer 10 uses the flagged marker with textKey, in place of hidden with danmakuKey.
			item.setFlaggedValue(BitmapUtils.isImageReady(item.textKey));
			Bitmap image = loadBitmap(item.textKey, false, 0);
			styledText = buildStyledText("", new StyledImageSpan(AppContext.context, image, textSize), "", altText);
		} else if (11 == item.layer) {
			item.setHidden(BitmapUtils.isImageReady(item.danmakuKey));
			Bitmap image = loadBitmap(item.danmakuKey, true, 0);
			styledText = buildStyledText(new StyledImageSpan(AppContext.context, image, textSize), "", altText);
		}

		item.charText = styledText;
	}

	@Override
	public boolean draw(BaseDanmaku danmaku, DrawCanvas<Canvas> drawCanvas,
			float transX, float transY, Paint paint, TextPaint textPaint) {
		boolean needsRedraw = true;

		if (8 == danmaku.layer || 11 == danmaku.layer) {
			if (BitmapUtils.isImageReady(danmaku.danmakuKey) && !danmaku.isHiddenFlag()) {
				// The cached renderer is released so that the next draw renders the rebuilt spans
				// rather than stale content.
				if (danmaku.renderer != null) {
					danmaku.renderer.release();
					danmaku.renderer = null;
				}

				replaceWithImages(danmaku, textPaint.getAlpha());
				danmaku.setHidden(true);
				// Returns false without calling the base draw on the frame where the text was
				// rebuilt.
				needsRedraw = false;
			}
		} else if (10 == danmaku.layer && BitmapUtils.isImageReady(danmaku.textKey) && !danmaku.isFlagged()) {
			replaceWithImages(danmaku, textPaint.getAlpha());
			if (danmaku.renderer != null) {
				danmaku.renderer.release();
				danmaku.renderer = null;
			}

			danmaku.setFlaggedValue(true);
			needsRedraw = false;
		}

		if (needsRedraw) {
			return super.draw(danmaku, drawCanvas, transX, transY, paint, textPaint);
		}

		return false;
	}

	@Override
	public void prepare(BaseDanmaku item, TextPaint paint, boolean forced) {
		if (DanmakuTypes.isStyledType(item.layer)) {
			replaceWithImages(item, paint.getAlpha());
		} else if (10 == item.layer || 11 == item.layer) {
			replaceWithImages(item, paint.getAlpha());
		}

		super.prepare(item, paint, forced);
	}
}
