package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * A kind of membership that unlocks a content.
 */
public class VipTypeDisplay implements Serializable {

    private static final long serialVersionUID = 1L;

    public int typeId;
}
