package org.velreren.basecard.v4.layout.request;

import java.io.Serializable;

import org.velreren.basecard.v4.layout.OnlineLayoutData;
import org.velreren.basecard.v4.layout.parser.OnlineLayoutDataParser;
import org.velreren.net.convert.IResponseConvert;

/**
 * Loads online layouts from memory, the disk cache or the layout service, and keeps them in the
 * {@link org.velreren.basecard.v4.layout.OnlineLayoutManager}.
 */
public class OnlineLayoutLoader extends AbsOnlineLayoutLoader<OnlineLayoutData> {

    @Override
    protected Class getClassType() {
        return OnlineLayoutData.class;
    }

    @Override
    protected String getFileName(String name, Serializable version) {
        return name + "_" + version;
    }

    /** Layout responses are not kept in the http cache, so there is no cached url. */
    @Override
    protected String getNetCachedUrl(String name) {
        return null;
    }

    @Override
    protected IResponseConvert getParser() {
        return new OnlineLayoutDataParser();
    }
}
