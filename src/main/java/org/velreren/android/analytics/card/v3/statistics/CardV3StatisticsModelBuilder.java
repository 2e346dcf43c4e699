/*
 * Builds pooled PingbackModel objects for card statistics reports, filling them from card, block,
 * event and page statistics or a Bundle. A caller gets a builder from a subclass's static
 * acquire(), which runs init() to take a model from a shared pool and stamp its t value. The
 * caller then chains initWith calls, takes the model from build(), and finally calls release. The
 * builder and its model are both pooled and reused, so neither may be touched after release. The
 * two static helpers copy block fields onto a model and do not depend on builder state.
 */
package org.velreren.android.analytics.card.v3.statistics;

import static org.velreren.basecard.v3.pingback.reporter.PingbackUtils.isSuccessfulJoined;
import static org.velreren.basecard.v3.pingback.reporter.PingbackUtils.joinWithComma;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.statistics.PingbackModel;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

/**
 * T is the concrete subclass, so every initWith can return the subclass type through getSelf() and
 * calls can be chained without casts.
 */
public abstract class CardV3StatisticsModelBuilder<T extends CardV3StatisticsModelBuilder> {
    /**
     * Upper bound on idle models kept in MODEL_POOL; once the pool is full, further released
     * models are simply not pooled.
     */
    private static final int MODEL_POOL_SIZE = 20;
    /**
     * Each subclass returns one of these codes from getT(), and init() writes it into the model's
     * t field.
     */
    public static final String T_VALUE_PAGE_SHOW = "22";
    public static final String T_VALUE_SECTION_SHOW = "21";
    public static final String T_VALUE_ITEM_SHOW = "29";
    public static final String T_VALUE_CLICK = "20";
    public static final String T_VALUE_DURATION = "30";

    /**
     * Static in the base class, so every builder subclass shares one pool of models. It is a
     * SynchronizedPool, so models can be acquired and released from different threads.
     */
    private static final Pools.Pool<PingbackModel> MODEL_POOL = new Pools.SynchronizedPool<>(MODEL_POOL_SIZE);

    /**
     * Set by init() and set back to null by release(); every initWith writes into it, so using a
     * builder before acquire() or after release() ends in a NullPointerException.
     */
    protected PingbackModel pingbackModel;

    CardV3StatisticsModelBuilder() {
    }

    /**
     * The result is passed as the second argument to withQueryString. The base returns false for
     * every input; the event builder returns true for EventStatistics.
     */
    protected boolean acceptsStatistics(@Nullable BaseStatistics statistics) {
        return false;
    }

    /**
     * Called from each subclass's acquire() before the builder is handed out. A model created here
     * gets setPool(MODEL_POOL) so it can later return itself to the shared pool.
     * initCommonParameters runs for reused and new models alike, and t is set last.
     */
    void init() {
        pingbackModel = MODEL_POOL.acquire();
        if (pingbackModel == null) {
            pingbackModel = new PingbackModel();
            pingbackModel.setPool(MODEL_POOL);
        }
        pingbackModel.initCommonParameters();
        pingbackModel.t = getT();
    }

    /**
     * Null statistics are skipped, so callers may pass an absent object.
     */
    void addQueryString(BaseStatistics statistics) {
        if (statistics != null) {
            pingbackModel.withQueryString(statistics.pb_str, acceptsStatistics(statistics));
        }
    }

    /**
     * Supplies the t value for init(); each subclass returns one of the T_VALUE constants.
     */
    abstract protected String getT();

    /**
     * Each subclass returns this, typed as T, so base methods can return the concrete builder.
     */
    @NonNull
    abstract protected T getSelf();

    /**
     * release() returns the builder here; each subclass keeps its own static pool of five.
     */
    @NonNull
    abstract protected Pools.Pool<T> getBuilderPool();

    /**
     * Copies only non-empty card fields, so a missing value never clears one set earlier. c_batch
     * is still set when statistics is null.
     */
    public T initWith(int section, @Nullable CardStatistics statistics) {
        String rPageId = null;
        if (statistics != null) {
            addQueryString(statistics);
            if (!PingbackUtils.isEmpty(statistics.block)) {
                pingbackModel.block = statistics.block;
            }
            if (!PingbackUtils.isEmpty(statistics.bstp)) {
                pingbackModel.bstp = statistics.bstp;
            }
            if (!PingbackUtils.isEmpty(statistics.r_themeid)) {
                pingbackModel.r_themeid = statistics.r_themeid;
            }
            if (!PingbackUtils.isEmpty(statistics.r_ttype)) {
                pingbackModel.r_ttype = statistics.r_ttype;
            }
            rPageId = statistics.getRPageId();
        }

        // The section index is zero-based and c_batch is one-based: section 0 gives "1", and
        // section 4 gives "5".
        pingbackModel.c_batch = String.valueOf(section + 1);
        // r_pageid copies c_batch only when the card's getRPageId() is exactly "1". A null
        // rPageId, as when statistics is null, fails the equals check without a
        // NullPointerException.
        if ("1".equals(rPageId)) {
            pingbackModel.r_pageid = pingbackModel.c_batch;
        }
        return getSelf();
    }

