package org.velreren.basecard.common.debug;

/**
 * Formats debug information as named, indented sections.
 */
public interface IDebugInfoBuilder {

    /** Opening line of section name at the given indentation level. */
    CharSequence buildStart(String name, int indentation);

    /** Body of a section at the given indentation level. */
    CharSequence buildContent(CharSequence content, int indentation);

    /** Closing line of section name at the given indentation level. */
    CharSequence buildEnd(String name, int indentation);
}
