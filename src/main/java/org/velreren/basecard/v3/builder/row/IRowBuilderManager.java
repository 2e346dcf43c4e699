package org.velreren.basecard.v3.builder.row;

public interface IRowBuilderManager {
}
