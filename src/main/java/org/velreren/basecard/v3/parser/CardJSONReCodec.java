package org.velreren.basecard.v3.parser;

public class CardJSONReCodec {
}
