package org.velreren.basecard.v3.localfeeds.protocol;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;

/**
 * A feed made on this device (an article or video being published) that a card page shows before
 * the server has it: the page request names it (feed id, type and extra info, per business), the
 * server answers with a card marked "entity_unique_id" = its id, and the feed puts its own local
 * data into that card.
 */
public interface ILocalFeed {

    /** The unique id of the feed, which the card of it carries as "entity_unique_id". */
    String getId();

    /** The kind of the feed ("1" article, ...). */
    @NonNull
    String getType();

    /** Extra parameters sent with the feed in the page request; may be null. */
    Map<String, String> getAppendInfo();

    /** The businesses (page biz types) whose pages ask for this feed. */
    @NonNull
    List<String> getBizIds();

    /** Puts the local data of the feed into the card that the server made for it. */
    void convert(@NonNull Card card);
}
