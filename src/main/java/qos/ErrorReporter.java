package qos;

import java.util.Map;

import org.velreren.android.bizexception.SimpleExceptionReporter;

/**
 * Reports a QoS error under its name, with the request's parameters as the scene.
 */
public class ErrorReporter {

    public static void report(Throwable throwable, String name, Map<String, String> params) {
        SimpleExceptionReporter.create()
                .withCategory("qos")
                .withName(name)
                .withScene(params != null ? params.toString() : "")
                .withThrowable(throwable, false)
                .report();
    }
}
