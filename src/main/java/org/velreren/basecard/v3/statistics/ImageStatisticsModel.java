package org.velreren.basecard.v3.statistics;

public class ImageStatisticsModel {
}
