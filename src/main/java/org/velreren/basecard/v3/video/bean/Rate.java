package org.velreren.basecard.v3.video.bean;

public class Rate {
}
