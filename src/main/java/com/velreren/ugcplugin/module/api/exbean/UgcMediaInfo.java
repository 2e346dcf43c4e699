package com.velreren.ugcplugin.module.api.exbean;

import java.io.Serializable;

/**
 * The media information the UGC (creation) plugin gives for one of its items. The plugin fills
 * it; nothing in this app reads its fields yet.
 */
public class UgcMediaInfo implements Serializable {
}
