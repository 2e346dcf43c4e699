package org.velreren.basecard.v3.style.text;

/**
 * Collects the content, range and spans of one span filter. Builders may go on adding spans to
 * the built filter later (an image span once its image has loaded).
 */
public class SpanFilterBuilder {

    protected final SpanFilter spanFilter = new SpanFilter();

    public SpanFilterBuilder setContent(String content) {
        spanFilter.content = content;
        return this;
    }

    public SpanFilterBuilder setStartAndLength(int start, int length) {
        spanFilter.start = start;
        spanFilter.length = length;
        return this;
    }

    /**
     * Adds a span; null is ignored.
     */
    public SpanFilterBuilder setStyle(Object span) {
        if (span != null) {
            spanFilter.styles.add(span);
        }
        return this;
    }

    public SpanFilter build() {
        return spanFilter;
    }
}
