/*
 * Declares an empty final class with no members or behaviour.
 */
package org.velreren.speaker.util;

public final class ReservedHelper {
}
