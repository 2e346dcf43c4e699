package org.velreren.basecard.v3.pipeline.bind;

public interface ICardBlockViewBinder {
}
