/*
 * Loads a binary danmaku mask file and finds the mask segment for a playback time. parseHeader
 * reads twelve 4-byte ints from bytes 0 to 47 into the shared config, then calls parseSegments.
 * parseSegments reads the segment table from the header's segment offset, and each DanmakuMask
 * then decodes its own runs from the same array. findSegment answers time queries, starting near
 * the last hit. The parse and find methods are synchronized on this manager, and one config object
 * is shared with every segment it creates.
 */
package mask;

import danmaku.mask.ByteUtils;
import danmaku.DanmakuReporter;

import java.util.ArrayList;
import java.util.List;

public class DanmakuMaskManager {
    private List<DanmakuMask> segments = new ArrayList<>();
    private DanmakuMask lastSegment;
    private long minTime = Long.MAX_VALUE;
    private long maxTime = -1;
    private DanmakuMaskConfig config = new DanmakuMaskConfig();

    /**
     * 传入字节数据进行解析Mask Header数据
     *
     * @param msk bytes
     */
    public synchronized void parseHeader(byte[] msk) {
        if (null != msk && msk.length != 0) {
            try {
                // Cleared first so that a header failing part-way leaves loaded false, and
                // findSegment then returns null.
                config.loaded = false;
                config.headerAt0 = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0, 4));
                config.headerAt4 = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 4, 8));
                config.segmentOffset = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 8, 12));
                config.headerAt12 = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 12, 16));
                config.headerAt16 = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 16, 20));
                config.headerAt20 = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 20, 24));
                config.headerAt24 = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 24, 28));
                config.headerAt28 = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 28, 32));
                config.headerAt32 = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 32, 36));
                config.maskWidth = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 36, 40));
                config.maskHeight = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 40, 44));
                config.headerAt44 = ByteUtils.bytesToInt(ByteUtils.copyRange(msk, 0 + 44, 48));

                config.loaded = true;//加载Mask文件头部内容完成，可以使用了
            } catch (Exception e) {
                DanmakuReporter.reportError(e, "DanmakuMaskManager");
                DanmakuReporter.keepFormattedLog("DanmakuMaskManager", "paserMask error:%s", e.getMessage());
            }
        }

        // Runs even if the header failed; it returns at once on a null or empty array.
        parseSegments(msk);
    }

    //加载Mask文件的所有区间(Segment)内容。
    public synchronized void parseSegments(byte[] mask) {
        if (null != mask && mask.length != 0) {
            try {
                int offset = config.segmentOffset;
                // Each table entry is 12 bytes: start time, end time and run data offset. New
                // segments are appended after any already held, and their index continues from the
                // current size.
                while (offset < mask.length) {
                    DanmakuMask segment = new DanmakuMask(config);
                    segment.startTime = ByteUtils.bytesToInt(ByteUtils.copyRange(mask, offset, offset += 4));
                    segment.endTime = ByteUtils.bytesToInt(ByteUtils.copyRange(mask, offset, offset += 4));
                    segment.dataOffset = ByteUtils.bytesToInt(ByteUtils.copyRange(mask, offset, offset += 4));
                    segment.index = segments.size();
                    minTime = Math.min(minTime, segment.startTime);
                    maxTime = Math.max(maxTime, segment.endTime);
                    segments.add(segment);
                }

                // With no entries, get(0) throws; the exception is logged and no runs are parsed.
                config.firstStartTime = segments.get(0).startTime;
                config.lastEndTime = segments.get(segments.size() - 1).endTime;

                for (int i = 0, size = segments.size(); i < size; i++) {
                    segments.get(i).parseRuns(mask);
                }
            } catch (Exception e) {
                DanmakuReporter.keepFormattedLog("DanmakuMaskManager", "paserMaskLocation error:%s", e.getMessage());
            } finally {
            }
        }
    }

    public synchronized DanmakuMask findSegment(long timeStamp) {
        //mask不存在
        if (segments.size() == 0 || !config.loaded) return null;

        int segmentLimit = segments.size();
        int segmentStart = 0;

        //判断上次找到的Segment是否包含了当前时间
        if (lastSegment != null) {
            // A repeated query inside the last hit returns without scanning.
            if (lastSegment.containsTime(timeStamp)) {
                return lastSegment;
            }

            //确定从哪开始进行查找
            if (timeStamp > lastSegment.endTime) {
                // Example with segments 0..999, 1000..1999 and 2000..2999 and a last hit at index
                // 1: pts 2500 scans from index 1 upward, while pts 500 scans only index 0.
                segmentStart = lastSegment.index;
            } else if (timeStamp < lastSegment.startTime) {
                segmentLimit = lastSegment.index;
            }
        }

        for (int i = segmentStart; i < segmentLimit; i++) {
            DanmakuMask segment = segments.get(i);
            if (segment.containsTime(timeStamp)) {
                lastSegment = segment;
                return segment;
            } else if (segment.startTime > timeStamp) {
                // Stopping here assumes segments are ordered by start time; a time in a gap
                // between segments also returns null.
                break;//跳出循环，什么也没找到
            }
        }
        return null;
    }

    public int getSegmentCount() {
        return null == segments ? 0 : segments.size();
    }

    public DanmakuMaskConfig getConfig() {
        return config;
    }

    public boolean isInRange(long pts) {
        // Times are padded by 3000 on each side. With no segments the bounds stay Long.MAX_VALUE
        // and -1, so the check is false for every pts.
        return minTime - 3000 <= pts && pts <= maxTime + 3000;
    }
}
