/*
 * Static readers that pull fields out of an episode item. Ids come from its click event, and flags
 * and extras come from its string map under _cid, _t, _blk, _pid and clm. The tr mark name comes
 * from its marks map.
 */
package app.speaker.episode;

import com.velreren.video.speaker.galroto.v2.bean._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import com.velreren.baselib.utils.StringUtils2;

public class EpisodeDataUtils {
    public static String getAlbumId(_B item) {
        return item.click_event.data.album_id;
    }

    public static String getTxt(_B item) {
        // Concatenating with "" always gives a String; a null txt becomes "null".
        return item.txt + "";
    }

    public static String getCid(_B item) {
        return item.other.get("_cid");
    }

    public static String getTrMarkName(_B item) {
        // The only reader here that checks for null: it returns "" when the item, its marks or the
        // tr mark is missing.
        String trMarkName = "";
        if (item != null && item.marks != null && item.marks.containsKey("tr")) {
            _MARK _MARK = item.marks.get("tr");
            if (_MARK != null) {
                trMarkName = _MARK.n;
            }
        }
        return trMarkName;
    }


    public static String getTime(_B item) {
        try {
            // The first meta entry's text is used only when reading _t throws, not when the read
            // yields null.
            return item.other.get("_t");
        } catch (Exception e) {
            return item.meta.get(0).text;
        }
    }

    public static String getTvId(_B item) {
        return item.click_event.data.tv_id;
    }

    public static boolean isBlocked(_B item) {
        // True only when _blk is exactly "1".
        return item.other.get("_blk").equals("1");
    }

    public static boolean hasPidOrClm(_B item) {
        String _pid = item.other.get("_pid");
        String clm = item.other.get("clm");
        // True when either _pid or clm is non-empty.
        return StringUtils2.isNotEmpty(_pid) || StringUtils2.isNotEmpty(clm);
    }
}
