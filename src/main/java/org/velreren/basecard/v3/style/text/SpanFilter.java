package org.velreren.basecard.v3.style.text;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of rich text: its content, the range it covers, and the spans to set on that range.
 */
public class SpanFilter {

    public String content;

    public int start;

    /**
     * -1 covers the content to its end.
     */
    public int length = -1;

    public final List<Object> styles = new ArrayList<>();
}
