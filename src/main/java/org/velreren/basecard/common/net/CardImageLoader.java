package org.velreren.basecard.common.net;

/**
 * The image loader configured for the card application.
 */
public interface CardImageLoader {
}
