package org.velreren.basecard.v3.localfeeds;

public class LocalFeedManager {
}
