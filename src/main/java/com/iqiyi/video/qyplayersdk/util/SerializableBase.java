/*
 * Empty base class that makes subclasses Java-serializable through inheritance alone.
 */
package com.iqiyi.video.qyplayersdk.util;

import java.io.Serializable;

public class SerializableBase implements Serializable {
}
