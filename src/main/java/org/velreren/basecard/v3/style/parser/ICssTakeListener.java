package org.velreren.basecard.v3.style.parser;

import org.velreren.basecard.v3.style.StyleSet;

/**
 * Told by the css tokener about each ".class{key:value;...}" block it reads.
 */
public interface ICssTakeListener {

    /** A class starts; returns the style set that its attributes go into (may be null). */
    StyleSet onCssClassTakeStart(String className);

    /** One "key:value" of the class; styleSet may be null. */
    void onCssAttributeTake(StyleSet styleSet, String key, String value);

    /** The class ended; in and out are its start and end offsets in the text. styleSet may be null. */
    void onCssClassTakeEnd(StyleSet styleSet, int in, int out);
}
