package org.velreren.basecore.card.model.item;

import java.util.List;
import java.util.Map;

import org.velreren.basecore.card.model.PkVote;
import org.velreren.basecore.card.model.StarPrevues;
import org.velreren.basecore.card.model.unit.EVENT;
import com.velreren.video.speaker.galroto.v2.bean._MARK;

public class _B extends _ITEM implements Cloneable {

    public String _id;
    public int order;
    public int show_order;
    public String img;
    public String txt;
    public String img_dark;
    public String img_type;
    public int stype;
    public int ctype;
    public String _pc;
    public String up;
    public String play_status;
    public String sub_ctype;
    public String film_top_icon;
    public int is_default;
    /** How the item's video fills its view; 1 asks for the full-width scale (see CardV2VideoData). */
    public int scale_type;
    public List<EVENT> keywords;
    public Map<String, EVENT> extra_events;
    public PkVote mPkVote;
    public StarPrevues mStarPrevues;
    /** Set locally, never parsed. */
    public int localFlag;
    public Map<String, String> local_data;
    public boolean shown;
    public int label;
    /**
     * Transient: marks are dropped on serialization, while other is kept.
     */
    public transient Map<String, _MARK> marks;
    public Map<String, String> other;

    /**
     * A shallow copy: the clone shares marks, other, meta and click_event with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** The other info under key as an int: 0 when it is missing or not a number. */
    public int getIntOtherInfo(String key) {
        String value = other != null ? other.get(key) : null;
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
