package org.velreren.basecard.v3.request;

public class RequestSequence {
}
