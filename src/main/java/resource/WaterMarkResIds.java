package resource;

import com.velreren.video.speaker.R;

/**
 * Drawable resource ids of the player's watermark.
 */
public final class WaterMarkResIds {
    public static int channel15ImageA = R.drawable.channel15_image_a;
    public static int channel17ImageA = R.drawable.channel17_image_a;
    public static int imageA = R.drawable.image_a;
    public static int imageB = R.drawable.image_b;
}
