package org.velreren.basecard.v3.localfeeds;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeed;

/**
 * Keeps the local feeds (see {@link ILocalFeed}) and puts their data into the cards that pages
 * bring for them.
 */
public final class LocalFeedManager {

    private static final String TAG = "LocalFeedManager";

    /** The kv key of a card that names the local feed it is made for. */
    public static final String KEY_ENTITY_UNIQUE_ID = "entity_unique_id";

    private static final LocalFeedRegistry sRegistry = new LocalFeedRegistry();

    private LocalFeedManager() {
    }

    public static LocalFeedRegistry getLocalFeedRegistry() {
        return sRegistry;
    }

    /** The local feed of that id, or null. */
    public static ILocalFeed getLocalFeedById(String id) {
        return sRegistry.getLocalFeedById(id);
    }

    /**
     * Lets each card of the page that is made for a local feed (kv "entity_unique_id") take the
     * feed's local data.
     */
    public static void checkAndReplaceItem(Page page) {
        if (page == null || sRegistry.isEmpty()) {
            return;
        }
        replace(page.cardList);
        replace(page.extraCardList);
    }

    private static void replace(List<Card> cards) {
        if (cards == null) {
            return;
        }
        for (Card card : cards) {
            if (card == null) {
                continue;
            }
            ILocalFeed feed = sRegistry.getLocalFeedById(card.getVauleFromKv(KEY_ENTITY_UNIQUE_ID));
            if (feed != null) {
                try {
                    feed.convert(card);
                } catch (RuntimeException e) {
                    CardLog.e(TAG, "convert local feed failed ", feed.getId(), e);
                }
            }
        }
    }

    /**
     * The local feeds by id.
     */
    public static final class LocalFeedRegistry {

        private final Map<String, ILocalFeed> mFeeds = new ConcurrentHashMap<>();

        public void register(ILocalFeed feed) {
            if (feed != null && !TextUtils.isEmpty(feed.getId())) {
                mFeeds.put(feed.getId(), feed);
            }
        }

        public void unregister(String id) {
            if (id != null) {
                mFeeds.remove(id);
            }
        }

        public ILocalFeed getLocalFeedById(String id) {
            return TextUtils.isEmpty(id) ? null : mFeeds.get(id);
        }

        /** The feeds that pages of that business ask for, in no order. */
        public List<ILocalFeed> getLocalFeedsByBiz(String bizType) {
            if (TextUtils.isEmpty(bizType) || mFeeds.isEmpty()) {
                return Collections.emptyList();
            }
            List<ILocalFeed> result = new ArrayList<>();
            for (ILocalFeed feed : mFeeds.values()) {
                List<String> bizIds = feed.getBizIds();
                if (bizIds != null && bizIds.contains(bizType)) {
                    result.add(feed);
                }
            }
            return result;
        }

        public boolean isEmpty() {
            return mFeeds.isEmpty();
        }
    }
}
