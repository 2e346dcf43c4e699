package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * Album data in the older field form: album id, channel id, content type, pay flag and play
 * list id.
 */
public class PlayerAlbumInfo implements Serializable {
    public String _id;
    public int _cid;
    public int ctype = -1;
    public int _pc;
    public String plist_id;
}
