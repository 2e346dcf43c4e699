package org.velreren.basecard.v3.pingback.reporter;

public class PingbackUtils {
}
