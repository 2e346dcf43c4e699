package org.teldetix.video.mode;

/**
 * A trial of paid content that the core announced: its type (1 a trial of a video, 3 live,
 * 4 a countdown trial, ...), where it starts and ends in ms, and the video it belongs to.
 */
public class TrialWatchingData {
    public int solvevia_type;
    public int solvevia_startime;
    public int solvevia_endtime;
    public String vid;
    /** What the tip of the trial shows; 0 is the plain trial tip. */
    private int tipContentType;

    /** watchingDuration: length of the trial in ms; endTime: where it ends in ms. */
    public TrialWatchingData(int type, int watchingDuration, int endTime, String vid) {
        this.solvevia_type = type;
        this.solvevia_endtime = endTime;
        this.solvevia_startime = endTime - watchingDuration;
        this.vid = vid;
    }

    /** The kind of tip to show, the trial type. */
    public int getTipType() {
        return solvevia_type;
    }

    public int getTipContentType() {
        return tipContentType;
    }

    @Override
    public String toString() {
        return "TrialWatchingData{type=" + solvevia_type + ", start=" + solvevia_startime + ", end="
                + solvevia_endtime + ", vid=" + vid + "}";
    }
}
