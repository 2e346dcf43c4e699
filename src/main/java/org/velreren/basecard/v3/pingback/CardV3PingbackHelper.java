package org.velreren.basecard.v3.pingback;

public class CardV3PingbackHelper {
}
