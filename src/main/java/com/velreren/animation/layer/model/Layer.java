/*
 * Describes a layer with an index, a background string, widgets and animations, on top of the size
 * and centering fields it inherits from LayoutElement. The anchor constructor copies only width,
 * height and both centering flags. The lists start empty and are stored and returned by reference,
 * so changes made through a getter's list show up in the layer.
 */
package com.velreren.animation.layer.model;

import com.velreren.animation.layer.model.widget.Widget;

import java.util.ArrayList;
import java.util.List;

public class Layer extends LayoutElement {

    private int index;
    private String background;
    private List<Widget> widgets = new ArrayList<>();
    private List<Animation> animations = new ArrayList<>();

    public Layer() {
    }

    public Layer(LayoutElement anchor) {
        this.width = anchor.width;
        this.height = anchor.height;
        this.centerHorizontal = anchor.centerHorizontal;
        this.centerVertical = anchor.centerVertical;
    }

    public List<Animation> getAnimations() {
        return animations;
    }

    public String getBackground() {
        return background;
    }

    public int getIndex() {
        return index;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    /**
     * Stores the list as given, so passing null here makes getAnimations return null instead of
     * the initial empty list.
     */
    public void setAnimations(List<Animation> animations) {
        this.animations = animations;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setWidgets(List<Widget> widgets) {
        this.widgets = widgets;
    }
}
