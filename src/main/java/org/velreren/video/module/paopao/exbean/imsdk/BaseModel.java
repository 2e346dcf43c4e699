package org.velreren.video.module.paopao.exbean.imsdk;

import java.io.Serializable;

/**
 * The base of the IM message models handed between modules: each tells the url of its content
 * (null when it has none).
 */
public abstract class BaseModel implements Serializable {

    public abstract String getUrl();
}
