package org.velreren.basecard.v3.eventbus;

/**
 * Asks the host page to open the camera or gallery.
 */
public class CardCameraAndGalleryEvent extends BaseMessageEvent<CardCameraAndGalleryEvent> {
}
