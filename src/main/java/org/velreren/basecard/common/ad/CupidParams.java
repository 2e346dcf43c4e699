/*
 * Groups deprecated integer codes for ad click areas as constants in a nested Values class. Both
 * classes have private constructors, so neither can be instantiated.
 */
package org.velreren.basecard.common.ad;

public class CupidParams {

    private CupidParams() {
    }

    public static class Values {
        @Deprecated
        public static final int AD_CLICK_AREA_BUTTON = 1;
        @Deprecated
        public static final int AD_CLICK_AREA_PORTRAIT = 2;
        @Deprecated
        public static final int AD_CLICK_AREA_ACCOUNT = 3;
        @Deprecated
        public static final int AD_CLICK_AREA_COMMENT = 4;
        @Deprecated
        public static final int AD_CLICK_AREA_GRAPHIC = 5;

        private Values() {
        }
    }
}
