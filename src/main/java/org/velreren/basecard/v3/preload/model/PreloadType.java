package org.velreren.basecard.v3.preload.model;

public enum PreloadType {
}
