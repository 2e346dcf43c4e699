/*
 * Timing log keyed by tag: start opens a fresh list holding a first timestamped mark, mark appends
 * to an open list, and end appends a last mark, removes the list and logs it. Calls for a tag must
 * begin with start, since mark and end on an unstarted or finished tag do nothing. All public
 * methods are synchronized on the one instance.
 */
package com.velreren.kaizen.kzview.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records timed marks per tag and logs the elapsed time between them.
 */
public final class AMark {

    private static final String TAG = "AMark";
    private Map<String, List<MarkNode>> mMapMarks = new ConcurrentHashMap<>();

    private AMark() {

    }

    public static AMark get() {
        return SingletonHolder.INSTANCE;
    }

    private synchronized MarkNode getNode(String desc) {
        final MarkNode node = new MarkNode();
        node.desc = desc;
        node.time = System.currentTimeMillis();

        return node;
    }

    private synchronized void print(String tag, List<MarkNode> marks) {
        if (marks == null || marks.isEmpty()) {
            return;
        }

        // Each line shows the milliseconds since the previous mark, so the first is 0; marks at
        // 1000, 1030 and 1100 log [0], [30] and [70].
        long sTime = marks.get(0).time;
        KzLog.d(tag, "**************************** 开始 *************************");
        for (int i = 0; i < marks.size(); i++) {
            final MarkNode node = marks.get(i);

            KzLog.d(tag, "[" + (node.time - sTime) + "]" + node.desc);
            sTime = node.time;
        }

        KzLog.d(tag, "**************************** 结束 *************************");
    }

    public synchronized void end(String tag, String desc) {
        if (tag == null || desc == null) {
            return;
        }

        // Removing first means a second end for the same tag finds nothing and logs nothing.
        final List<MarkNode> marks = mMapMarks.remove(tag);
        if (marks == null) {
            return;
        }

        marks.add(getNode(desc));
        print(tag, marks);
    }

    public synchronized void mark(String tag, String desc) {
        if (tag == null || desc == null) {
            return;
        }

        List<MarkNode> marks = mMapMarks.get(tag);
        if (marks == null) {
            return;
        }

        marks.add(getNode(desc));
    }

    public synchronized void start(String tag, String desc) {
        if (tag == null || desc == null) {
            return;
        }

        final List<MarkNode> marks = new ArrayList<>();
        marks.add(getNode(desc));

        // Replaces any list already open for this tag, dropping its marks without logging them.
        mMapMarks.put(tag, marks);
    }

    private static final class SingletonHolder {
        private static final AMark INSTANCE = new AMark();
    }

    static class MarkNode {
        String desc;
        long time = 0;
    }
}
