package org.velreren.basecard.common.video;

/**
 * An area where the content of a card video may play.
 */
public class CardVideoContentArea {

    public String area;
}
