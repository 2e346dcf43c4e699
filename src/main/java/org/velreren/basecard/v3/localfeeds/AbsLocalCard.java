package org.velreren.basecard.v3.localfeeds;

import java.util.Map;
import java.util.UUID;

import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeed;

/**
 * Base of the local feeds shown as cards: each gets a unique id when made.
 */
public abstract class AbsLocalCard implements ILocalFeed {

    private String mId = UUID.randomUUID().toString();

    @Override
    public String getId() {
        return mId;
    }

    /** Replaces the id, for a feed that the server already knows under another id. */
    public void setId(String id) {
        if (id != null && !id.isEmpty()) {
            mId = id;
        }
    }

    @Override
    public Map<String, String> getAppendInfo() {
        return null;
    }
}
