package org.velreren.basecard.v3.builder.mark;

public interface IMarkModelManager {
}
