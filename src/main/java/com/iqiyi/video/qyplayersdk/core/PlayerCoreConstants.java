/*
 * Declares an empty final class with no members.
 */
package com.iqiyi.video.qyplayersdk.core;

public final class PlayerCoreConstants {
}
