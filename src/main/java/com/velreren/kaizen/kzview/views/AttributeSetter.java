package com.velreren.kaizen.kzview.views;

import com.velreren.kaizen.kzview.attribute.AttributeValue;

/**
 * Puts one attribute of a template on a Kaizen view.
 */
public interface AttributeSetter<T> {
    void apply(T view, AttributeValue attribute);
}
