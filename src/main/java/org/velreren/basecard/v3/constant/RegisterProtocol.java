/*
 * Nested holders of string constants: Field names parameter keys, while BizId and SubBizId hold id
 * values.
 */
package org.velreren.basecard.v3.constant;

public final class RegisterProtocol {
    /**
     * Although these classes are not static, their compile-time constants are still read as
     * RegisterProtocol.Field.BIZ_ID without any instance.
     */
    public final class Field {
        public static final String BIZ_ID = "biz_id";
        public static final String BIZ_SUB_ID = "biz_sub_id";
        public static final String BIZ_PARAMS = "biz_params";
    }

    /**
     * 一级页面的区分
     */
    public final class BizId {
        public static final String ID_PLAYER = "102";
    }

    /**
     * 业务二级页面的区分
     */
    public final class SubBizId {
        public static final String FEED_DETAIL_PAGE = "104";
    }
}
