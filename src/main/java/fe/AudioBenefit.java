package fe;

/**
 * What the user may use of an audio track: all of it (vip), or a trial listen.
 */
public class AudioBenefit {
    public boolean vip;
    public boolean trial;
}
