package org.velreren.android.corejar.model.cupid;

public class CupidToAppStoreParams {
}
