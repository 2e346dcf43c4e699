package com.velreren.security.fingerprint.network;

import java.util.Map;

/**
 * The fingerprint module's cloud config answer (gson bean): its content holds the device
 * fingerprint (dfp) switches and the OFS items, each item a value under its key.
 */
public class CloudConfigBean {
    private int code;
    private ContentBean content;

    public int getCode() {
        return code;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private DfpConfigBean dfp;
        private OfsConfigBean ofs;

        public DfpConfigBean getDfp() {
            return dfp;
        }

        public OfsConfigBean getOfs() {
            return ofs;
        }

        /** The dfp switches: pingback on/off and daily limit, and the gray rate per SDK version. */
        public static class DfpConfigBean {
            private int pb_switch_android;
            private int pb_limit_android;
            private Map<String, Integer> versionGrayMap;

            public int getPb_switch_android() {
                return pb_switch_android;
            }

            public int getPb_limit_android() {
                return pb_limit_android;
            }

            public Map<String, Integer> getVersionGrayMap() {
                return versionGrayMap;
            }
        }

        /** The OFS items by key. */
        public static class OfsConfigBean {
            public Map<String, ItemBean> items;

            public static class ItemBean {
                public String value;
            }
        }
    }
}
