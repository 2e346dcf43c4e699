/*
 * Base for the JSON-backed models: adds a rank-based sort helper and a toString that prefers a
 * text field.
 */
package app.vipinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.velreren.baselib.utils.StringUtils2;

public abstract class BaseModel extends JsonBaseModel implements Serializable {

    public interface Ranked {
        int rank();
    }

    private static final Comparator<Ranked> ORDER_COMPARATOR = new Comparator<Ranked>() {
        @Override
        public int compare(Ranked o1, Ranked o2) {
            return o1.rank() - o2.rank();
        }
    };

    /**
     * Sorts the caller's list in place by ascending rank and returns it. Null gives a new empty
     * list, and lists of zero or one element come back untouched. Ranks 3, 1, 2 come back as 1, 2,
     * 3.
     */
    public static <T extends Ranked> List<T> sortByRank(List<T> ranked) {
        if (ranked == null) {
            return new ArrayList<>(1);
        } else if (!ranked.isEmpty() && ranked.size() != 1) {
            Collections.sort(ranked, ORDER_COMPARATOR);
        }
        return ranked;
    }

    private String text = "";

    @Override
    public String toString() {
        if (StringUtils2.isEmpty(text)) {
            return super.toString();
        }
        return text;
    }
}
