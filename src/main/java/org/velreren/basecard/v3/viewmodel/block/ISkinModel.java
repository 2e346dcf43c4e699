package org.velreren.basecard.v3.viewmodel.block;

public interface ISkinModel {
}
