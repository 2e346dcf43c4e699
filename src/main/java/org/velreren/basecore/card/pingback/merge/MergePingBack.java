package org.velreren.basecore.card.pingback.merge;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import com.velreren.video.speaker.galroto.v2.statistics.EventStatistics;
import org.velreren.basecore.card.model.statistics.PageStatistics;

/**
 * New-style card pingbacks of the card v2 pages. A report merges the statistics of a page, a card,
 * an item and extra arguments into one set of parameters and sends it to the behaviour pingback
 * address with the given type t (for example 18 for a click, 19 for a page show).
 */
public final class MergePingBack {

    /** behaviour pingback address */
    public static final String PINGBACK_URL = "http://msg.qy.net/v5/alt/act?";

    private static final ReporterFactory FACTORY = new ReporterFactory();

    private MergePingBack() {
    }

    public static ReporterFactory getReporterFactory() {
        return FACTORY;
    }

    public static final class ReporterFactory {

        private ReporterFactory() {
        }

        /**
         * @param type the pingback type t
         */
        public ReporterBuilder getPingbackReporterBuilder(int type) {
            return new ReporterBuilder(type);
        }
    }

    /**
     * Collects the parameters of one report. Later values replace earlier ones for the same key,
     * so the arguments given last win.
     */
    public static final class ReporterBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<>();

        ReporterBuilder(int type) {
            mParams.put("t", String.valueOf(type));
        }

        /** rpage and block of the page. */
        public ReporterBuilder initWith(Page page) {
            if (page != null && page.statistics != null) {
                PageStatistics s = page.statistics;
                put("rpage", s.rpage);
                put("block", s.block);
                put("bstp", s.bstp);
            }
            return this;
        }

        /** rpage of the card's page, block of the card and the card's position. */
        public ReporterBuilder initWith(int position, Card card) {
            if (card != null) {
                initWith(card.page);
                CardStatistics s = card.statistics;
                if (s != null) {
                    put("block", s.block);
                    put("bstp", s.bstp);
                }
                put("position", String.valueOf(position));
            }
            return this;
        }

        /** rseat and the other click statistics of the item. */
        public ReporterBuilder initWith(_ITEM item) {
            if (item != null) {
                EventStatistics s = item.getStatistics();
                if (s != null) {
                    put("rpage", s.rpage);
                    put("block", s.block);
                    put("rseat", s.rseat);
                    put("aid", s.aid);
                    put("qpid", s.qpid);
                }
            }
            return this;
        }

        /** Every non-null value of args, as text. */
        public ReporterBuilder initWith(Bundle args) {
            if (args != null) {
                for (String key : args.keySet()) {
                    Object value = args.get(key);
                    if (value != null) {
                        put(key, String.valueOf(value));
                    }
                }
            }
            return this;
        }

        public Map<String, String> getParams() {
            return mParams;
        }

        /** Sends the pingback. */
        public void report() {
            Pingback pingback = Pingback.instantPingback().initUrl(PINGBACK_URL);
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                pingback.addParam(e.getKey(), e.getValue());
            }
            pingback.send();
        }

        private void put(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                mParams.put(key, value);
            }
        }
    }
}