    /**
     * Does nothing in the base class; the duration and event builders override it.
     * initWith(EventStatistics) also routes through this method.
     */
    public T initWith(@NonNull List<? extends BlockStatistics> blockList) {
        return getSelf();
    }

    public T initWith(@Nullable EventStatistics eventStatistics) {
        // singletonList keeps a null argument as a one-element list holding null, so subclass
        // overrides must check the element. The call is virtual, so it reaches the subclass's list
        // overload. It compiles only because EventStatistics is a BlockStatistics.
        initWith(Collections.singletonList(eventStatistics));
        return getSelf();
    }

    /**
     * A null page is ignored, and only non-empty fields are copied. bstp is also written by the
     * card and block paths, so the last non-empty value wins.
     */
    public T initWith(@Nullable PageStatistics statistics) {
        if (statistics != null) {
            addQueryString(statistics);
            if (!PingbackUtils.isEmpty(statistics.s_ct)) {
                pingbackModel.s_ct = statistics.s_ct;
            }
            if (!PingbackUtils.isEmpty(statistics.merge_send)) {
                pingbackModel.merge_send = statistics.merge_send;
            }
            if (!PingbackUtils.isEmpty(statistics.pingback_interval)) {
                pingbackModel.pingback_interval = statistics.pingback_interval;
            }
            if (!PingbackUtils.isEmpty(statistics.rpage)) {
                pingbackModel.rpage = statistics.rpage;
            }
            if (!PingbackUtils.isEmpty(statistics.bstp)) {
                pingbackModel.bstp = statistics.bstp;
            }
            if (!PingbackUtils.isEmpty(statistics.s_itype)) {
                pingbackModel.s_itype = statistics.s_itype;
            }
        }
        return getSelf();
    }

    public T initWith(Bundle extStatistics) {
        // extStatistics goes to withBundle without a null check here.
        pingbackModel.withBundle(extStatistics);
        return getSelf();
    }

    /**
     * Returns the builder's own model, not a copy. After release(true) that model goes back to the
     * shared pool, so the caller must not keep using it.
     */
    public PingbackModel build() {
        return pingbackModel;
    }

    /**
     * Pass true when the built model is no longer needed, so it is returned through its own
     * release(). Pass false when the caller still holds it from build(). The reference is dropped
     * either way, and then the builder goes back to its pool. SynchronizedPool.release throws
     * IllegalStateException for an instance that is already pooled, so a second release is
     * swallowed. A full pool returns false, and the builder is simply not kept.
     */
    public void release(boolean releasePingbackModel) {
        if (releasePingbackModel && pingbackModel != null) {
            pingbackModel.release();
        }
        pingbackModel = null;
        try {
            getBuilderPool().release(getSelf());
        } catch (IllegalStateException e) {
            // already in the pool
        }
    }


