package org.velreren.basecard.v3.style.unit;

public class Cornering {
}
