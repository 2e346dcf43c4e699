package mask;

/**
 * The header of a danmaku mask file: its raw header words, where the segments start, the mask
 * size, the time span the segments cover, and whether the header has been read.
 */
public class DanmakuMaskConfig {
    public boolean loaded;
    public int headerAt0;
    public int headerAt4;
    public int segmentOffset;
    public int headerAt12;
    public int headerAt16;
    public int headerAt20;
    public int headerAt24;
    public int headerAt28;
    public int headerAt32;
    public int maskWidth;
    public int maskHeight;
    public int headerAt44;
    public int firstStartTime;
    public int lastEndTime;
    // The part key a whole mask file is stored under; no header word carries it, so a file read in
    // one piece (from the sdcard) is part 0.
    public int dataOffset;
}
