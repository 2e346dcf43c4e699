package org.velreren.android.analytics.eventdata;

/**
 * Extra values of a system event (scroll distance, stay duration, ...).
 */
public class EventParameter {
}
