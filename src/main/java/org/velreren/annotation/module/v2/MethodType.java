package org.velreren.annotation.module.v2;

public enum MethodType {
    GET,
    SEND
}
