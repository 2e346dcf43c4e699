package res;

import com.velreren.video.speaker.R;

/**
 * Colour resource ids of the pay and cast lists.
 */
public final class ColorIds {
    public static int concurrent_highlight = R.color.concurrent_highlight;
    public static int normal = R.color.normal;
    public static int pay_price_normal = R.color.pay_price_normal;
    public static int pay_price_selected = R.color.pay_price_selected;
    public static int selected = R.color.selected;
    public static int subscribed_text_color = R.color.subscribed_text_color;
    public static int unsubscribed_text_color = R.color.unsubscribed_text_color;
}
