package org.velreren.basecard.v3.video.pingback;

public class CardFeedVideoPingbackUtil {
}
