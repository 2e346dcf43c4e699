package pingback;

import java.util.Map;

import com.velreren.video.speaker.galroto.bean.Card;

/**
 * Pingback fields of a horizontal interactive card: its rseat and block come from the card's own
 * statistics, not from the clicked block.
 */
public class InteractPingbackHelper {

    /** The card's "rseat", "-1" when it has none. */
    public static String sendInteractRseat(Card card) {
        String rseat = valueOf(card, "rseat");
        return rseat.isEmpty() ? "-1" : rseat;
    }

    /** The card's "block", "" when it has none. */
    public static String sendInteractBlock(Card card) {
        return valueOf(card, "block");
    }

    private static String valueOf(Card card, String key) {
        Map<String, Object> map = card == null ? null : card.statisticsMap;
        Object value = map == null ? null : map.get(key);
        return value instanceof String ? (String) value : "";
    }
}
