package org.velreren.basecard.v3.blockpresenter;

public interface IBlockPresenterBuidlerRegistry {
}
