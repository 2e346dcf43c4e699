package com.velreren.video.speaker.galroto.bean;

import java.util.List;

/**
 * Row
 */
public class Row extends Element {

    /**
     * contents
     */
    public List<Element> contents;
}