    /**
     * Merges a list of blocks into one model: for each field, the values of all blocks are joined
     * in list order, so position i in every joined string belongs to block i. It returns early and
     * leaves the model untouched on a null model or a null or empty list.
     */
    static void fillModelFromBlocks(PingbackModel pingbackModel, List<? extends BlockStatistics> blockStatisticsList) {
        if (pingbackModel == null || blockStatisticsList == null || blockStatisticsList.isEmpty()) {
            return;
        }
        StringBuilder r_aidlist = new StringBuilder();
        StringBuilder r_rank = new StringBuilder();
        StringBuilder r_tag = new StringBuilder();
        StringBuilder r_mtype = new StringBuilder();
        StringBuilder r_isvip = new StringBuilder();
        StringBuilder r_ext = new StringBuilder();
        StringBuilder r_src = new StringBuilder();
        StringBuilder r_pidlist = new StringBuilder();
        StringBuilder r_vidlist = new StringBuilder();
        StringBuilder r_cid = new StringBuilder();
        StringBuilder r_source = new StringBuilder();
        StringBuilder qpid = new StringBuilder();
        StringBuilder aid = new StringBuilder();
        StringBuilder c_rtype = new StringBuilder();
        StringBuilder feedid = new StringBuilder();
        StringBuilder pp_wallid = new StringBuilder();
        StringBuilder f_sid = new StringBuilder();
        StringBuilder reasonid = new StringBuilder();
        StringBuilder r_originl = new StringBuilder();
        StringBuilder posterid = new StringBuilder();
        int size = blockStatisticsList.size();
        for (int i = 0; i < size; i++) {
            BlockStatistics blockStatistics = blockStatisticsList.get(i);
            // isLast is true only for the final index, so for a size of 3 the flags passed are
            // false, false, true.
            boolean isLast = (i == size - 1);
            if (blockStatistics != null) {
                joinWithComma(r_aidlist, blockStatistics.r_taid, isLast);
                joinWithComma(r_rank, blockStatistics.r_rank, isLast);
                joinWithComma(r_tag, blockStatistics.r_tag, isLast);
                joinWithComma(r_mtype, blockStatistics.r_mtype, isLast);
                joinWithComma(r_isvip, blockStatistics.r_isvip, isLast);
                joinWithComma(r_ext, blockStatistics.r_ext, isLast);
                joinWithComma(r_src, blockStatistics.r_src, isLast);
                joinWithComma(r_pidlist, blockStatistics.r_tpid, isLast);
                joinWithComma(r_vidlist, blockStatistics.r_tvid, isLast);
                joinWithComma(r_cid, blockStatistics.r_tcid, isLast);
                joinWithComma(r_source, blockStatistics.r_source, isLast);

                joinWithComma(qpid, blockStatistics.qpid, isLast);
                joinWithComma(aid, blockStatistics.aid, isLast);
                joinWithComma(c_rtype, blockStatistics.c_rtype, isLast);
                joinWithComma(feedid, blockStatistics.feedid, isLast);
                joinWithComma(pp_wallid, blockStatistics.pp_wallid, isLast);
                joinWithComma(f_sid, blockStatistics.f_sid, isLast);
                joinWithComma(reasonid, blockStatistics.reasonid, isLast);
                joinWithComma(r_originl, blockStatistics.r_originl, isLast);
                joinWithComma(posterid, blockStatistics.posterid, isLast);
            } else {
                joinWithComma(r_aidlist, "", isLast);
                joinWithComma(r_rank, "", isLast);
                joinWithComma(r_tag, "", isLast);
                joinWithComma(r_mtype, "", isLast);
                joinWithComma(r_isvip, "", isLast);
                joinWithComma(r_ext, "", isLast);
                joinWithComma(r_src, "", isLast);
                joinWithComma(r_pidlist, "", isLast);
                joinWithComma(r_vidlist, "", isLast);
                joinWithComma(r_cid, "", isLast);
                joinWithComma(r_source, "", isLast);

                joinWithComma(qpid, "", isLast);
                joinWithComma(aid, "", isLast);
                joinWithComma(c_rtype, "", isLast);
                joinWithComma(feedid, "", isLast);
                joinWithComma(pp_wallid, "", isLast);
                joinWithComma(f_sid, "", isLast);
                joinWithComma(reasonid, "", isLast);
                joinWithComma(r_originl, "", isLast);
                joinWithComma(posterid, "", isLast);
            }
        }

        // Each joined string replaces the model's value only when isSuccessfulJoined accepts it
        // for this size; otherwise the earlier value stays.
        if (isSuccessfulJoined(r_aidlist, size)) {
            pingbackModel.r_aidlist = r_aidlist.toString();
        }

        if (isSuccessfulJoined(r_rank, size)) {
            pingbackModel.r_rank = r_rank.toString();
        }

        if (isSuccessfulJoined(r_tag, size)) {
            pingbackModel.r_tag = r_tag.toString();
        }

        if (isSuccessfulJoined(r_mtype, size)) {
            pingbackModel.r_mtype = r_mtype.toString();
        }

        if (isSuccessfulJoined(r_isvip, size)) {
            pingbackModel.r_isvip = r_isvip.toString();
        }

        if (isSuccessfulJoined(r_ext, size)) {
            pingbackModel.r_ext = r_ext.toString();
        }

        if (isSuccessfulJoined(r_src, size)) {
            pingbackModel.r_src = r_src.toString();
        }

        if (isSuccessfulJoined(r_pidlist, size)) {
            pingbackModel.r_pidlist = r_pidlist.toString();
        }

        if (isSuccessfulJoined(r_vidlist, size)) {
            pingbackModel.r_vidlist = r_vidlist.toString();
        }

        // r_cid is also left alone when the model already holds an "r_cid" key, so a value put
        // there beforehand wins over the joined list.
        if (isSuccessfulJoined(r_cid, size) && !pingbackModel.containsKey("r_cid")) {
            pingbackModel.r_cid = r_cid.toString();
        }

        if (isSuccessfulJoined(r_source, size)) {
            pingbackModel.r_source = r_source.toString();
        }

        if (isSuccessfulJoined(qpid, size)) {
            pingbackModel.qpid = qpid.toString();
        }
        if (isSuccessfulJoined(aid, size)) {
            pingbackModel.aid = aid.toString();
        }
        if (isSuccessfulJoined(c_rtype, size)) {
            pingbackModel.c_rtype = c_rtype.toString();
        }
        if (isSuccessfulJoined(feedid, size)) {
            pingbackModel.feedid = feedid.toString();
        }
        if (isSuccessfulJoined(pp_wallid, size)) {
            pingbackModel.pp_wallid = pp_wallid.toString();
        }
        if (isSuccessfulJoined(f_sid, size)) {
            pingbackModel.f_sid = f_sid.toString();
        }
        if (isSuccessfulJoined(reasonid, size)) {
            pingbackModel.reasonid = reasonid.toString();
        }
        if (isSuccessfulJoined(r_originl, size)) {
            pingbackModel.r_originl = r_originl.toString();
        }
        if (isSuccessfulJoined(posterid, size)) {
            pingbackModel.posterid = posterid.toString();
        }

    }

