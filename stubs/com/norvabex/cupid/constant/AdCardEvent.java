// Stand-in for the ad engine's ad card events: the card shows the app reports to the engine.
package com.norvabex.cupid.constant;

public enum AdCardEvent {
    AD_CARD_EVENT_SELECTION_BANNER_SHOW,
    AD_CARD_EVENT_DEFINITION_SWITCHING_SHOW,
    AD_CARD_EVENT_HISTORY_BANNER_SHOW
}
