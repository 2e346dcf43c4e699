/*
 * Carries out a configured HttpRequest in whatever way an implementation chooses.
 */
package net.rentarex;

public interface RequestExecutor {
    <T> void request(HttpRequest request);
}
