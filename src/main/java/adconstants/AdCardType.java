package adconstants;

/** Kinds of ad card shown in a feed. */
public enum AdCardType {
    AD_CARD_MOBILE_FLOW
}
