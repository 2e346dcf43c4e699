package fe;

/**
 * What the user may use of a bit rate: it as a VIP rate, and its Dolby audio.
 */
public class RateBenefit {
    public boolean vip;
    public boolean dolby;
}
