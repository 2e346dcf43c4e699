package org.velreren.basecard.v3.builder.block;

public interface IBlockBuilder {
}
