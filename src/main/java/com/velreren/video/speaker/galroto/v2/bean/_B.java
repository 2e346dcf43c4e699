/*
 * Item extending _ITEM with an id, ordering, image, text, label, marks and extra string pairs.
 * clone is Object's shallow copy, so the maps and lists stay shared with the original.
 */
package com.velreren.video.speaker.galroto.v2.bean;

import java.util.Map;

public class _B extends _ITEM implements Cloneable {

    public String _id;
    public int order;
    public int show_order;
    public String img;
    public String txt;
    public int label;
    public transient Map<String, _MARK> marks;
    public Map<String, String> other;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
