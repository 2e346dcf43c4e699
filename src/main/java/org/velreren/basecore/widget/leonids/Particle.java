package org.velreren.basecore.widget.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One particle of a particle field: a picture drawn at its place, turned, scaled and faded as
 * the field's animation last set it.
 */
class Particle {

	private final Bitmap image;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	float currentX;
	float currentY;
	float scale = 1f;
	int alpha = 255;
	float rotation;

	Particle(Bitmap image) {
		this.image = image;
	}

	/** Draws the picture centred on its place; a particle without a picture draws nothing. */
	public void draw(Canvas canvas) {
		if (image == null) {
			return;
		}
		float halfWidth = image.getWidth() / 2f;
		float halfHeight = image.getHeight() / 2f;
		matrix.reset();
		matrix.postRotate(rotation, halfWidth, halfHeight);
		matrix.postScale(scale, scale, halfWidth, halfHeight);
		matrix.postTranslate(currentX - halfWidth, currentY - halfHeight);
		paint.setAlpha(alpha);
		canvas.drawBitmap(image, matrix, paint);
	}
}
