package org.velreren.basecard.v4.layout.request;

import org.velreren.basecard.v4.layout.OnlineLayoutData;

/**
 * Request for online layouts at a url (the layout service, or "" to read the disk cache only).
 */
public class OnlineLayoutRequest extends AbsOnlineLayoutRequest<OnlineLayoutData> {

    public OnlineLayoutRequest(String url) {
        super(url);
    }

    public OnlineLayoutRequest(String name, String version, String url) {
        super(name, version, url);
    }
}
