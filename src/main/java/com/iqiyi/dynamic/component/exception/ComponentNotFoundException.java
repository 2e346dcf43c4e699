package com.iqiyi.dynamic.component.exception;

/** No component is known by the name asked for. */
public class ComponentNotFoundException extends Exception {

    public ComponentNotFoundException(String message) {
        super(message);
    }
}
