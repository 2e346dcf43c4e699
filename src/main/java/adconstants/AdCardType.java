package adconstants;

/** Kinds of ad card shown in a feed. */
public enum AdCardType {
    AD_CARD_MOBILE_FLOW,
    AD_CARD_MOBILE_FOCUS,
    AD_CARD_NATIVE_MUTIL_IMAGE,
    AD_CARD_NATIVE_VIDEO,
    AD_CARD_ONLINE_MOVIE,
    AD_CARD_VIDEO_RELATED
}
