package org.velreren.basecard.v3.utils;

public class CardV3StatisticUtils {
}
