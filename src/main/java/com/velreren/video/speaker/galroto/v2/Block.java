/*
 * Plain data block within a card: its display type, background image, owning card, ordered item
 * ids and the items themselves.
 */
package com.velreren.video.speaker.galroto.v2;

import com.velreren.video.speaker.galroto.v2.bean._B;

import java.util.List;

public class Block {

    public String showType;

    public String block;

    public String bgImg;

    public String pType; // Package Type

    public Card card;

    /**
     * 按顺序排列的item ids
     */
    public List<String> ids;

    public List<_B> itemList;
}
