/*
 * A single query for whether the cast module is enabled.
 */
package cast.control;

public interface CastSupportChecker {
    boolean isEnableCastModule();
}
