package org.velreren.basecard.v3.localfeeds.protocol;

public interface ILocalFeed {
}
