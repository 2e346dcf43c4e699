package danmaku.render;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import danmaku.model.BaseDanmaku;
import danmaku.model.TextStyle;

/**
 * Configures a Paint object with a LinearGradient shader constructed
 * from a BaseDanmaku's TextStyle gradient colors and orientation.
 * If no gradient is defined, falls back to the text's solid color.
 */
public class GradientPaintHelper {

	public static void applyGradientShader(BaseDanmaku item, Paint paint, float originX, float originY) {
		TextStyle style = item.getPaintStyle();

		if (style.hasGradient()) {
			float endX = item.gradientEndX;
			float endY = item.gradientEndY;

			if (style.getOrientation() == TextStyle.Orientation.VERTICAL) {
				endX = originX;
			} else if (style.getOrientation() == TextStyle.Orientation.HORIZONTAL) {
				endY = originY;
			}

			LinearGradient shader = new LinearGradient(originX, originY, endX, endY, style.getGradientColors(), null, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		} else {
			paint.setShader(null);
			paint.setColor(style.getTextColor() & 16777215);
		}
	}
}
