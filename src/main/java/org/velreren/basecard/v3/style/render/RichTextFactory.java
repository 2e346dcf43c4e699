package org.velreren.basecard.v3.style.render;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.text.RichText;

/**
 * The default rich text factory: a {@link RichText} over the spans of the meta.
 */
public class RichTextFactory implements IRichTextFactory {

    @Override
    public RichText createRichText(Meta meta, Theme theme) {
        if (meta == null || CollectionUtils.isNullOrEmpty(meta.metaSpanList)) {
            return null;
        }
        return new RichText(meta.metaSpanList, theme);
    }
}
