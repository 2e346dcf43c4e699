/*
 * Extracts report data from an HttpException. getDetails pairs the request's detail message with
 * the response status code. getTag gives a short text naming the kind of the exception's cause,
 * which the network reporter sends in place of a status code.
 */
package org.velreren.speaker.network.exceptiondeliver;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.exception.HttpException;

public class NetworkExceptionDeliverHelper {
    public static final String TAG_EMPTY = "Empty";
    public static final String TAG_HTTP_EXCEPTION = "HttpException";
    public static final String TAG_SSL_EXCEPTION = "SSLException";
    public static final String TAG_SOCKET_TIMEOUT = "SocketTimeoutException";
    public static final String TAG_OTHER_EXCEPTION = "Other";
    public static final String TAG_IO_EXCEPTION = "IOException";

    public static NetworkExceptionDetails getDetails(Request request, HttpException exception) {
        int statusCode = 0;
        NetworkResponse networkResponse;
        // The status stays 0 when either the exception or its network response is absent.
        if (exception != null && (networkResponse = exception.networkResponse) != null) {
            statusCode = networkResponse.statusCode;
        }
        // request must be non-null, since its detail message is read without a check.
        return new NetworkExceptionDetails(request.getDetailMessage(), statusCode);
    }

    public static String getTag(HttpException exception) {
        if (exception == null) {
            return TAG_EMPTY;
        }
        Throwable throwable = exception.getCause();
        if (throwable == null) {
            // An exception with no cause is tagged by its own type.
            return TAG_HTTP_EXCEPTION;
        }
        // Order matters: SSLException and SocketTimeoutException are both IOException subclasses,
        // so they must be tested before the IOException check or both would fall into the
        // IOException tag.
        if (throwable instanceof SSLException) {
            return TAG_SSL_EXCEPTION;
        }
        if (throwable instanceof SocketTimeoutException) {
            return TAG_SOCKET_TIMEOUT;
        }
        if (throwable instanceof IOException) {
            return TAG_IO_EXCEPTION;
        }
        return TAG_OTHER_EXCEPTION;
    }
}
