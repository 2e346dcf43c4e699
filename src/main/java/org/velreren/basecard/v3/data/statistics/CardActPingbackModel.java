package org.velreren.basecard.v3.data.statistics;

import androidx.core.util.Pools;

import org.velreren.android.analytics.annotations.PingbackParam;

/**
 * Pooled pingback model of the card action format (t = 20 click, 21 section show, 22 page show,
 * 29 item show, 30 duration). Get one with obtain(); release() clears it and returns it to the
 * pool. The values of a pb_str go in through queryString.
 */
public class CardActPingbackModel extends PingbackModelBase<CardActPingbackModel> {

    private static final Pools.SynchronizedPool<CardActPingbackModel> POOL = new Pools.SynchronizedPool<>(10);

    @PingbackParam
    public String t;
    @PingbackParam
    public String rpage;
    @PingbackParam
    public String block;
    @PingbackParam
    public String rseat;
    @PingbackParam
    public String bstp;
    @PingbackParam
    public String s_itype;
    @PingbackParam
    public String s_il;
    @PingbackParam
    public String stype;
    @PingbackParam
    public String r;
    @PingbackParam
    public String rank;
    @PingbackParam
    public String ht;
    @PingbackParam
    public String c1;
    @PingbackParam
    public String s_target;
    @PingbackParam
    public String s_site;
    @PingbackParam
    public String s_ptype;
    @PingbackParam
    public String r_source;
    @PingbackParam
    public String r_originl;
    @PingbackParam
    public String posterid;
    @PingbackParam
    public String reasonid;
    @PingbackParam
    public String itemlist;
    @PingbackParam
    public String c_batch;
    @PingbackParam
    public String btime;
    @PingbackParam
    public String merge_send;
    @PingbackParam
    public String pingback_interval;

    public CardActPingbackModel() {
    }

    public static CardActPingbackModel obtain() {
        CardActPingbackModel model = POOL.acquire();
        if (model == null) {
            model = new CardActPingbackModel();
        }
        model.setPool(POOL);
        return model;
    }

    /**
     * Adds the parameters of a pb_str. Prior ones override the fields, others yield to them.
     */
    public void queryString(String pbStr, boolean prior) {
        if (pbStr != null && !pbStr.isEmpty()) {
            withQueryString(pbStr, prior);
        }
    }

    @Override
    public void initCommonParameters() {
    }

    @Override
    protected CardActPingbackModel self() {
        return this;
    }
}
