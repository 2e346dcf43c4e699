/*
 * Turns a failed request into a numeric error code stored on the Request. For requests sent
 * through the "cronet" or "qtp" library, the code is read from the exception message and a default
 * is used if none is found. Other requests are classified by exception type. setServerErrno maps
 * HTTP status codes into their own range.
 */
package org.velreren.net.exception;

import android.text.TextUtils;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import okhttp3.internal.http2.StreamResetException;

import org.velreren.net.Request;
import org.velreren.net.NetDebugConfig;

/**
 * 用于根据不同的错误，返回不同的错误码
 *
 */
public class ErrnoUtils {
    /**
     * Reads the integer between "InternalErrorCode=" (18 characters) and the next comma. For
     * example "... InternalErrorCode=-7, ..." gives -7. A missing marker, a missing comma or a
     * non-number gives 0.
     */
    private static int getCronetErrorCode(Request request,IOException e){
        int code = 0;
        String message = e.getMessage();
        if(!TextUtils.isEmpty(message)) {
            int markerIndex = message.indexOf("InternalErrorCode=");
            if (markerIndex >= 0) {
                String code_s = message.substring(markerIndex + 18);
                int commaIndex = code_s.indexOf(",");
                if (commaIndex >= 0) {
                    code_s = code_s.substring(0, commaIndex);
                    try {
                        code = Integer.parseInt(code_s);
                    }catch (NumberFormatException ex){
                        // not a number: keep 0
                    }
                }
            }
        }
        return code;
    }

    private static boolean isUseCronet(Request request){
        // Cronet mode is only possible when the request has a statistics entity.
        return request.getStatisticsEntity() != null && (
                TextUtils.equals(request.getStatisticsEntity().netLibrary,"cronet")
                        || TextUtils.equals(request.getStatisticsEntity().netLibrary,"qtp"));
    }

    public static void setErrno(Request request, IOException e) {
        int code = 80010101;
        if(isUseCronet(request)){
            code = getCronetErrorCode(request,e);
            // A parsed 0 is treated as no code and replaced by the general default.
            if(code == 0){
                code = 80010101;
            }
            request.setErrno(code);
            if(request.getStatisticsEntity() != null){
                // Only the cronet path records the exception on the statistics entity.
                request.getStatisticsEntity().error=e;
            }
            return;
        }
        // The order matters. BindException, ConnectException, NoRouteToHostException and
        // PortUnreachableException all extend SocketException, so they must be tested before the
        // SocketException branch or they would get its code. An exception that matches no branch
        // keeps the default 80010101.
        if (e instanceof TimeoutDnsException) {
            code = 80010302;
        } else if (e instanceof InterruptDnsException) {
            code = 80010303;
        } else if (e instanceof ExecuteDnsException) {
            code = 80010304;
        }  else if (e instanceof UnknownHostException) {
            code = 80010301;
        }  else if (e instanceof MalformedURLException) {
            code = 80010201;
        } else if (e instanceof BindException) {
            code = 80010401;
        } else if (e instanceof ConnectException) {
            code = 80010501;
        } else if (e instanceof javax.net.ssl.SSLException) {
            code = 80010601;
        } else if (e instanceof SocketTimeoutException) {
            code = 80010701;
        } else if (e instanceof HttpRetryException) {
            code = 80010801;
        } else if (e instanceof NoRouteToHostException) {
            code = 80010901;
        } else if (e instanceof PortUnreachableException) {
            code = 80001001;
        } else if (e instanceof ProtocolException) {
            code = 80011101;
        } else if (e instanceof SocketException) {
            code = 80011201;
        } else if (e instanceof UnknownServiceException) {
            code = 80011301;
        } else if (e instanceof StreamResetException) {
            //For HTTP/2 Protocol
            code = 80011401;
        }
        // The type-based path always sets a code, even when the exception matched no branch.
        request.setErrno(code);
    }

    public static void setServerErrno(Request request, int statusCode) {
        // Only 1 to 999 is mapped, as 80030000 + status, so 404 becomes 80030404. Any other value
        // is logged and leaves the request's errno unchanged.
        if(statusCode <= 999 && statusCode > 0){
            request.setErrno(80030000 +statusCode);
        }else {
            NetDebugConfig.log("errno response code %s", statusCode);
        }
    }
}
