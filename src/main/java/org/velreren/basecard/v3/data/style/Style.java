package org.velreren.basecard.v3.data.style;

import java.io.Serializable;

/**
 * Old-style element style, kept on elements only as a deprecated, unparsed slot; styles are now
 * resolved through style sets.
 */
@Deprecated
public class Style implements Serializable {
    private static final long serialVersionUID = 1L;
}
