package res;

import com.velreren.video.speaker.R;

/**
 * Drawable resource ids of the cast seek bar.
 */
public final class DrawableIds {
    public static int seek_thumb_frame_1 = R.drawable.seek_thumb_frame_1;
    public static int seek_thumb_frame_2 = R.drawable.seek_thumb_frame_2;
    public static int seek_thumb_frame_3 = R.drawable.seek_thumb_frame_3;
    public static int seek_thumb_frame_4 = R.drawable.seek_thumb_frame_4;
    public static int seek_thumb_large = R.drawable.seek_thumb_large;
    public static int seek_thumb_normal = R.drawable.seek_thumb_normal;
    public static int thumbFrame1 = R.drawable.thumb_frame1;
    public static int thumbFrame2 = R.drawable.thumb_frame2;
    public static int thumbFrame3 = R.drawable.thumb_frame3;
    public static int thumbFrame4 = R.drawable.thumb_frame4;
    public static int thumbFrame5 = R.drawable.thumb_frame5;
    public static int thumbNormal = R.drawable.thumb_normal;
}
