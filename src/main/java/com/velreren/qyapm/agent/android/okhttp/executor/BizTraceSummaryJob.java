/*
 * Folds one business trace record into a running per-key summary of counts and durations. The
 * constructor copies eight known fields from the given map, or from the last map of a list, into a
 * private map. run triggers the recovery check, returns if summary storage is disabled, and
 * validates and defaults the copied fields. It then creates or updates the BizTraceSummaryModel
 * stored under a key built from tbizid, tsubizid, tldtp and tcache.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;
import com.velreren.qyapm.agent.android.storage.BizSummaryStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

import java.util.HashMap;
import java.util.List;

public class BizTraceSummaryJob implements Runnable {

    private static final String TAG = "BizTraceSummaryJob";
    /**
     * A private copy, so the defaults written by valid never reach the caller's map. It stays
     * empty when the list constructor gets nothing usable.
     */
    private HashMap<String, Object> bizTrace = new HashMap<>();

    private static final String TBIZ_ID = "tbizid";
    private static final String TTOTV = "ttotv";
    private static final String TSU_BIZ_ID = "tsubizid";
    private static final String TLDTP = "tldtp";
    private static final String TCACHE = "tcache";
    private static final String TB_ESYS = "tberrno";
    private static final String ERRNO = "errno";
    private static final String B_ERRNO = "berrno";

    /**
     * Expects a non-null map, because mappingValue reads from it directly.
     */
    public BizTraceSummaryJob(HashMap<String, Object> bizTrace) {
        mappingValue(bizTrace);
    }

    /**
     * Only the last record of the list is summarised. A null or empty list, or a null last entry,
     * leaves the map empty, so run stops at validation.
     */
    public BizTraceSummaryJob(List<HashMap<String, Object>> bizTraces) {
        if (bizTraces == null || bizTraces.size() <= 0 || bizTraces.get(bizTraces.size() - 1) == null) {
            return;
        } else {
            mappingValue(bizTraces.get(bizTraces.size() - 1));
        }
    }

    /**
     * Returns true, and logs an error, when the key is missing or maps to null.
     */
    private boolean checkNull(HashMap<String, Object> summary, String textKey) {
        if (!summary.containsKey(textKey) || summary.get(textKey) == null) {
            Logger.e(TAG, "BizTraceSummaryJob, summary key: " + textKey + " is NUlLL, invalid summary info!");
            return true;
        }
        return false;
    }

    /**
     * All eight keys are put even when missing from the source, so missing fields become null
     * entries that valid then fills or rejects.
     */
    private void mappingValue(HashMap<String, Object> summary) {
        bizTrace.put(TBIZ_ID, summary.get(TBIZ_ID));
        bizTrace.put(ERRNO, summary.get(ERRNO));
        bizTrace.put(B_ERRNO, summary.get(B_ERRNO));
        bizTrace.put(TB_ESYS, summary.get(TB_ESYS));
        bizTrace.put(TTOTV, summary.get(TTOTV));
        bizTrace.put(TSU_BIZ_ID, summary.get(TSU_BIZ_ID));
        bizTrace.put(TLDTP, summary.get(TLDTP));
        bizTrace.put(TCACHE, summary.get(TCACHE));
    }

    /**
     * tbizid and ttotv are required. Missing fields get defaults: tberrno 0, errno "0", berrno 0,
     * tldtp -1 and tcache -1. An empty-string id or a total of zero is rejected, and an empty map
     * from the list constructor fails the size check.
     */
    private boolean valid(HashMap<String, Object> bizTrace) {

        if (bizTrace == null) {
            return false;
        }

        if (bizTrace.size() == 0) {
            return false;
        }

        if (checkNull(this.bizTrace, TBIZ_ID) || checkNull(this.bizTrace, TTOTV)) {
            return false;
        }

        if (!this.bizTrace.containsKey(TB_ESYS) || this.bizTrace.get(TB_ESYS) == null) {
            this.bizTrace.put(TB_ESYS, 0);
        }

        if (!this.bizTrace.containsKey(ERRNO) || this.bizTrace.get(ERRNO) == null) {
            this.bizTrace.put(ERRNO, "0");
        }

        if (!this.bizTrace.containsKey(B_ERRNO) || this.bizTrace.get(B_ERRNO) == null) {
            this.bizTrace.put(B_ERRNO, 0);
        }

        if (!this.bizTrace.containsKey(TLDTP) || this.bizTrace.get(TLDTP) == null) {
            this.bizTrace.put(TLDTP, -1);
        }

        if (!this.bizTrace.containsKey(TCACHE) || this.bizTrace.get(TCACHE) == null) {
            this.bizTrace.put(TCACHE, -1);
        }

        if (this.bizTrace.get(TBIZ_ID).equals("")) {
            Logger.d(TAG, "summary " + TBIZ_ID + ".equals(\"\"), invalid!!");
            return false;
        }

        // ttotv is parsed from its text form, so an Integer, a Long or a numeric String all work;
        // non-numeric text throws NumberFormatException.
        if (Long.parseLong(bizTrace.get(TTOTV) + "") == 0) {
            Logger.d(TAG, "summary " + TTOTV + " == 0L，invalid !!");
            return false;
        }

        return true;
    }

    @Override
    public void run() {

        // The recovery check runs before the storage check, so it happens even when summaries are
        // not stored.
        NetRecoveryStorage.getInstance().checkOrSendRecovery(System.currentTimeMillis());

        if (!BizSummaryStorage.getInstance().isStorageEnabled()) {
            return;
        }

        if (!valid(bizTrace)) {
            return;
        }

        String traceId = String.valueOf(bizTrace.get(TBIZ_ID));
        String suTraceId = String.valueOf(bizTrace.get(TSU_BIZ_ID));
        String traceType = String.valueOf(bizTrace.get(TLDTP));
        String traceCache = String.valueOf(bizTrace.get(TCACHE));
        long totalVal = Long.parseLong(bizTrace.get(TTOTV) + "");
        // errno is cast rather than converted, so it must be held as a String; the "0" default
        // keeps that true when the field is missing.
        String netError = (String) bizTrace.get(ERRNO);
        long bottomError = Long.parseLong(bizTrace.get(B_ERRNO) + "");
        long topError = Long.parseLong(bizTrace.get(TB_ESYS) + "");

        Logger.d(TAG, "BizTraceSummaryJob, summary info : "
                + TBIZ_ID + ": " + traceId
                + ", " + TSU_BIZ_ID + ": " + suTraceId
                + ", " + TLDTP + ": " + traceType
                + ", " + TCACHE + ": " + traceCache
                + ", " + TB_ESYS + ": " + topError
                + ", " + ERRNO + " : " + netError
                + ", " + B_ERRNO + ": " + bottomError
                + ", " + TTOTV + ": " + totalVal);

        // Totals above 20000 are discarded before the summary is touched.
        if (totalVal > 20000) {
            Logger.e(TAG, "BizTraceSummaryJob, " + TTOTV +" too large, value invalid !!!");
            return;
        }

        // A negative tberrno is only logged; it still counts as a failure below because it is
        // nonzero.
        if (topError < 0) {
            Logger.e(TAG, "BizTraceSummaryJob, " + TB_ESYS + " not lower zero, need check !!");
        }

        // E.g. tbizid 12, no tsubizid, defaulted tldtp -1 and tcache 1 give "12-null--1-1",
        // because String.valueOf turns a missing sub-id into "null".
        String requestKey = traceId + "-" + suTraceId + "-" + traceType + "-" + traceCache;
        BizTraceSummaryModel summaryModel = BizSummaryStorage.getInstance().get(requestKey);
        // A record succeeds only when all three error codes are zero; e.g. errno "0", berrno 0 and
        // tberrno 3 add one failure. Durations are summed and the largest is kept, so the average
        // is totalInterval divided by totalCount.
        if (summaryModel == null) {
            summaryModel = new BizTraceSummaryModel();
            summaryModel.setTotalCount(1);
            if (topError == 0 && netError.equals("0") && bottomError == 0) {
                summaryModel.setFailCount(0);
                summaryModel.setSuccessCount(1);
            } else {
                summaryModel.setFailCount(1);
                summaryModel.setSuccessCount(0);
            }
            summaryModel.setBidId(traceId);
            summaryModel.setTotalInterval(totalVal);
            summaryModel.setMaxInterval(totalVal);
        } else {
            summaryModel.setTotalCount(summaryModel.getTotalCount() + 1);
            if (topError == 0 && netError.equals("0") && bottomError == 0) {
                summaryModel.setSuccessCount(summaryModel.getSuccessCount() + 1);
            } else {
                summaryModel.setFailCount(summaryModel.getFailCount() + 1);
            }
            summaryModel.setTotalInterval(summaryModel.getTotalInterval() + totalVal);
            if (totalVal > summaryModel.getMaxInterval()) {
                summaryModel.setMaxInterval(totalVal);
            }
        }

        // Replaces the bid id set above to the bare trace id, so every stored model carries the
        // full composite key.
        summaryModel.setBidId(requestKey);

        BizSummaryStorage.getInstance().put(requestKey,summaryModel);
    }
}
