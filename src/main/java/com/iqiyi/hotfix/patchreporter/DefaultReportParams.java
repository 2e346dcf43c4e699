/*
 * Holds the values reported for a hotfix patch: sixteen strings fixed at construction, plus a
 * network value that net_work() can set afterwards. ReportParamsBuilder collects values through
 * chained setters, and build() passes them by position to the public constructor, which copies
 * each one into a field. @Keep marks the class so that minification does not strip it.
 */
package com.iqiyi.hotfix.patchreporter;

import androidx.annotation.Keep;

/**
 * 热修复上报数据
 */
@Keep
public final class DefaultReportParams implements ReportParams {

    /**
     * net_work is the only field with a setter, and the constructor does not take it, so it stays
     * null until net_work() is called.
     */
    private String net_work;
    private String p1;
    private String crpo;
    private String plgv;
    private final String plg;
    private final String v;
    private final String u;
    private final String qyid;
    private final String appid;
    private final String pu;
    private final String mkey;
    private final String os;
    private final String ua_model;
    private final String aqyid;
    private final String qyidv2;
    private final String pchv;
    private final String brand;

    /**
     * Every argument is a String and they are matched only by position, so swapping two of them
     * still compiles. Keep build() in the same order as this parameter list. Null values are
     * stored as given.
     */
    public DefaultReportParams(String platformId, String cpuArch, String pluginVersion, String pluginName, String appVersion,
                               String userId, String qyid, String appid, String passportUid, String machineKey,
                               String osVersion, String ua_model, String aqyid, String qyidv2, String patchVersion, String brand) {
        this.p1 = platformId;
        this.crpo = cpuArch;
        this.plgv = pluginVersion;
        this.plg = pluginName;
        this.v = appVersion;
        this.u = userId;
        this.qyid = qyid;
        this.appid = appid;
        this.pu = passportUid;
        this.mkey = machineKey;
        this.os = osVersion;
        this.ua_model = ua_model;
        this.aqyid = aqyid;
        this.qyidv2 = qyidv2;
        this.pchv = patchVersion;
        this.brand = brand;
    }

    public void net_work(String net_work) {
        this.net_work = net_work;
    }

    /**
     * Accumulates values across chained calls, and any field never set reaches the constructor as
     * null. The builder keeps its state after build(), so a later build() starts from the values
     * already set.
     */
    public static class ReportParamsBuilder {

        private String platformId;
        private String cpuArch;
        private String pluginVersion;
        private String pluginName;
        private String appVersion;
        private String userId;
        private String qyid;
        private String appid;
        private String passportUid;
        private String machineKey;
        private String osVersion;
        private String ua_model;
        private String aqyid;
        private String qyidv2;
        private String patchVersion;
        private String brand;

        public ReportParamsBuilder brand(String brand) {
            this.brand = brand;
            return this;
        }

        /**
         * Creates a new DefaultReportParams from the current builder fields on each call. For
         * example, brand("x") followed by two build() calls gives two distinct objects that both
         * carry brand x.
         */
        public DefaultReportParams build(){
            return new DefaultReportParams(this.platformId, this.cpuArch, this.pluginVersion, this.pluginName, this.appVersion, this.userId,
                    this.qyid, this.appid, this.passportUid, this.machineKey, this.osVersion, this.ua_model, this.aqyid, this.qyidv2,
                    this.patchVersion, this.brand);
        }

        public ReportParamsBuilder cpuArch(String cpuArch) {
            this.cpuArch = cpuArch;
            return this;
        }

        public ReportParamsBuilder machineKey(String machineKey) {
            this.machineKey = machineKey;
            return this;
        }

        public ReportParamsBuilder osVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public ReportParamsBuilder platformId(String platformId) {
            this.platformId = platformId;
            return this;
        }

        public ReportParamsBuilder patchVersion(String patchVersion) {
            this.patchVersion = patchVersion;
            return this;
        }

        public ReportParamsBuilder pluginName(String pluginName) {
            this.pluginName = pluginName;
            return this;
        }

        /**
         * The argument is stored as pluginVersion, which the constructor then copies into plgv.
         */
        public ReportParamsBuilder pluginVersion(String hostVersion) {
            this.pluginVersion = hostVersion;
            return this;
        }

        public ReportParamsBuilder passportUid(String passportUid) {
            this.passportUid = passportUid;
            return this;
        }

        public ReportParamsBuilder qyid(String qyid) {
            this.qyid = qyid;
            return this;
        }

        public ReportParamsBuilder userId(String pid) {
            this.userId = pid;
            return this;
        }

        public ReportParamsBuilder ua_model(String ua) {
            this.ua_model = ua;
            return this;
        }

        public ReportParamsBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
    }
}
