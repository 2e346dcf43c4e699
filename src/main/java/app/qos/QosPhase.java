/*
 * Phases a quality report can be in, with each code sent as diy_phase. isExit groups EXIT with the
 * three exit-from variants, so reportExit skips them.
 */
package app.qos;

public enum QosPhase {
    START(10),
    LOAD(20),
    REQUEST(30),
    SUCCESS(40),
    FAILED(-1),
    EXIT(-2),
    EXIT_FROM_START(-102),  // start阶段退出
    EXIT_FROM_LOAD(-202),  // load阶段退出
    EXIT_FROM_REQUEST(-302)  // request阶段退出
    ;

    public int code;

    QosPhase(int code) {
        this.code = code;
    }

    public boolean isExit() {
        return this == EXIT
                || this == EXIT_FROM_START
                || this == EXIT_FROM_LOAD
                || this == EXIT_FROM_REQUEST;
    }
}
