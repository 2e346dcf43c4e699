package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * An area (region) where a content may be played.
 */
public class ContentArea implements Serializable {

    private static final long serialVersionUID = 1L;

    public String area;
}
