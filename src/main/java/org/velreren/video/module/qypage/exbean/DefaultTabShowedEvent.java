package org.velreren.video.module.qypage.exbean;

/** Posted once the default tab's page has shown its first data. */
public class DefaultTabShowedEvent {
}
