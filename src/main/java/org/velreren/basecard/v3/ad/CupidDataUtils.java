package org.velreren.basecard.v3.ad;

public class CupidDataUtils {
}
