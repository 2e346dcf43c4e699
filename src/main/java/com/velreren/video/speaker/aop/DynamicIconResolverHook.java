/*
 * Makes shouldUse2XIcon return true for every caller.
 */
package com.velreren.video.speaker.aop;

public class DynamicIconResolverHook {
  public static boolean shouldUse2XIcon() {
    return true;
  }
}
