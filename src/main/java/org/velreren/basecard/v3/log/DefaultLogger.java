package org.velreren.basecard.v3.log;

public class DefaultLogger {
}
