/*
 * Abstract base for responses carrying a numeric code, a message and a JSON string form.
 */
package com.velreren.video.pad.service;

public abstract class QYBaseData {
    abstract String toJsonStr();

    public int code;

    public String msg;


}
