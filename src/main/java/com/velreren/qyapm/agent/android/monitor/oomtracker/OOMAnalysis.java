/*
 * Analyses an hprof heap dump and reports the result through OutOfMemoryMonitor. start() parses
 * the file through a memory-mapped buffer, computes dominators, asks the snapshot for suspect
 * nodes and keeps those with both an accumulation point and a leak trace. Whatever happens, the
 * snapshot is disposed, the dump file is deleted and one report is sent. That report is either the
 * found leak paths, largest first, or an empty report carrying the completion or failure status.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker;

import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.monitor.OutOfMemoryMonitor;
import com.velreren.qyapm.agent.android.monitor.oomtracker.bean.SuspectNode;
import com.velreren.qyapm.agent.android.monitor.oomtracker.io.MemoryMappedFileBuffer;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.HprofParser;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Snapshot;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OOMAnalysis {
    private final File analysisFile;
    private Snapshot snapshot;
    private List<SuspectNode> suspectNodes;
    private final HprofNameInfo hnInfo;

    public OOMAnalysis(File analysisFile, HprofNameInfo hnInfo) {
        this.analysisFile = analysisFile;
        suspectNodes = new ArrayList<>();
        this.hnInfo = hnInfo;
    }


    /**
     * The PrintWriter flushes on each println, so the buffer holds the whole trace once
     * printStackTrace returns.
     */
    private static String printStackTraceToString(Throwable throwable) {
        final StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter, true));
        return stringWriter.getBuffer().toString();
    }

    private static class ReportModelRecord implements Comparable<ReportModelRecord> {
        String leakPath;
        long leakSize;

        ReportModelRecord(String leakPath, long leakSize) {
            this.leakPath = leakPath;
            this.leakSize = leakSize;
        }

        /**
         * Reverses the natural order, so sorting puts the largest leakSize first.
         */
        @Override
        public int compareTo(ReportModelRecord o) {
            return (int) (o.leakSize - leakSize);
        }
    }

    /**
     * Builds one text block: a header with the snapshot's total retained size before the first
     * record, a separator line between records, and each record's size and path. For records of
     * 4096 and 2048 bytes it writes 4kb first, then 2kb, and reports a total of 6144 bytes.
     */
    private void reportRecords(List<ReportModelRecord> records, Map<String, Object> customProperties) {
        StringBuilder builder = new StringBuilder();
        Collections.sort(records);
        long totalLeakSize = 0;

        for (ReportModelRecord record : records) {
            totalLeakSize += record.leakSize;
            if (builder.length() != 0) {
                builder.append("------\n");
            } else {
                // Safe to cast because start() always stores totalSize as a boxed long; the
                // division to kb truncates, so 1500 bytes shows as 1kb.
                builder.append("Total Retain Size: ").append(((Long) customProperties.get("totalSize")) / 1024).append("kb\n");
            }
            builder.append("Leak Size:").append(record.leakSize / 1024).append("kb\n").append(record.leakPath).append("\n");
        }
        // Always reports success status on this path, with the record count and summed leak size.
        OutOfMemoryMonitor.getInstance().report(builder.toString(), totalLeakSize, OutOfMemoryMonitor.TSTAT_SUCCESS, records.size(), customProperties);
    }

    void start() {
        final long startTime = System.currentTimeMillis();

        // Stays at the complete status unless an exception switches it to fail below.
        String tstat = OutOfMemoryMonitor.TSTAT_COMPLETE;
        String terror = "";
        long retainSize = 0;
        List<ReportModelRecord> recordList = new ArrayList<>();
        try {
            HprofParser parser = new HprofParser(new MemoryMappedFileBuffer(analysisFile));
            snapshot = parser.parse();
            snapshot.computeDominators();
            // Passes 10 as the argument to findSuspect.
            suspectNodes = snapshot.findSuspect(10);


            for (SuspectNode node : suspectNodes) {
                // A suspect is only reported when both an accumulation point and a leak trace are
                // found.
                if (node.findAccumulationPoint()) {
                    boolean exist = node.findLeakTrace();
                    if (exist) {
                        recordList.add(new ReportModelRecord(node.trace.toString(), node.getTotalRetainedSize()));
                    }
                }
            }
        } catch (Exception e) {
            // Records gathered before the exception are kept, so a partial list is still reported
            // through reportRecords while terror carries the stack trace.
            tstat = OutOfMemoryMonitor.TSTAT_FAIL;
            terror = printStackTraceToString(e);
        } finally {
            // snapshot is null when parsing failed, and then totalSize is reported as 0.
            if (snapshot != null) {
                retainSize = snapshot.totalRetainSize;
                snapshot.dispose();
                snapshot = null;
            }
            final long totalHprofSize = analysisFile.length();
            // The dump is deleted on success and on failure alike; its size is read first because
            // length() returns 0 once the file is gone.
            boolean dResult = analysisFile.delete();
            Logger.i("delete" + dResult + ": " + analysisFile.getPath());


            Map<String, Object> customProperties = new HashMap<>();
            customProperties.put("patchId", hnInfo.patchId);
            customProperties.put("hSize", totalHprofSize);
            customProperties.put("pName", hnInfo.processName);
            customProperties.put("terror", terror);
            customProperties.put("dtm", hnInfo.duration);
            customProperties.put("ttm", System.currentTimeMillis() - startTime);
            customProperties.put("maxMem", Runtime.getRuntime().maxMemory());
            customProperties.put("alog", "");
            customProperties.put("totalSize", retainSize);

            // Found records go through reportRecords with success status; otherwise an empty
            // report carries the complete or fail status held in tstat.
            if (recordList.size() > 0) {
                reportRecords(recordList, customProperties);
            } else {
                OutOfMemoryMonitor.getInstance().report("", 0, tstat, 0, customProperties);
            }
        }
    }
}
