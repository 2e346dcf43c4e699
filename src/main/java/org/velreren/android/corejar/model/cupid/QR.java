package org.velreren.android.corejar.model.cupid;

/**
 * The QR code data of an ad.
 */
public class QR {
}
