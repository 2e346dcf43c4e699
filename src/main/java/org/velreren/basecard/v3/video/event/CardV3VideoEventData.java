package org.velreren.basecard.v3.video.event;

public class CardV3VideoEventData {
}
