/*
 * An empty public class with no fields, methods or constructors.
 */
package com.velreren.video.speaker;

public class DataBindingTriggerClass {
}
