/*
 * Base V3 card holder that only records the app-wide hash code from QYAPPStatus at construction,
 * for subclasses to read.
 */
package com.iqiyi.qyplayercardview.cardv3;

import org.teldetix.video.player.QYAPPStatus;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class AbstractPlayerCardV3 extends CardModelHolder {

    protected int hashCode = 0;

    public AbstractPlayerCardV3(Card card, PageBase page) {
        super(card, page);
        hashCode = QYAPPStatus.getInstance().getHashCode();
    }
}
