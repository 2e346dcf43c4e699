/*
 * Contract for a page that exposes its cards, typed as C.
 */
package com.velreren.video.speaker.galroto.v2.data;

import com.velreren.video.speaker.galroto.v2.ICard;

import java.util.List;

public interface IPage<C extends ICard> {
    List<C> getCards();
}
