package org.velreren.basecore.card.model.item;

import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;

import org.velreren.basecore.card.model.Card;
import com.velreren.video.speaker.galroto.v2.statistics.EventStatistics;
import com.velreren.video.speaker.galroto.v2.statistics.IStatisticsGetter;

import java.io.Serializable;
import java.util.List;

public class _ITEM implements Serializable,IStatisticsGetter {
    private static final long serialVersionUID = 1L;
    public List<TEXT> meta;
    public EVENT click_event;
    /**
     * card and statistics are transient, so both are null after deserialization.
     */
    public transient Card card;
    public transient EventStatistics statistics;

    @Override
    public EventStatistics getStatistics() {
        // The click event's statistics win whenever click_event is non-null, even if they are
        // null; the item's own statistics are used only when there is no click event.
        if (click_event != null) {
            return click_event.eventStatistics;
        }
        return statistics;
    }
}
