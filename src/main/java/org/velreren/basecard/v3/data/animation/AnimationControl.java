/*
 * Holds the settings of a visual effect on a card and counts how many more times it may play. The
 * count lives in a static map keyed by card and page, so every instance shares it and it outlives
 * any single instance. getTimes must run before decreaseTimes, because only getTimes fills the
 * cached key that decreaseTimes reads.
 */
package org.velreren.basecard.v3.data.animation;

import java.util.HashMap;

import org.velreren.basecard.v3.data.Card;

public class AnimationControl {
    public int end_pos;
    public float height;

    public String src;
    public int start_pos;
    public float percentage = 1;

    /**同元素同位置展示动画的次数**/
    private int times = 1;
    public static final String DATA_KEY = "visual_effect";

    //key towards times
    private static HashMap<String, Integer> timesMap = new HashMap<>(4);

    private String timesKey = null;
    /**
     * Caches the first key it builds, so later calls with another card still return that first
     * key. The key returned is the card id followed by the page name.
     */
    private String getTimesKey(Card card) {
        if (timesKey != null) {
            return timesKey;
        }

        if (card.page.getStatistics() != null) {
            timesKey = card.id + card.page.getStatistics().rpage;
        }

        timesKey = card.id + card.page.getPageName();
        return timesKey;
    }

    /**
     * Lowers both the shared count for the cached key, when an entry exists, and this instance's
     * own count.
     */
    public void decreaseTimes() {
        Integer times = timesMap.get(timesKey);
        if (times != null) {
            timesMap.put(timesKey, times-1);
        }
        this.times--;
    }


    /**
     * Returns the shared count for this card and page. The first call for a key seeds it with this
     * instance's own count. For example, a fresh instance yields 1, and after one decreaseTimes
     * the shared entry becomes 0.
     */
    public int getTimes(Card card) {
        Integer times = timesMap.get(getTimesKey(card));

        if (times == null) {
            Integer defaultValue = this.times;
            timesMap.put(getTimesKey(card), defaultValue);
            times = defaultValue;
        }
        return times;
    }

}
