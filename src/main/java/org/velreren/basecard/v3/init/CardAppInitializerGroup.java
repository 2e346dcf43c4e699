package org.velreren.basecard.v3.init;

public class CardAppInitializerGroup {
}
