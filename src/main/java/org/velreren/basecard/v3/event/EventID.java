package org.velreren.basecard.v3.event;

public class EventID {
}
