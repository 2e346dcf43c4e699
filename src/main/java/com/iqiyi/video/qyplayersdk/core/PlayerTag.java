/*
 * Declares no members, so any class can implement it freely.
 */
package com.iqiyi.video.qyplayersdk.core;

public interface PlayerTag {
}
