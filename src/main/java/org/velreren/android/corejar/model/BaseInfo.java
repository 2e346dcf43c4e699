package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * Common base of the feed and user records parsed from the interface responses (user profiles,
 * feed entries, videos); each record declares its own fields.
 */
public class BaseInfo implements Serializable {
}
