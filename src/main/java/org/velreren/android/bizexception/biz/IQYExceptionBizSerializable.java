package org.velreren.android.bizexception.biz;

/**
 * A part of a report that turns itself into text.
 */
public interface IQYExceptionBizSerializable {

    String serialize();
}
