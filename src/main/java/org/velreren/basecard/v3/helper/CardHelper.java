package org.velreren.basecard.v3.helper;

public class CardHelper {
}
