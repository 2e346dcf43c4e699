package org.velreren.basecard.v3.parser.gson;

public class RuntimeTypeAdapterFactory {
}
