/*
 * Represents one time segment of a danmaku mask as run-length data. parseRuns decodes 4-byte run
 * values from the file buffer, starting at dataOffset. fillRuns expands them into a pixel array of
 * maskWidth times maskHeight taken from the shared config. buildBitmap turns that array into an
 * ALPHA_8 bitmap. The config's width and height must be set before any of these are used.
 */
package mask;

import android.graphics.Bitmap;

import danmaku.mask.ByteUtils;
import danmaku.DanmakuReporter;

import java.util.ArrayList;
import java.util.List;

public class DanmakuMask {
    private DanmakuMaskConfig config;
    //在List中的位置
    public int index;
    //mask起始时间
    public int startTime;
    //mask结束时间
    public int endTime;
    //mask运行长度编码数据在文件中半闭半开区间的起始位置
    public int dataOffset;
    //所有mask的正值之和
    public int positiveCount;
    //所有mask的负值之和
    public int negativeCount;
    //mask数据行程 正数表示不遮挡 负数表示需要遮挡
    private List<Integer> runs = new ArrayList<>();

    public DanmakuMask(DanmakuMaskConfig config) {
        this.config = config;
    }


    /**
     * With ALPHA_8 only each int's alpha byte is kept, so 0 becomes a transparent pixel and -1 a
     * fully opaque one; running out of memory yields null.
     */
    private Bitmap createBitmap(int[] intArray) {
        if (intArray == null) return null;
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(intArray, 0, config.maskWidth, config.maskWidth, config.maskHeight, Bitmap.Config.ALPHA_8);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return bitmap;
    }

    public void addRun(int run) {
        runs.add(run);
        if (run > 0) {
            positiveCount += run;
        } else {
            negativeCount += run;
        }
    }

    /**
     * Both ends are inclusive, so a segment from 1000 to 2000 contains pts 2000.
     */
    public boolean containsTime(long pts) {
        return startTime <= pts && endTime >= pts;
    }

    public Bitmap buildBitmap(int[] temp) {
        Bitmap gpuBitmap = null;
        if (temp == null) {
            return gpuBitmap;
        }
        if ((temp.length > 0) && (temp.length == config.maskWidth * config.maskHeight)) {
            gpuBitmap = createBitmap(temp);
        }
        return gpuBitmap;
    }

    public void fillMask(int[] temp) {
        if (runs == null || runs.isEmpty()) return;
        if (temp == null) {
            temp = new int[config.maskWidth * config.maskHeight];
        }
        if ((temp.length > 0) && (temp.length == config.maskWidth * config.maskHeight)) {
            fillRuns(temp);
        }
    }

    /**
     * Positive runs write 0 and negative runs write -1. Writes stop at the array end, so runs
     * covering more pixels than the array are cut off. Example: runs 3 and -2 fill [0,0,0,-1,-1].
     */
    public int[] fillRuns(int[] temp) {
        if (temp != null && temp.length > 0) {
            for (int index = 0, totalCount = 0, runsCount = runs.size(); index < runsCount; index++) {
                int runCount = runs.get(index);
                int color = runCount > 0 ? 0 : -1;
                int count = Math.abs(runCount);
                for (int k = 0; k < count; k++) {
                    if (totalCount < temp.length) {
                        temp[totalCount] = color;
                        totalCount++;
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Reads ints until their absolute values sum to at least width times height. For example, a
     * 4x2 mask with runs 3 and -5 stops after two reads, and a zero run adds nothing. Any
     * exception is logged and the runs read so far are kept.
     */
    public void parseRuns(byte[] buffer) {
        try {
            int location = dataOffset;
            int maxCount = config.maskWidth * config.maskHeight;
            int curCount = 0;
            // 至少读取一个行程
            do {
                int run = ByteUtils.bytesToInt(ByteUtils.copyRange(buffer, location, location += 4));
                curCount += Math.abs(run);
                addRun(run);
            } while (curCount < maxCount);
        } catch (Exception e) {
            DanmakuReporter.keepFormattedLog("DanmakuMaskManager", "openFile error:%s", e.getMessage());
        }
    }

}
