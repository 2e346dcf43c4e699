/*
 * An element that groups child elements in its contents list.
 */
package com.velreren.video.speaker.galroto.bean;

import java.util.List;

public class Column extends Element {

    public List<Element> contents;
}
