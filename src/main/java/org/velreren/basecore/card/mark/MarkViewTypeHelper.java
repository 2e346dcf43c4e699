package org.velreren.basecore.card.mark;

import android.text.TextUtils;

import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;

/**
 * Maps the server's mark type to the kind of view that shows it.
 */
public class MarkViewTypeHelper {

    /**
     * type 2: like mark; 3: service navigation mark; 6 and 9: bottom banner, with two texts when
     * the mark has a right text; 7: grey rank mark; 8: compound bottom banner; any other type:
     * simple text mark.
     */
    public static MarkViewType defineType(_B item, _MARK mark) {
        switch (mark.type) {
            case 2:
                return MarkViewType.DO_LIKE_MARK;
            case 3:
                return MarkViewType.SERVICENAVIRIGHTMARK;
            case 6:
            case 9:
                return TextUtils.isEmpty(mark.r_t) ? MarkViewType.BOTTOM_BANNER1 : MarkViewType.BOTTOM_BANNER2;
            case 7:
                return MarkViewType.TL_GREY_BACKGROUND_RANK;
            case 8:
                return MarkViewType.BOTTOM_COMPOUND_TEXT_BANNER;
            default:
                return MarkViewType.SIMPLE_TEXT_MARK;
        }
    }
}
