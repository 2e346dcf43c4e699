package com.velreren.ugcplugin.module.api.exbean;

import java.io.Serializable;

/**
 * A short-video draft of the UGC (creation) plugin as its module API hands it out. The plugin
 * fills it; nothing in this app reads its fields yet.
 */
public class ShortVideoDraftSketch implements Serializable {
}
