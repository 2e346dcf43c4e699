package org.velreren.card.page.v3.biztrace;

/**
 * Values of the page business trace ("biz trace") reports: the business ids of the pages and the
 * error numbers a report carries.
 */
public final class BizTraceConstants {

    private BizTraceConstants() {
    }

    /**
     * First-level business ids, compared as text.
     */
    public static final class BizId {
        /** A card page loaded from the page server. */
        public static final String PAGE = "page";

        private BizId() {
        }
    }

    /**
     * Error numbers of a report: 0 is a success.
     */
    public static final class ErrorNumber {
        public static final long DEFAULT = 0;
        /** The page request failed (network or parse error). */
        public static final long REQUEST_ERROR = 1;

        private ErrorNumber() {
        }
    }
}
