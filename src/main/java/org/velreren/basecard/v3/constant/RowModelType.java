package org.velreren.basecard.v3.constant;

public enum RowModelType {
}
