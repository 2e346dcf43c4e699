package org.velreren.basecard.v3.style.render;

import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.text.RichText;

/**
 * Makes the rich text (text, emoticon and image spans) of a meta; a card config may bring its own
 * (CardConfig.Builder.richTextFactory).
 */
public interface IRichTextFactory {

    /** null when the meta has no spans. */
    RichText createRichText(Meta meta, Theme theme);
}
