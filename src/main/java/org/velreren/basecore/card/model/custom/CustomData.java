package org.velreren.basecore.card.model.custom;

import java.io.Serializable;

/**
 * The data of a card that the client builds itself (not parsed from a page).
 */
public class CustomData implements Serializable {

    private static final long serialVersionUID = 1L;
}
