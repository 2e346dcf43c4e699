package vip.constants;

/** Entrances that the VIP market web pages report. */
public class AdConstants {
    public static final String firstEntrance = "vip";
    public static final String secondEntrance = "vip_market";
}
