/*
 * Subclasses ADActivity without adding any members or behavior.
 */
package org.velreren.playrecord.ad;

import org.velreren.video.playrecord.ad.ADActivity;

public class ADActivityNew extends ADActivity {}
