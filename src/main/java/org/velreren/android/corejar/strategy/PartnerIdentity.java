package org.velreren.android.corejar.strategy;

public class PartnerIdentity {
}