    /**
     * Copies one block's non-empty fields onto the model, overwriting earlier values; empty fields
     * leave the model as it is. blockStatistics is dereferenced without a check, so callers must
     * pass a non-null block, as both subclass list overloads do. Unlike fillModelFromBlocks,
     * r_tvid, r_tpid, r_taid and r_tcid go into the same-named single-value fields, not the list
     * fields.
     */
    static void copyBlockFields(PingbackModel pingbackModel, BlockStatistics blockStatistics) {
        if (!PingbackUtils.isEmpty(blockStatistics.bstp)) {
            pingbackModel.bstp = blockStatistics.bstp;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.s_itype)) {
            pingbackModel.s_itype = blockStatistics.s_itype;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.rseat)) {
            pingbackModel.rseat = blockStatistics.rseat;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.qpid)) {
            pingbackModel.qpid = blockStatistics.qpid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.aid)) {
            pingbackModel.aid = blockStatistics.aid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_rank)) {
            pingbackModel.r_rank = blockStatistics.r_rank;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_tag)) {
            pingbackModel.r_tag = blockStatistics.r_tag;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_ttype)) {
            pingbackModel.r_ttype = blockStatistics.r_ttype;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_mtype)) {
            pingbackModel.r_mtype = blockStatistics.r_mtype;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_isvip)) {
            pingbackModel.r_isvip = blockStatistics.r_isvip;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_ext)) {
            pingbackModel.r_ext = blockStatistics.r_ext;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_pid)) {
            pingbackModel.r_pid = blockStatistics.r_pid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.s_site)) {
            pingbackModel.s_site = blockStatistics.s_site;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.c_rtype)) {
            pingbackModel.c_rtype = blockStatistics.c_rtype;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.c_rclktp)) {
            pingbackModel.c_rclktp = blockStatistics.c_rclktp;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.s_target)) {
            pingbackModel.s_target = blockStatistics.s_target;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_src)) {
            pingbackModel.r_src = blockStatistics.r_src;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_tvid)) {
            pingbackModel.r_tvid = blockStatistics.r_tvid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_tpid)) {
            pingbackModel.r_tpid = blockStatistics.r_tpid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_taid)) {
            pingbackModel.r_taid = blockStatistics.r_taid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_tcid)) {
            pingbackModel.r_tcid = blockStatistics.r_tcid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_source)) {
            pingbackModel.r_source = blockStatistics.r_source;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.reasonid)) {
            pingbackModel.reasonid = blockStatistics.reasonid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_originl)) {
            pingbackModel.r_originl = blockStatistics.r_originl;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.posterid)) {
            pingbackModel.posterid = blockStatistics.posterid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.s_relq)) {
            pingbackModel.s_relq = blockStatistics.s_relq;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.s_ptype)) {
            pingbackModel.s_ptype = blockStatistics.s_ptype;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.c1)) {
            pingbackModel.c1 = blockStatistics.c1;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_themeid)) {
            pingbackModel.r_themeid = blockStatistics.r_themeid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.f_from)) {
            pingbackModel.f_from = blockStatistics.f_from;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.f_sid)) {
            pingbackModel.f_sid = blockStatistics.f_sid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.f_subfrom)) {
            pingbackModel.f_subfrom = blockStatistics.f_subfrom;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.feedid)) {
            pingbackModel.feedid = blockStatistics.feedid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.pp_wallid)) {
            pingbackModel.pp_wallid = blockStatistics.pp_wallid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.isadshr)) {
            pingbackModel.isadshr = blockStatistics.isadshr;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.pu2)) {
            pingbackModel.pu2 = blockStatistics.pu2;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.as)) {
            pingbackModel.as = blockStatistics.as;
        }
    }
}
