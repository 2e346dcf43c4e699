package org.velreren.basecard.v3.request.bean;

public class RequestAction {
}
