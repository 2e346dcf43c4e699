package org.velreren.basecard.v3.init;

public class CardApplicationContext {
}
