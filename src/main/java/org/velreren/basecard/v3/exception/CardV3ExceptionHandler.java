package org.velreren.basecard.v3.exception;

public class CardV3ExceptionHandler {
}
