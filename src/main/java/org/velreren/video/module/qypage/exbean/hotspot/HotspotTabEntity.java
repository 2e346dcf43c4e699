package org.velreren.video.module.qypage.exbean.hotspot;

/** A tab of the hotspot page; nothing in this app fills or reads one yet. */
public class HotspotTabEntity {
}
