package org.velreren.basecard.v3.loader;

public interface ILoadRequest {
}
