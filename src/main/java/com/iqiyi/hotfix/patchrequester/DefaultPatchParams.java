/*
 * Carries the parameters of a patch request as nineteen immutable strings. The constructor is
 * private, so instances come only from PatchParamsBuilder. Each builder setter, whose name ends in
 * 2, stores one value and returns the builder for chaining, and build() hands every builder field
 * to the constructor in order. Once built, the values are read through accessors named after the
 * fields, without a get prefix, and cannot change. @Keep marks the class so that minification does
 * not strip it.
 */
package com.iqiyi.hotfix.patchrequester;

import androidx.annotation.Keep;

/**
 * 补丁请求参数
 */
@Keep
public final class DefaultPatchParams implements PatchParams {

    /**
     * Every field is final and assigned once in the constructor. Any value the builder never
     * received is null here.
     */
    private final String app_k;
    private final String app_v;
    private final String app_t;
    private final String platform_id;
    private final String dev_os;
    private final String dev_ua;
    private final String qyid;
    private final String appid;
    private final String secure_v;
    private final String secure_p;
    private final String aqyid;
    private final String qyidv2;
    private final String dev_hw;
    private final String scrn_sts;
    private final String scrn_res;
    private final String scrn_dpi;
    private final String type;
    private final String apilevel;
    private final String pkg_t;

    /**
     * Several parameter names differ from the fields they fill: pid goes to qyid, serAqyid to
     * aqyid, and secureUid to secure_p. The mapping is purely by position, so build() must list
     * its arguments in exactly this order.
     */
    private DefaultPatchParams(String apiKey, String appVersion, String appType, String platformId, String osVersion, String pluginUserAgent,
                               String pid, String appId, String secureVerFlag, String secureUid, String serAqyid, String qyidv2,
                               String pluginDeviceHardwareId, String screenStatus, String screenResolution,
                               String dpi, String type, String apiLevel, String pkgt) {
        this.app_k = apiKey;
        this.app_v = appVersion;
        this.app_t = appType;
        this.platform_id = platformId;
        this.dev_os = osVersion;
        this.dev_ua = pluginUserAgent;
        this.qyid = pid;
        this.appid = appId;
        this.secure_v = secureVerFlag;
        this.secure_p = secureUid;
        this.aqyid = serAqyid;
        this.qyidv2 = qyidv2;
        this.dev_hw = pluginDeviceHardwareId;
        this.scrn_sts = screenStatus;
        this.scrn_res = screenResolution;
        this.scrn_dpi = dpi;
        this.type = type;
        this.apilevel = apiLevel;
        this.pkg_t = pkgt;
    }

    /**
     * Each accessor below returns its field unchanged, including null when the builder left that
     * value unset.
     */
    public String apilevel() {
        return apilevel;
    }

    public String app_k() {
        return app_k;
    }

    public String app_t() {
        return app_t;
    }

    public String app_v() {
        return app_v;
    }

    public String appid() {
        return appid;
    }

    public String aqyid() {
        return aqyid;
    }

    public String dev_hw() {
        return dev_hw;
    }

    public String dev_os() {
        return dev_os;
    }

    public String dev_ua() {
        return dev_ua;
    }

    public String pkg_t() {
        return pkg_t;
    }

    public String platform_id() {
        return platform_id;
    }

    public String qyid() {
        return qyid;
    }

    public String qyidv2() {
        return qyidv2;
    }

    public String scrn_dpi() {
        return scrn_dpi;
    }

    public String scrn_res() {
        return scrn_res;
    }

    public String scrn_sts() {
        return scrn_sts;
    }

    public String secure_p() {
        return secure_p;
    }

    public String secure_v() {
        return secure_v;
    }

    public String type() {
        return type;
    }

    /**
     * Mutable staging area for one request. Setters may be called in any order and repeated, and
     * the last value wins; for example, qyid2("a").qyid2("b") leaves qyid as b.
     */
    public static class PatchParamsBuilder {

        private String app_k;
        private String app_v;
        private String app_t;
        private String platform_id;
        private String dev_os;
        private String dev_ua;
        private String qyid;
        private String appid;
        private String secure_v;
        private String secure_p;
        private String aqyid;
        private String qyidv2;
        private String dev_hw;
        private String scrn_sts;
        private String scrn_res;
        private String scrn_dpi;
        private String type;
        private String apilevel;
        private String pkg_t;

        /**
         * The parameter named pkgt is stored into apilevel, not into pkg_t.
         */
        public PatchParamsBuilder apilevel2(String pkgt) {
            this.apilevel = pkgt;
            return this;
        }

        public PatchParamsBuilder app_k2(String app_k) {
            this.app_k = app_k;
            return this;
        }

        public PatchParamsBuilder app_t2(String app_t) {
            this.app_t = app_t;
            return this;
        }

        public PatchParamsBuilder app_v2(String app_v) {
            this.app_v = app_v;
            return this;
        }

        /**
         * Builds a fresh instance from the current builder state. The builder is not reset, so a
         * second build() reuses every value set so far.
         */
        public DefaultPatchParams build() {
            return new DefaultPatchParams(this.app_k, this.app_v, this.app_t, this.platform_id, this.dev_os, this.dev_ua, this.qyid,
                    this.appid, this.secure_v, this.secure_p, this.aqyid, this.qyidv2, this.dev_hw, this.scrn_sts, this.scrn_res, this.scrn_dpi,
                    this.type, this.apilevel, this.pkg_t);
        }

        public PatchParamsBuilder dev_hw2(String dev_hw) {
            this.dev_hw = dev_hw;
            return this;
        }

        public PatchParamsBuilder dev_os2(String dev_os) {
            this.dev_os = dev_os;
            return this;
        }

        public PatchParamsBuilder dev_ua2(String dev_ua) {
            this.dev_ua = dev_ua;
            return this;
        }

        public PatchParamsBuilder platform_id2(String platform_id) {
            this.platform_id = platform_id;
            return this;
        }

        /**
         * qyid2 fills qyid, which the constructor receives under the name pid.
         */
        public PatchParamsBuilder qyid2(String qyid) {
            this.qyid = qyid;
            return this;
        }

        public PatchParamsBuilder scrn_dpi2(String scrn_dpi) {
            this.scrn_dpi = scrn_dpi;
            return this;
        }

        public PatchParamsBuilder scrn_res2(String scrn_res) {
            this.scrn_res = scrn_res;
            return this;
        }

        public PatchParamsBuilder scrn_sts2(String scrn_sts) {
            this.scrn_sts = scrn_sts;
            return this;
        }

        /**
         * secure_p2 fills secure_p, which the constructor receives under the name secureUid.
         */
        public PatchParamsBuilder secure_p2(String secure_p) {
            this.secure_p = secure_p;
            return this;
        }

        public PatchParamsBuilder secure_v2(String secure_v) {
            this.secure_v = secure_v;
            return this;
        }

        public PatchParamsBuilder type2(String type) {
            this.type = type;
            return this;
        }
    }
}
