/*
 * Collects one preload event's statistics as a string-keyed map. getBuilder returns a Builder
 * whose with methods each put one value under a COLUMN_ key from BelreNoConstants and return the
 * same builder for chaining. buildHashMap then hands out that map. The public fields and toString
 * stand apart from the builder, which never fills them.
 */
package org.velreren.basecard.v3.preload.model;

import java.util.HashMap;

import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.COLUMN_CARD_ID;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.COLUMN_PRELOAD_TYPE;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.COLUMN_STRATEGY;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.COLUMN_SUB_BIZ_ID;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.COLUMN_TIMES;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.COLUMN_TITLE;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.COLUMN_TV_ID;

public class QosParamModel {

    /**
     * No builder method writes bizId, so it never appears in a built map.
     */
    public String bizId;
    public String subBizId;
    public String cardId;

    public String title;
    public String tvId;
    public String times;

    public String preloadType;
    public String strategy;


    public static Builder getBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "QosParamModel{" +
                "bizId='" + bizId + '\'' +
                ", subBizId='" + subBizId + '\'' +
                ", cardId='" + cardId + '\'' +
                ", title='" + title + '\'' +
                ", tvId='" + tvId + '\'' +
                ", times='" + times + '\'' +
                ", preloadType='" + preloadType + '\'' +
                ", strategy='" + strategy + '\'' +
                '}';
    }

    public static final class Builder {
        /**
         * Each builder owns one map. Calling a with method again for the same key replaces the
         * earlier value, and null values are stored as given.
         */
        private HashMap<String, Object> hashMap = new HashMap<>();

        private Builder() {
        }

        /**
         * Returns the builder's own map rather than a copy, so with calls made afterwards, or
         * changes by the caller, show in the same map.
         */
        public HashMap<String, Object> buildHashMap() {
            return hashMap;
        }

        public Builder withCardId(String val) {
            hashMap.put(COLUMN_CARD_ID, val);
            return this;
        }

        public Builder withPreloadType(String val) {
            hashMap.put(COLUMN_PRELOAD_TYPE, val);
            return this;
        }

        public Builder withStrategy(String val) {
            hashMap.put(COLUMN_STRATEGY, val);
            return this;
        }

        public Builder withSubBizId(String val) {
            hashMap.put(COLUMN_SUB_BIZ_ID, val);
            return this;
        }

        public Builder withTimes(String val) {
            hashMap.put(COLUMN_TIMES, val);
            return this;
        }

        public Builder withTitle(String val) {
            hashMap.put(COLUMN_TITLE, val);
            return this;
        }

        public Builder withTvId(String val) {
            hashMap.put(COLUMN_TV_ID, val);
            return this;
        }
    }
}
